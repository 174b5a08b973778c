/*
 * Shows up to twenty stored entries newest first as 20-pixel rows in a scrolling, key-driven list,
 * with the selected row expanded to show its extra text. Entries live in static arrays that every
 * instance and saveScores/loadScores share, so the constructor or loadScores must run before the
 * other static method touches them. addScore appends entries, moveSelection and refresh keep
 * selection, scroll and the scrollbar in step, and paint reads them.
 */
package unnamed;

import java.io.IOException;

public final class HighScores extends SceneNode {
	public static HighScores instance;
	public HighScores() {
		super.visible = false;
		selected = 0;	
		scroll = 0;
		instance = this;
		// These allocations replace the shared arrays with zeroed ones; count keeps its value.
		scores = new int[20];
		icons = new int[20];
	}
	
	public final void load(DataReader reader) throws IOException {
		super.load(reader);
		// Two rows are held back from the height, so a 160-pixel node gets 6 rows; initScrollbar
		// then narrows width by bar width plus padding.
		visibleRows = height / 20 - 2;
		initScrollbar(11, 3, 10217215, 40951, 10217215);
	}
	
	public final void refresh() {
		if (count <= 0) return;
		// Display position i maps to array index count-1-i, so the selected row's extra line count
		// comes from the entry counted from the newest end.
		selectedSpan = entryHeight(count - 1 - selected);
		// Content counts one 20-pixel row per entry plus the selected entry's extra lines, and the
		// viewport is rounded down to whole rows: count 5, span 2 and height 130 give 140 over
		// 120. setScrollRange resets the offset, so the kept scroll is reapplied after it.
		setScrollRange(20 * (count + selectedSpan), height - height % 20);
		if (hasScrollbar) setScrollOffset(scroll * 20);
	}
	
	private int entryHeight(int entryIndex) {
		return TextRenderer.wrapText(scores[entryIndex], width - 12);
	}
	
	private void moveSelection(int direction) {
		if (count <= 0) return;
		selected = selected + direction;
		if (selected < 0) selected = 0;
		if (selected > count - 1) selected = count - 1;
		// Scrolls forward once the selection is more than visibleRows-3 rows below the top and
		// rows remain, and back once it is within two rows of the top; with visibleRows 6 and
		// scroll 0, selecting index 4 moves scroll to 1.
		if (selected - scroll > visibleRows - 2 - 1 && scroll < count - visibleRows) scroll = scroll + direction;
		if (selected - scroll < 2 && scroll > 0) scroll -= 1;
		refresh();
	}
	
	public final void addScore(int iconType, int score) {
		if (iconType < 0 || score < 0) return;
		// when full, drop the oldest entry
		if (count == 20) {
			System.arraycopy(icons, 1, icons, 0, count - 1);
			System.arraycopy(scores, 1, scores, 0, count - 1);
			count -= 1;
		}
		// Entries are appended at the end, so the last slot is the newest and is drawn first.
		icons[count] = iconType;
		scores[count] = score;
		count += 1;
		// Recomputes visibleRows as the number of entries whose 22 pixels plus line count fit in
		// the height; if all fit, visibleRows keeps its previous value.
		int visibleHeight = 0;
		int visibleCount = 0;
		for (int i = 0; i < count; i++) {
			visibleHeight += 22 + entryHeight(i);
			if (visibleHeight > height) {
				visibleRows = visibleCount;
				break;
			}
			visibleCount += 1;
		}
	}
	
	public final boolean handleKey(int keyMask) {
		if (!super.visible) return false;
		// After a fire press latches, the next key event is swallowed only to clear the latch,
		// whatever keys it carries.
		if (fireLatched) {
			fireLatched = false;
			return true;
		}
		if ((keyMask & 16) == 16) {
			fireLatched = true;
			return true;
		}
		// Bit 4 moves one entry away from the newest, bit 1 one entry toward it; the checks run in
		// order, so one action per call.
		if ((keyMask & 4) == 4) {
			moveSelection(1);
			return true;
		}
		if ((keyMask & 1) == 1) {
			moveSelection(-1);
			return true;
		}
		return false;
	}
	
	public final void paint(GraphicsWrapper renderContext) {
		if (!super.visible) return;
		super.paint(renderContext);
		renderContext.setColor(bgColor);
		renderContext.setClip(left, this.top, width, height);
		renderContext.fillRect(left, this.top, width, height);
		TextRenderer.setFont(0);
		int i = scroll;
		// cursorY advances 20 pixels per row plus, under the selected row, 20 pixels per line of
		// its extra text.
		for (int cursorY = this.top; i < count && i < scroll + visibleRows; i++) {
			int textX = left + 5;
			renderContext.setClip(left, this.top, width, height);
			renderContext.setColor(7983099);
			renderContext.fillRect(left, cursorY, width, 20);
			renderContext.setColor(10217215);
			renderContext.fillRect(left + 2, cursorY + 20 - 2, width - 4, 2);
			if (i == selected) {
				renderContext.setColor(16742656);
				renderContext.fillRect(left + 2, cursorY, width - 4, 18);
			}
			int score = scores[count - 1 - i];
			int icon = icons[count - 1 - i];
			// Two icon values pick a frame of sheet 4; any other value draws no sprite but is
			// still passed to drawText.
			if (icon == 1642) {
				SpriteSheet.sheets[4].drawFrame(renderContext.graphics, 11, textX, cursorY + 1);				
			} else {
				if (icon == 1641) {
					SpriteSheet.sheets[4].drawFrame(renderContext.graphics, 10, textX, cursorY + 1);	
				}
			}
			TextRenderer.drawString(icon, textX + 20, cursorY + 4);
			cursorY += 20;
			if (i == selected) {
				TextRenderer.drawString(score, textX + 6, cursorY + 4);
				cursorY += 20 * selectedSpan;
			}
		}
		if (hasScrollbar) {
			paintScrollbar(renderContext.graphics, left + width, this.top, height);
		}
	}

	/**
	 * Writes the score array, then count, then the icon array; loadScores reads them back in the
	 * same order.
	 */
	public static void saveScores(RecordStoreStream stream) {
		int[] scoreCopy = new int[20];
		for (int i = 0; i < scoreCopy.length; i++) scoreCopy[i] = scores[i];
		stream.writeShortArray(scoreCopy);
		stream.writeInt(count);
		int[] iconCopy = new int[20];
		for (int i = 0; i < iconCopy.length; i++) iconCopy[i] = icons[i];
		stream.writeShortArray(iconCopy);
	}

	public static void loadScores(RecordStoreStream stream) throws IOException {
		int[] loadedScores = stream.readIntArray();
		scores = new int[20];
		// Only the first 20 values are kept; a stored array shorter than 20 makes arraycopy throw.
		System.arraycopy(loadedScores, 0, HighScores.scores, 0, 20);
		count = stream.readInt();
		int[] loadedIcons = stream.readIntArray();
		icons = new int[20];
		System.arraycopy(loadedIcons, 0, HighScores.icons, 0, 20);
	}
	/**
	 * Selection in display order, 0 being the newest entry.
	 */
	public int selected;
	public int scroll;
	public static int count = 0;
	public static int[] scores;
	public static int[] icons;
	public int selectedSpan;
	public int visibleRows;
	/**
	 * Set by a fire press and cleared by the next handleKey call.
	 */
	public boolean fireLatched;
}
