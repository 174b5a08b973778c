package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;

public final class MemoryGame extends TiledScene {

    public static final int[] fillColors = {0x0000FF, 0x00A000, 0xFF8000, 0x8000FF, 0x00C0C0, 0xC000C0, 0x804000, 0x000000, 0xC0C000, 0x0080FF,
        0xFF0080, 0x008080, 0x800000, 0x808080, 0x00FF00, 0x000080, 0xFFC000, 0x408000, 0x8080FF, 0xFF8080};
    public boolean hasImages = false;
    public boolean changed = false;
    public int startEvent;
    public int winEvent;
    public int loseEvent;
    public int phase = 0;
    public int lastKey;
    public int matches = 0;
    public int score = 0;
    public int gridX;
    public int gridY;
    public int gridW;
    public int gridH;
    public int cardW;
    public int cardH;
    public int spacingX;
    public int spacingY;
    public int maxCols;
    public int cols;
    public int rows;
    public int lastRowCols;
    public int originX;
    public int cardPad;
    public int originY;
    public int startLevel;
    public int pairs;
    public int timeLimit = 60000;
    public int cardGap;
    public int maxPairs;
    public int[][] cardGrid = new int[40][2];
    public long phaseEnd = 0;
    public long phaseStart = 0;
    public long turnStart = 0;
    public long timeout = 0;
    public long elapsed = 0;
    public long matchStart = 0;
    public long matchEnd = 0;
    public int cursorCol;
    public int cursorRow;
    public int firstCol;
    public int firstRow;
    public int secondCol;
    public int secondRow;
    private static String scorePrefix;
    static {
        Font.getDefaultFont();
    }

    public MemoryGame(int x, int y, int width, int height, PalettedImage[] tiles, int startLevel, int startEvent, int winEvent, int loseEvent) {
        super(x, y, width, height);
        setTiles(tiles);
        this.startEvent = startEvent;
        this.winEvent = winEvent;
        this.loseEvent = loseEvent;
        this.startLevel = startLevel - 1;
        layout();
        resetLevel();
        phase = 0;
        scorePrefix = TextRenderer.getText(61) + ": ";
        RoomScreen.runScene(4, null, this.startEvent, -1);
    }
    public Random random = new Random();

    public final void update(long currentTimeMillis) {
        phaseEnd += currentTimeMillis - super.lastTime;
        phaseStart += currentTimeMillis - super.lastTime;
        turnStart += currentTimeMillis - super.lastTime;
        timeout += currentTimeMillis - super.lastTime;
        matchStart += currentTimeMillis - super.lastTime;
        matchEnd += currentTimeMillis - super.lastTime;
    }

    private void layout() {
        gridX = x2 + 5;
        gridY = y2 + (height2 / 12);
        gridW = width2 - 9;
        gridH = height2 * 15 / 16;
        gridH = gridH - 15;
        cardW = (super.tiles == null ? 43 : super.tiles[1].getImage().getWidth());
        cardH = (super.tiles == null ? 62 : super.tiles[1].getImage().getHeight());
        cardPad = (super.tiles == null ? 0 : -6);
        cardGap = (super.tiles == null ? 2 : -1);
        maxCols = gridW / (cardW + cardGap);
    }

    private void resetLevel() {
        score = 0;
        if (startLevel == -1) {
            if (super.tiles != null) {
                hasImages = true;
                maxPairs = super.tiles.length - 2;
            } else {
                hasImages = false;
            }
            pairs = 0;
        } else {
            if (super.tiles != null) {
                hasImages = true;
            } else {
                hasImages = false;
            }
            pairs = startLevel;
            maxPairs = startLevel;
        }
        pairs = pairs + 3;
        timeLimit = 60000;
    }

    private void dealCards() {
        secondCol = -1;
        firstCol = -1;
        cursorRow = 0;
        cursorCol = 0;
        matches = 0;
        phase = 1;
        turnStart = System.currentTimeMillis();
        phaseEnd = turnStart + 3000;
        phaseStart = turnStart;
        timeout = turnStart + timeLimit;
        boolean[] grid = new boolean[pairs * 2];
        final int cards = pairs * 2;
        for (int f = grid.length - 1; f >= 0; f--) {
            grid[f] = false;
        }
        // place each pair value on two free random slots
        int g = cards;
        while (g-- > 0) {
            int i = Math.abs(random.nextInt());
            i %= grid.length;
            while (grid[i]) {
                i = (i + 1) % grid.length;
            }
            grid[i] = true;
            cardGrid[g][0] = i % pairs;
            cardGrid[g][1] = 0;
        }

        // narrowest row width that still leaves no more rows than columns
        int h = maxCols;
        while (h > 1) {
            int k = (cards - 1) / h + 1;
            if (k > h) {
                ++h;
                break;
            }
            --h;
        }

        cols = h;
        rows = (cards - 1) / cols + 1;
        lastRowCols = (cards - 1) % cols + 1;
        int r2 = cardW * cols;
        spacingX = Math.min((gridW - r2) / (cols - 1) + cardW, (gridW / 8) + cardW) - 3;
        r2 = (cardH + cardPad) * rows;
        spacingY = Math.min((gridH - r2) / (rows - 1) + (cardH + cardPad), (gridH / 8) + (cardH + cardPad)) - 3;
        originX = gridX + (gridW - cardW - (spacingX * (cols - 1))) / 2;
        originY = gridY + (gridH - cardH - (spacingY * (rows - 1))) / 2;
    }

    private void nextLevel() {
        if (pairs < maxPairs) {
            pairs++;
        } else {
            timeLimit = 9 * timeLimit / 10;
        }
        dealCards();
        phase = 1;
    }

    public final void updateState() {
        changed = false;
        if (state2 != 0 && lastKey != state2) {
            changed = true;
        }
        lastKey = state2;
        super.lastTime = System.currentTimeMillis();

        switch (phase) {
            case 0: // waiting for a key to start
                if (changed) {
                    dealCards();
                    closeMessage();
                }
                break;
            case 1:
                elapsed = 0;
                if (super.lastTime > phaseEnd) {
                    phase = 2;
                    phaseStart = System.currentTimeMillis();
                    phaseEnd = phaseStart + 250;
                }
                break;
            case 2:
                elapsed = 0;
                if (super.lastTime > phaseEnd) {
                    phase = 3;
                    turnStart = super.lastTime;
                    timeout = super.lastTime + timeLimit;
                }
                break;
            case 3:
                elapsed = super.lastTime - turnStart;
                if (changed) {
                    switch (state2) {
                        case 1://up
                            if (cursorCol < lastRowCols) {
                                cursorRow = (cursorRow + rows - 1) % rows;
                            } else {
                                cursorRow = (cursorRow + rows - 2) % (rows - 1);
                            }
                            break;
                        case 2://right
                            if (cursorRow < rows - 1) {
                                cursorCol = (cursorCol + 1) % cols;
                            } else {
                                cursorCol = (cursorCol + 1) % lastRowCols;
                            }
                            break;
                        case 4://down
                            if (cursorCol < lastRowCols) {
                                cursorRow = (cursorRow + 1) % rows;
                            } else {
                                cursorRow = (cursorRow + 1) % (rows - 1);
                            }
                            break;
                        case 8://left
                            if (cursorRow < rows - 1) {
                                cursorCol = (cursorCol + cols - 1) % cols;
                            } else {
                                cursorCol = (cursorCol + lastRowCols - 1) % lastRowCols;
                            }
                            break;
                        case 16: //select
                            if (cardGrid[cursorCol + cursorRow * cols][1] == 0) {
                                if (firstCol == -1) {
                                    firstCol = cursorCol;
                                    firstRow = cursorRow;
                                    cardGrid[firstCol + (firstRow * cols)][1] = 2;
                                    matchStart = super.lastTime;
                                    matchEnd = super.lastTime + 250;
                                } else if (firstCol != cursorCol || firstRow != cursorRow) {
                                    secondCol = cursorCol;
                                    secondRow = cursorRow;
                                    phase = 4;
                                    phaseEnd = super.lastTime + 250;
                                    phaseStart = super.lastTime;
                                    cardGrid[secondCol + (secondRow * cols)][1] = 2;
                                }
                            }
                            break;
                    }
                }
                break;
            case 4:
                elapsed = super.lastTime - turnStart;
                if (super.lastTime > phaseEnd) {
                    phaseEnd = super.lastTime + 500;
                    phaseStart = super.lastTime;
                    if (cardGrid[firstCol + (firstRow * cols)][0] == cardGrid[secondCol + (secondRow * cols)][0]) {
                        cardGrid[firstCol + (firstRow * cols)][1] = 1;
                        cardGrid[secondCol + (secondRow * cols)][1] = 1;
                        secondCol = -1;
                        firstCol = -1;
                        score += 10;
                        matches++;
                        if (matches == pairs) {
                            score += (timeLimit - elapsed) / 500; //1 bonus point per half second left
                            phase = 7;
                            RoomScreen.runScene(4, null, winEvent, -1);
                        } else {
                            phase = 3;
                        }
                    } else {
                        phase = 5;
                    }
                }
                break;
            case 5:
                elapsed = super.lastTime - turnStart;
                if (super.lastTime > phaseEnd) {
                    phaseStart = super.lastTime;
                    phaseEnd = phaseStart + 500;
                    phase = 6;
                }
                break;
            case 6:
                elapsed = super.lastTime - turnStart;
                if (super.lastTime > phaseEnd) {
                    phaseEnd = 0;
                    cardGrid[firstCol + (firstRow * cols)][1] = 0;
                    cardGrid[secondCol + (secondRow * cols)][1] = 0;
                    secondCol = -1;
                    firstCol = -1;
                    phase = 3;
                }
                break;
            case 7: //win, go to next level
                if (changed) {
                    if (startLevel == -1) {
                        nextLevel();
                    } else {
                        finished = true;
                    }
                    closeMessage();
                }
                break;
            case 8: //lose, go nowhere
                elapsed = 0;
                if (changed) {
                    finished = true;
                    closeMessage();
                }
                break;
        }
        if (elapsed >= timeLimit) {
            phase = 8;
            RoomScreen.runScene(4, null, loseEvent, -1);
        }
    }

    private static void closeMessage() {
        RoomScreen.clearPending();
    }

    public final void drawContent(GraphicsWrapper g) {
        long lastDrawTime = System.currentTimeMillis();
        g.setClip(x2, y2, width2, height2);
        g.setColor(0xFFFFFF);
        g.drawRect(x2, y2, width2, height2);
        TextRenderer.drawLabel(scorePrefix + score, x2 + (width2 - 3) - TextRenderer.measureText(scorePrefix + score), y2 + 2); //draw score, right-aligned
        if (phase == 0) {
            return;
        }
        int y3;
        int row;
        for (row = rows; row-- > 0;) {
            int colCount = (row == rows - 1 ? lastRowCols : cols);
            for (int col = colCount; col-- > 0;) {
                int cardType = cardGrid[col + (row * cols)][0];
                int cardState = cardGrid[col + (row * cols)][1]; // 0 face down, 1 matched, 2 turned up
                int cellX2 = originX + (spacingX * col);
                int cellY = originY + (spacingY * row);
                // width of the visible face; the rest shows the card back
                int faceWidth = 0;
                if (phase == 1) {
                    faceWidth = cardW;
                } else if (phase == 2) {
                    faceWidth = (int) (((phaseEnd - lastDrawTime) * cardW) / (phaseEnd - phaseStart));
                } else if (cardState == 2) {
                    if (phase == 4) {
                        if (col == firstCol && row == firstRow) {
                            faceWidth = Math.min((int) (((lastDrawTime - matchStart) * cardW) / (matchEnd - matchStart)), cardW);
                        } else {
                            faceWidth = (int) (((lastDrawTime - phaseStart) * cardW) / (phaseEnd - phaseStart));
                        }
                    } else if (phase == 5) {
                        faceWidth = cardW;
                    } else if (phase == 6) {
                        faceWidth = (int) (((phaseEnd - lastDrawTime) * cardW) / (phaseEnd - phaseStart));
                    } else if (phase == 3) {
                        if (col == firstCol && row == firstRow) {
                            faceWidth = Math.min((int) (((lastDrawTime - matchStart) * cardW) / (matchEnd - matchStart)), cardW);
                        }
                    }
                } else if (cardState == 0) {
                    faceWidth = 0;
                } else {
                    faceWidth = cardW;
                }

                if (faceWidth > 0) {
                    g.setColor(0xFFFFFF);
                    g.fillRect(cellX2, cellY, cardW, cardH);
                    if (hasImages) {
                        g.drawImage(super.tiles[cardType + 2], cellX2 + cardW / 2, cellY + cardH / 2, 3);
                    } else {
                        g.setColor(fillColors[cardType]);
                        if (cardType % 2 == 0) {
                            g.fillRect(cellX2 + cardW / 4, cellY + cardH / 4, cardW / 2, cardH / 2);
                        } else {
                            g.graphics.fillTriangle(cellX2 + cardW / 2, cellY + cardH / 4, cellX2 + cardW / 4, cellY + (cardH * 3) / 4, cellX2 + (cardW * 3) / 4, cellY + (cardH * 3) / 4);
                        }
                    }
                }
                if (faceWidth < cardW) {
                    g.setClip(cellX2 + faceWidth, cellY, cardW - faceWidth, cardH);
                    if (hasImages) {
                        PalettedImage back = super.tiles[1];
                        int right = cellX2 + cardW;
                        int bottom = cellY + cardH;
                        for (int tileX = cellX2; tileX < right; tileX += back.getWidth()) {
                            for (int tileY = cellY; tileY < bottom; tileY += back.getHeight()) {
                                g.drawImage(back, tileX, tileY, 0);
                            }
                        }
                    } else {
                        g.setColor(0xFF0000);
                        g.fillRect(cellX2, cellY, cardW, cardH);
                    }
                    g.setClip(x2, y2, width2, height2);
                }
                if (cursorCol == col && cursorRow == row) {
                    g.setColor(0xFFFFFF);
                    g.drawRect(cellX2 - 2, cellY - 2, cardW + 4, cardH + 4);
                }
                if (cardState == 2) {
                    g.setColor(0xDFDF00);
                    g.drawRect(cellX2, cellY, cardW, cardH);
                }
            }
        }
        // remaining time bar
        y3 = (y2 + this.gridY - 10) / 2;
        g.setColor(0xFFFFCF);
        g.drawRect(x2 + 4, y3, (width2 / 2) + 4, 10);
        g.fillRect(x2 + 6, y3 + 2, (int) (((timeLimit - elapsed) * width2) / (timeLimit * 2)), 6);
    }

    public final int getFrame() {
        return Math.min(score / 1000, 5) + 5;
    }

    public final int getCurrentFrame() {
        return score;
    }
}
