/*
 * Reads a selectable list from a data stream and cycles through it, drawn either as a centered row
 * of color swatches (mode 2, int items) or as one centered text entry (mode 0, text ids) with
 * optional mosaic end caps. load must run before handleAction or paint, which read items; the
 * selection's value is copied into textId.
 */
package unnamed;

import java.io.IOException;

//Selectable list of items
public final class MosaicList extends SoundMenu {
	private int mode;
	private int selected3;
	private int[] items;
	private int mosaicIndex2;
	private int fragment2;
	private int fragment1;
	private int fragment4;
	private int fragment3;

	public MosaicList() {
		typeId = 4;
	}

	public final void load(DataReader stream) throws IOException {
		mode = stream.readUnsignedByte();
		selected3 = stream.readUnsignedByte();
		// The count is one unsigned byte; in other modes the entries stay zero.
		items = new int[stream.readUnsignedByte()];
		int i;
		if(mode == 2) {
			for(i = 0; i < items.length; ++i) {
				items[i] = stream.readInt();
			}
		} else if(mode == 0) {
			for(i = 0; i < items.length; ++i) {
				items[i] = stream.readUnsignedShort();
			}
		}

		if(selected3 >= 0 && selected3 < items.length) {
			textId = items[selected3];
		}

		font = stream.readUnsignedByte();
		// A negative index means no fragment fields follow in the stream.
		mosaicIndex2 = stream.readSignedShort();
		if(mosaicIndex2 >= 0) {
			new StringBuffer().append("Uses list mosaic: ").append(mosaicIndex2).toString();
			fragment1 = stream.readUnsignedShort();
			fragment2 = stream.readUnsignedShort();
			fragment3 = stream.readUnsignedShort();
			fragment4 = stream.readUnsignedShort();
			new StringBuffer().append("  Fragments: ").append(fragment1).append(",").append(fragment2).append(
				",").append(fragment3).append(",").append(fragment4).toString();
		}

		// textAlign is set after super.load, so any value that load assigns is replaced by 2.
		super.load(stream);
		textAlign = 2;
	}

	public final void handleAction(int step) {
		if(items.length == 0) {
		} else {
			// Selection wraps, e.g. step 1 at index 2 of 3 items gives 0, and step -1 at 0 gives
			// 2.
			selected3 += step;
			if(selected3 > items.length - 1) {
				selected3 = 0;
			}

			if(selected3 < 0) {
				selected3 = items.length - 1;
			}

			textId = items[selected3];
		}
	}

	public final void paint(GraphicsWrapper g) {
		if(super.visible) {
			TextRenderer.setFont(font);
			int size;
			int drawX;
			int drawY;
			int index;
			if(mode == 2) {
				g.setClip(x, y, width, height);
				size = height - 2;
				// Squares of side height minus 2 are centered: width 100, height 12 and 3 items
				// give size 10 and drawX x+35.
				drawX = x + (width - items.length * size >> 1);
				drawY = y + 1;

				for(index = 0; index < items.length; ++index) {
					g.setColor(items[index]);
					g.fillRect(drawX, drawY, size, size);
					if(index == selected3) {
						g.setColor(0);
						g.drawRect(drawX, drawY, size, size);
						if(focused) {
							g.setColor(16777215);
						} else {
							g.setColor(8947848);
						}

						g.drawRect(drawX + 1, drawY + 1, size - 2, size - 2);
					}

					drawX += size;
				}

			} else if(mode == 0) {
				if(super.filled) {
					g.setClip(x, y, width, height);
					if(focused) {
						g.setColor(focusColor);
					} else {
						g.setColor(color);
					}

					g.fillRect(x, y, width, height);
				}

				if(selected3 >= items.length) {
					;
				} else {
					if(mosaicIndex2 >= 0) {
						// Focus picks the second fragment of each cap pair; the right cap is
						// aligned by fragment4's width.
						Mosaic.sheets[mosaicIndex2].drawFrame(
							g.graphics, focused? fragment2:fragment1, x, y);
						Mosaic.sheets[mosaicIndex2].drawFrame(
							g.graphics, focused? fragment4:fragment3,
							x + width - Mosaic.sheets[mosaicIndex2].getFrameWidth(
								fragment4), y);
						g.setClip(x, y, width, height);
					}

					size = TextRenderer.measureText(TextRenderer.getText(textId));
					drawX = x + (width - size >> 1);
					drawY = y;
					TextRenderer.drawString(textId, drawX, drawY + 2);
				}
			}
		}
	}
}
