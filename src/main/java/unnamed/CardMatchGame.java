/*
 * Runs a timed memory game of matching card pairs inside a GameScreen2 area. The constructor sizes
 * the cells from the tile images, or from fixed sizes if there are none, and sets the pair count.
 * update is called every frame and drives a state machine: waiting, a face-up shuffle, a
 * flip-down, then play, where two picked cards are either kept or turned back, ending in won or
 * lost. drawContent reads the same state and timestamps and animates each flip as a visible face
 * width that grows or shrinks over the current phase.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;

public final class CardMatchGame extends GameScreen2 {
	/**
	 * Face colours by pair id when there are no images; drawContent draws even ids as squares and
	 * odd ids as triangles.
	 */
	public static final int[] fillColors = {0x0000FF, 0x00A000, 0xFF8000, 0x8000FF, 0x00C0C0, 0xC000C0, 0x804000, 0x000000, 0xC0C000, 0x0080FF,
			0xFF0080, 0x008080, 0x800000, 0x808080, 0x00FF00, 0x000080, 0xFFC000, 0x408000, 0x8080FF, 0xFF8080};

	private static String scorePrefix;

	/**
	 * Phase timestamps in milliseconds; updateTime shifts all six by one delta, so timers that are
	 * running keep their remaining time.
	 */
	public long phaseEnd = 0;
	public long phaseStart = 0;
	public long roundStart = 0;
	public long roundEnd = 0;
	public long elapsed = 0;
	public long flashStart = 0;
	public long flashEnd = 0;
	private static final int STATE_WAITING = 0;
	private static final int STATE_SHUFFLE = 1;
	private static final int STATE_HIDING = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_SELECTED = 4;
	private static final int STATE_MISMATCH = 5;
	private static final int STATE_DELAY = 6;
	private static final int STATE_WON = 7;
	private static final int STATE_LOST = 8;
	public int state;

	public Random random;
	public int matchedPairs = 0;
	public int level;
	public int pairCount;
	public int maxPairs;
	public int timeLimit = 60000;
	/**
	 * One row per cell: [0] is the pair id and [1] is 0 face down, 1 matched or 2 selected; 40
	 * rows hold at most 20 pairs.
	 */
	public int[][] cards;
	public int cursorCol;
	public int cursorRow;
	public int firstCol;
	public int firstRow;
	public int secondCol;
	public int secondRow;
	public int cols;
	public int rows;
	public int lastRowCols;
	public int gridStartX;
	public int gridStartY;
	public int cellStepX;
	public int cellStepY;
	public int lastKey;
	public boolean keyJustPressed = false;
	public boolean hasImages = false;
	public int score = 0;
	public int startTextId;
	public int winTextId;
	public int loseTextId;

	public int boardX;
	public int boardY;
	public int boardWidth;
	public int boardHeight;
	public int cellWidth;
	public int cellHeight;
	public int cellGap;
	public int cellPadY;
	public int maxCols;

	static {
		Font.getDefaultFont();
	}

	public CardMatchGame(int x, int y, int width, int height, PalettedImage[] images, int initialLevel,
			int startText, int winText, int loseText) {
		super(x, y, width, height);

		random = new Random();
		cards = new int[40][2];
		setTiles(images);

		startTextId = startText;
		winTextId = winText;
		loseTextId = loseText;
		// Level is kept one lower, so an initialLevel of 0 gives -1, the mode that deals a new
		// round after each win.
		level = initialLevel - 1;
		layoutBoard();
		setupLevel();
		state = STATE_WAITING;
		scorePrefix = new StringBuffer().append(StringTable.getText(83)).append(": ").toString();
		RoomScreen.runScene(4, null, startTextId, -1);
	}

	/**
	 * elapsed is not shifted here, because it is recomputed from roundStart on each frame.
	 */
	public final void updateTime(long newTime) {
		phaseEnd += newTime - timestamp;
		phaseStart += newTime - timestamp;
		roundStart += newTime - timestamp;
		roundEnd += newTime - timestamp;
		flashStart += newTime - timestamp;
		flashEnd += newTime - timestamp;
	}

	private void layoutBoard() {
		boardX = posX + 5;
		boardY = posY + height / 12;
		boardWidth = width - 9;
		boardHeight = height * 15 / 16;

		// tiles[1] is the card back and faces start at tiles[2]; the -1 gap lets image cells
		// overlap by one pixel.
		cellWidth = tiles == null ? 43 : tiles[1].getImage().getWidth();
		cellHeight = tiles == null ? 62 : tiles[1].getImage().getHeight();
		cellPadY = tiles == null ? 0 : -3;
		cellGap = tiles == null ? 2 : -1;

		// E.g. width 240 without images: 231 / (43 + 2) gives 5 columns at most.
		maxCols = boardWidth / (cellWidth + cellGap);
	}

	private void setupLevel() {
		score = 0;
		// In mode -1 there is one possible pair per face image and play starts at 3 pairs;
		// otherwise pairCount is level + 3.
		if (level == -1) {
			if (tiles != null) {
				hasImages = true;
				maxPairs = tiles.length - 2;
			} else {
				hasImages = false;
			}
			pairCount = 0;
		} else {
			if (tiles != null) {
				hasImages = true;
			} else {
				hasImages = false;
			}
			pairCount = level;
			maxPairs = level;
		}
		pairCount += 3;
		timeLimit = 60000;
	}

	private void shuffleCards() {
		secondCol = -1;
		firstCol = -1;
		cursorRow = 0;
		cursorCol = 0;
		matchedPairs = 0;
		state = STATE_SHUFFLE;
		roundStart = System.currentTimeMillis();
		phaseEnd = roundStart + 3000L;
		phaseStart = roundStart;
		roundEnd = roundStart + timeLimit;
		int totalCells = pairCount * 2;
		boolean[] flags = new boolean[totalCells];
		for (int i = flags.length - 1; i >= 0; i--)
			flags[i] = false;
		// Each card takes a random free slot, probing forward past used slots, and gets id slot %
		// pairCount; slots 0 to 2n-1 are each used once, so each id appears exactly twice.
		for (int i = totalCells; i-- > 0;) {
			int slot;
			for (slot = Math.abs(random.nextInt()) % flags.length; flags[slot]; slot = (slot + 1) % flags.length)
				;
			flags[slot] = true;
			cards[i][0] = slot % pairCount;
			cards[i][1] = 0;
		}

		// Counts columns down from maxCols while the rows needed still fit, then steps back one,
		// giving a near-square grid: 6 cards with maxCols 5 try 5, 4, 3 and 2 columns, and 2
		// columns need 3 rows, so cols becomes 3.
		int col = maxCols;
		while (col > 1) {
			int rowCount = (totalCells - 1) / col + 1;
			if (rowCount > col) {
				col++;
				break;
			}
			col--;
		}
		cols = col;

		rows = (totalCells - 1) / cols + 1;
		// E.g. 10 cards in 4 columns give 3 rows with 2 cards in the last.
		lastRowCols = (totalCells - 1) % cols + 1;

		// Spreads cells evenly across the board, but caps each gap at an eighth of the board size.
		cellStepX = Math.min((boardWidth - cellWidth * cols) / (cols - 1) + cellWidth, boardWidth / 8 + cellWidth);
		cellStepY = Math.min((boardHeight - (cellHeight + cellPadY) * rows) / (rows - 1) + (cellHeight + cellPadY),
				boardHeight / 8 + (cellHeight + cellPadY));
		// Centres the grid, measured from the first to the last cell.
		gridStartX = boardX + (boardWidth - cellStepX * (cols - 1) - cellWidth) / 2;
		gridStartY = boardY + (boardHeight - cellStepY * (rows - 1) - cellHeight) / 2;
	}

	private void advanceLevel() {
		if (pairCount < maxPairs) {
			pairCount++;
		} else {
			// Once the pair count is at maxPairs, each win cuts the time by a tenth: 60000, 54000,
			// 48600 ms.
			timeLimit = 9 * timeLimit / 10;
		}
		shuffleCards();
		state = STATE_SHUFFLE;
	}

	public final void update() {
		keyJustPressed = false;
		// Only a change to a nonzero key counts, so holding a key acts once.
		if (inputValue != 0 && lastKey != inputValue) {
			keyJustPressed = true;
		}
		lastKey = inputValue;
		timestamp = System.currentTimeMillis();
		switch (state) {
		case STATE_WAITING:
			if (keyJustPressed) {
				shuffleCards();
				closeMessage();
			}
			break;
		case STATE_SHUFFLE:
			elapsed = 0L;
			// Faces stay up for 3 s after dealing, then turn down over 250 ms.
			if (timestamp > phaseEnd) {
				state = STATE_HIDING;
				phaseStart = System.currentTimeMillis();
				phaseEnd = phaseStart + 250L;
			}
			break;
		case STATE_HIDING:
			elapsed = 0L;
			if (timestamp > phaseEnd) {
				// The round timer starts only here, so the reveal is not counted.
				state = STATE_PLAYING;
				roundStart = timestamp;
				roundEnd = timestamp + timeLimit;
			}
			break;
		case STATE_PLAYING:
			elapsed = timestamp - roundStart;
			if (keyJustPressed) {
				switch (inputValue) {
				case 1:
					// Columns past lastRowCols have no cell in the last row, so vertical moves
					// there wrap over rows - 1 rows: with 3 rows, column 3 and row 0, moving back
					// gives (0 + 1) % 2 = 1.
					if (cursorCol < lastRowCols) {
						cursorRow = (cursorRow + rows - 1) % rows;
					} else {
						cursorRow = (cursorRow + rows - 2) % (rows - 1);
					}
					break;
				case 2:
					// In the last row, horizontal moves wrap within its shorter width.
					if (cursorRow < rows - 1) {
						cursorCol = (cursorCol + 1) % cols;
					} else {
						cursorCol = (cursorCol + 1) % lastRowCols;
					}
					break;
				case 8:
					if (cursorRow < rows - 1) {
						cursorCol = (cursorCol + cols - 1) % cols;
					} else {
						cursorCol = (cursorCol + lastRowCols - 1) % lastRowCols;
					}
					break;
				case 16:
					// Only a face-down card can be picked; the first turns over during a 250 ms
					// flash, and the second makes the pair be checked.
					if (cards[cursorCol + cursorRow * cols][1] == 0) {
						if (firstCol == -1) {
							firstCol = cursorCol;
							firstRow = cursorRow;
							cards[firstCol + firstRow * cols][1] = 2;
							flashStart = timestamp;
							flashEnd = timestamp + 250L;
						} else if (firstCol != cursorCol || firstRow != cursorRow) {
							secondCol = cursorCol;
							secondRow = cursorRow;
							state = STATE_SELECTED;
							phaseEnd = timestamp + 250L;
							phaseStart = timestamp;
							cards[secondCol + secondRow * cols][1] = 2;
						}
					}
					break;
				case 4:
					if (cursorCol < lastRowCols) {
						cursorRow = (cursorRow + 1) % rows;
					} else {
						cursorRow = (cursorRow + 1) % (rows - 1);
					}
				}
			}
			break;
		case STATE_SELECTED:
			elapsed = timestamp - roundStart;
			// After the second card's 250 ms flip the ids are compared; a match scores 10 and
			// stays face up.
			if (timestamp > phaseEnd) {
				phaseEnd = timestamp + 500L;
				phaseStart = timestamp;
				if (cards[firstCol + firstRow * cols][0] == cards[secondCol + secondRow * cols][0]) {
					cards[firstCol + firstRow * cols][1] = 1;
					cards[secondCol + secondRow * cols][1] = 1;
					secondCol = -1;
					firstCol = -1;
					score += 10;
					matchedPairs++;

					if (matchedPairs == pairCount) {
						// The time bonus is one point per half second left: a 60000 ms limit with
						// 20000 ms used adds 80.
						score += (int) (timeLimit - elapsed) / 500;
						state = STATE_WON;
						RoomScreen.runScene(4, null, winTextId, -1);
						break;
					}
					state = STATE_PLAYING;
				} else {
					// A mismatch shows both cards for 500 ms, then STATE_DELAY turns them back
					// over another 500 ms.
					state = STATE_MISMATCH;
				}
			}
			break;
		case STATE_MISMATCH:
			elapsed = timestamp - roundStart;
			if (timestamp > phaseEnd) {
				phaseStart = timestamp;
				phaseEnd = phaseStart + 500L;
				state = STATE_DELAY;
			}
			break;
		case STATE_DELAY:
			elapsed = timestamp - roundStart;
			if (timestamp > phaseEnd) {
				phaseEnd = 0L;
				cards[firstCol + firstRow * cols][1] = 0;
				cards[secondCol + secondRow * cols][1] = 0;
				secondCol = -1;
				firstCol = -1;
				state = STATE_PLAYING;
			}
			break;
		case STATE_WON:
			if (keyJustPressed) {
				// Mode -1 deals a larger or faster round; otherwise the win only sets dirty.
				if (level == -1) {
					advanceLevel();
				} else {
					dirty = true;
				}
				closeMessage();
			}
			break;
		case STATE_LOST:
			elapsed = 0L;
			if (keyJustPressed) {
				// Resets score, pair count and time limit, then deals again.
				dirty = true;
				setupLevel();
				shuffleCards();
				setupLevel();
				shuffleCards();
				closeMessage();
			}
			break;
		}
		progress = score;
		// Checked after the switch, so any state whose elapsed time reaches the limit becomes a
		// loss.
		if (elapsed >= timeLimit) {
			state = STATE_LOST;
			RoomScreen.runScene(4, null, loseTextId, -1);
		}
	}

	public final void drawContent(GfxContext gfx) {
		long now = System.currentTimeMillis();
		gfx.setClip(posX, posY, width, height);
		gfx.setColor(0xffffff);
		gfx.drawRect(posX, posY, width, height);
		// The score is right-aligned 3 pixels from the right edge.
		StringTable.drawPlainText(new StringBuffer().append(scorePrefix).append(score).toString(),
				posX + width - 3 - StringTable.measure(new StringBuffer().append(scorePrefix).append(score).toString()),
				posY + 17);

		if (state == STATE_WAITING) {
			return;
		}
		for (int row = rows; row-- > 0;) {
			// Only the last row can be shorter than cols.
			for (int col = row == rows - 1 ? lastRowCols : cols; col-- > 0;) {
				int id = cards[col + row * cols][0];
				int revealed = cards[col + row * cols][1];
				int x = gridStartX + cellStepX * col;
				int y = gridStartY + cellStepY * row;
				// width of the card's face that is currently visible
				int clip = 0;
				if (state == STATE_SHUFFLE) {
					clip = cellWidth;
				} else if (state == STATE_HIDING) {
					// The face shrinks to nothing over the phase: with a 43-pixel cell and 125 ms
					// of 250 left, 21 pixels show.
					clip = (int) (cellWidth * (phaseEnd - now) / (phaseEnd - phaseStart));
				} else if (revealed == 2) {
					if (state == STATE_SELECTED) {
						if (col == firstCol && row == firstRow) {
							// The first card's flip uses its own flash window and is capped at the
							// full width.
							clip = Math.min((int) (cellWidth * (now - flashStart) / (flashEnd - flashStart)), cellWidth);
						} else {
							clip = (int) (cellWidth * (now - phaseStart) / (phaseEnd - phaseStart));
						}
					} else if (state == STATE_MISMATCH) {
						clip = cellWidth;
					} else if (state == STATE_DELAY) {
						clip = (int) (cellWidth * (phaseEnd - now) / (phaseEnd - phaseStart));
					} else if (state == STATE_PLAYING && col == firstCol && row == firstRow) {
						clip = Math.min((int) (cellWidth * (now - flashStart) / (flashEnd - flashStart)), cellWidth);
					}
				} else if (revealed == 0) {
					clip = 0;
				} else {
					clip = cellWidth;
				}
				// Any visible face is painted as a white card with its image centred, or with a
				// coloured shape if there are no images.
				if (clip > 0) {
					gfx.setColor(0xffffff);
					gfx.fillRect(x, y, cellWidth, cellHeight);
					if (hasImages) {
						gfx.drawImage(tiles[id + 2], x + cellWidth / 2, y + cellHeight / 2, 3);
					} else {
						gfx.setColor(fillColors[id]);
						if (id % 2 == 0) {
							gfx.fillRect(x + cellWidth / 4, y + cellHeight / 4, cellWidth / 2, cellHeight / 2);
						} else {
							gfx.graphics.fillTriangle(x + cellWidth / 2, y + cellHeight / 4, x + cellWidth / 4,
									y + cellHeight * 3 / 4, x + cellWidth * 3 / 4, y + cellHeight * 3 / 4);
						}
					}
				}
				if (clip < cellWidth) {
					// The back covers the part of the cell to the right of the face, using the
					// tiled back image or plain red; then the clip goes back to the widget.
					gfx.setClip(x + clip, y, cellWidth - clip, cellHeight);
					if (hasImages) {
						PalettedImage back = tiles[1];
						for (int right = x + cellWidth, tileX = x; tileX < right; tileX += back.getWidth()) {
							for (int bottom = y + cellHeight, tileY = y; tileY < bottom; tileY += back.getHeight()) {
								gfx.drawImage(back, tileX, tileY, 0);
							}
						}
					} else {
						gfx.setColor(0xff0000);
						gfx.fillRect(x, y, cellWidth, cellHeight);
					}
					gfx.setClip(posX, posY, width, height);
				}
				// Black frame 2 pixels outside the cursor cell; selected cards also get a yellow
				// outline.
				if (cursorCol == col && cursorRow == row) {
					gfx.setColor(0);
					gfx.drawRect(x - 2, y - 2, cellWidth + 4, cellHeight + 4);
				}
				if (revealed == 2) {
					gfx.setColor(0xdfdf00);
					gfx.drawRect(x, y, cellWidth, cellHeight);
				}
			}
		}
		gfx.setColor(0xffffcf);
		int barY = (posY + boardY - 10) / 2;
		gfx.drawRect(posX + 4, barY, width / 2 + 4, 10);
		// A full bar is half the widget width: with width 240 and half the time left, it fills 60
		// pixels.
		gfx.fillRect(posX + 6, barY + 2, (int) (width * (timeLimit - elapsed) / (timeLimit * 2)), 6);
	}

	public final int getProgress() {
		return score;
	}

	private static void closeMessage() {
		RoomScreen.clearPending();
	}
}
