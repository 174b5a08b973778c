/*
 * Panel showing a titled list of text ids, four rows at a time, with a highlighted cursor and a
 * bouncing marquee for a selected entry too wide to fit. selectedIndex is the absolute item,
 * cursorRow is the highlighted visible row from 0 to 3, and scrollTop is the first visible item;
 * starting from zero, the up and down steps keep scrollTop plus cursorRow equal to selectedIndex.
 * Select writes the choice to Selection.index and closes the panel, while a soft key only
 * deactivates it. paint advances the marquee one pixel per frame.
 */
package zalvario;

import com.calnotra.base.GameCanvas;

import java.io.IOException;

import unnamed.DataStreamReader;
import unnamed.GfxContext;
import unnamed.RoomScreen;
import unnamed.StringTable;
import unnamed.Widget;

public final class OptionsMenu extends Widget {
	public static OptionsMenu instance;

	// Selected index
	private int selectedIndex;
	private int cursorRow;
	private int scrollTop;
	private String title = "Options";
	/**
	 * Direction of the key currently held, used to colour the matching arrow orange; onRelease
	 * resets it to 0.
	 */
	private int lastDirection = 0;

	// Items
	private int items[];

	// Text scrolling info.
	private int scrollPhase = 0;
	private int textWidth = 0;
	private boolean marqueeForward = true;
	private boolean textOverflows = false;

	public OptionsMenu() {
		instance = this;
		selectedIndex = 0;
		cursorRow = 0;
		scrollTop = 0;
	}

	public final void read(DataStreamReader ctx) throws IOException {
		super.read(ctx);
		// 94 pixels fit the 15-pixel title, a 4-pixel arrow gap, four 17-pixel rows and the bottom
		// arrow.
		this.height = 94;
	}

	public final void setItems(int items[]) {
		this.items = items;
		selectedIndex = 0;
		cursorRow = 0;
		scrollTop = 0;
		textOverflows = false;
		marqueeForward = true;
		scrollPhase = 0;
		textWidth = 0;
	}

	public final boolean handleKey(int key) {
		if (!visible) {
			// Returning false lets an inactive menu pass keys on; an active menu returns true for
			// every key, consuming it.
			return false;
		}
		if (key == GameCanvas.keyDown) {
			// Increment our current index pointer.
			if (selectedIndex < (items.length - 1)) {
				selectedIndex++;
			}

			// If the cursor row is lower than three or is below the max length
			// then move the cursor down one.
			if (cursorRow < 3 && cursorRow < (items.length - 1)) {
				// The cursor moves within the four visible rows first; only once it sits on row 3
				// does the list scroll instead.
				cursorRow++;
			} else {

				// If we can keep scrolling the list down do so.
				if (scrollTop + cursorRow < items.length - 1) {
					scrollTop++;
				}

			} // if (cursorRow < 3)
			// A selected entry wider than the panel starts its marquee from rest; an entry that
			// fits clears the marquee so it is drawn centred.
			if (StringTable.measure(StringTable.getText(items[selectedIndex])) > width) {
				// If this text is so long that we're going to do the scrolling thing,
				// then alert the scroller that this is the case.
				textOverflows = true;
				marqueeForward = true;
				scrollPhase = 0;
				textWidth = StringTable.measure(StringTable.getText(items[selectedIndex]));
			} else {
				// If this text fits cleanly, then just make sure the scroller is empty.
				textOverflows = false;
				marqueeForward = true;
				scrollPhase = 0;
				textWidth = 0;
			}

			lastDirection = GameCanvas.keyDown;
		} // if (key == keyDown)

		if (key == GameCanvas.keyUp) {
			// Decrement our current index pointer.
			if (selectedIndex > 0) {
				selectedIndex--;
			}

			// If the cursor isn't on the top row then move it up one.
			if (cursorRow > 0) {
				cursorRow--;
			} else {

				// If we can keep scrolling the list up do so.
				if (scrollTop > 0) {
					scrollTop--;
				}

			} // if (cursorRow > 0)

			if (StringTable.measure(StringTable.getText(items[selectedIndex])) > width) {
				// If this text is so long that we're going to do the scrolling thing,
				// then alert the scroller that this is the case.
				textOverflows = true;
				marqueeForward = true;
				scrollPhase = 0;
				textWidth = StringTable.measure(StringTable.getText(items[selectedIndex]));
			} else {
				// If this text fits cleanly, then just make sure the scroller is empty.
				textOverflows = false;
				marqueeForward = true;
				scrollPhase = 0;
				textWidth = 0;
			}

			lastDirection = GameCanvas.keyUp;

		} // if (key == keyUp)

		if (key == GameCanvas.keySelect) {
			// The fields are reset after close so the next opening starts at the first item with
			// no marquee.
			RoomScreen.selectedChoice = selectedIndex;
			makeHidden();
			scrollTop = 0;
			selectedIndex = 0;
			cursorRow = 0;
			textOverflows = false;
			marqueeForward = true;
			scrollPhase = 0;
			textWidth = 0;
		} // if (key == keySelect)

		if (key == GameCanvas.keyLeftSoft || key == GameCanvas.keyRightSoft) {
			// Soft keys deactivate without writing Selection.index, so they leave without choosing
			// an item.
			visible = false;
		} // if (soft key)

		return true;
	}

	public final boolean onRelease() {
		if (!visible) {
			return false;
		}
		lastDirection = 0;
		return true;
	}

	public final void paint(GfxContext renderer) {
		if (!visible) {
			return;
		}
		if (items == null) {
			return;
		}

		int kx = x;
		int ky = y;
		int kw = width;
		int kh = height;

		// Set up our text scrolling things.
		// However, we want to start up with the text AT REST.  Then immediately
		// start the animation when we return.
		if (marqueeForward) {
			scrollPhase = scrollPhase + 1;
			// Bounces the text: with width 100 and textWidth 150, scrollPhase climbs to 61, where
			// 150-61+10 < 100, then falls back to -10 and reverses again.
			if ( (textWidth - scrollPhase) + 10 < width) {
				marqueeForward = false;
			}
		} else {
			scrollPhase = scrollPhase - 1;
			if (scrollPhase <= -10) {
				marqueeForward = true;
			}
		} // if (marqueeForward)

		// Background

		renderer.setClip(kx, ky, kw, kh);

		// The background slab.
		renderer.setColor(0x009FF7);
		renderer.fillRect(kx, ky, kw, kh);

		renderer.setColor(0x79CFFB);
		renderer.fillRect(kx, ky, kw, 15);
		renderer.setColor(0);
		renderer.drawRect(kx, ky, kw, 15);
		StringTable.drawPlainText(title, kx + ((kw - StringTable.measure(title)) >> 1), ky + 2);

		ky += 15;

		// Arrows

		if (selectedIndex != 0) {
			// The top arrow appears when an item above exists and turns orange while up is held.
			if (lastDirection == GameCanvas.keyUp) {
				renderer.setColor(0xFF7900);
			} else {
				renderer.setColor(0x79CFFB);
			}

			// A downward-widening triangle with its tip at ky+1 fills the 4-pixel gap below the
			// title.
			GameCanvas.drawArrowDown(renderer.graphics, kx + ( (kw - 4) >> 1), ky + 1, 4);
		}

		ky += 4;

		renderer.setColor(0xFF7900);
		// The highlight bar follows cursorRow, not selectedIndex, so its position stays on screen
		// while the list scrolls.
		renderer.fillRect(kx, ky + (cursorRow * 17), kw, 17);
		kx += 1;
		kx += 2;
		ky += 4;

		// Text
		for (int i = scrollTop; (i < scrollTop + 4 && i < this.items.length); i++)
		{
			// A per-row clip inset by 3 pixels keeps the marquee text inside the row.
			renderer.setClip(x + 3, ky - 4 + 2, width - 6, 15);

			if (i == selectedIndex) {
				if (textOverflows) {
					// An overflowing selected entry is drawn left-aligned and shifted by
					// scrollPhase; every other entry is centred.
					StringTable.drawTextAt(items[i], kx - scrollPhase, ky);
				} else {
					StringTable.drawTextAt(items[i], x + (width >> 1) -
											   (StringTable.measure(StringTable.getText(items[i])) >> 1), ky);
				}
			} else {
				// Text
				StringTable.drawTextAt(items[i], x + (width >> 1) -
										   (StringTable.measure(StringTable.getText(items[i])) >> 1), ky);
			}

			ky += 17;
		} // for ()

		// Clear the clip
		renderer.resetClip();

		if (selectedIndex != (items.length - 1)) {
			if (lastDirection == GameCanvas.keyDown) {
				renderer.setColor(0xFF7900);
			} else {
				renderer.setColor(0x79CFFB);
			}

			// Its tip sits at y+height-3 and it widens upward to y+height-6, inside the space left
			// below the fourth row.
			GameCanvas.drawArrowUp(renderer.graphics, x + ( (width - 4) >> 1),
								   y + height - 3, 4);
		}

		renderer.setColor(0);
		// The outline runs from the title bar's bottom edge to the panel's bottom, leaving the
		// title's own border separate.
		renderer.drawRect(x, y + 15 - 1, width, height - 15 + 1);

		paintShadow(renderer.graphics);

	}
}
