/*
 * Draws frames cut from sprite-sheet images whose frame rectangles come from matching metadata
 * resources. All six sheets are built when the class is initialized; if any one throws, the trace
 * is printed and sheets stays null.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MosaicSheet {
	public String path;
	public Image image;
	/**
	 * Holds x, y, width and height per frame, so frame n uses indexes 4n to 4n+3.
	 */
	public int[] regions;

	public int frameCount;

	public static MosaicSheet[] sheets;

	static {
		try {
			sheets = new MosaicSheet[] {
				new MosaicSheet("/mosaic_0_listarrows.png", "/mosaic_0_listarrows.dat"),
				new MosaicSheet("/mosaic_1_menu_items.png", "/mosaic_1_menu_items.dat"),
				new MosaicSheet("/mosaic_2_mobile.png", "/mosaic_2_mobile.dat"),
				new MosaicSheet("/mosaic_3_ratings.png", "/mosaic_3_ratings.dat"),
				new MosaicSheet("/mosaic_4_ingame.png", "/mosaic_4_ingame.dat"),
				new MosaicSheet("/mosaic_5_smiles.png", "/mosaic_5_smiles.dat")
			};
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private MosaicSheet(final String path, final String metaData) throws IOException {
		this.path = path;

		DataReader modeFile = new DataReader(metaData);

		// leading value is not used
		modeFile.readUnsignedShort();
		this.frameCount = modeFile.readUnsignedShort();

		// four values per frame: x, y, width, height
		this.regions = new int[this.frameCount * 4];
		for (int i = 0; i < this.regions.length; i++) {
			this.regions[i] = modeFile.readUnsignedShort();
		}

		modeFile.close();

		this.loadImage();
	}

	public final void drawFrame(final Graphics g, final int frame, final int x, final int y) {
		try {
			int type = frame << 2;

			// Arguments are evaluated left to right, so the post-increments yield x, y, width and
			// height; frame 2 reads indexes 8 to 11. Transform 0 and anchor 0 draw unrotated with
			// the top-left at x, y. A bad frame or an unloaded image throws inside the try and
			// nothing is drawn.
			g.drawRegion(image, regions[type++], regions[type++], regions[type++], regions[type], 0, x, y, 0);
		} catch (Exception ex) { }
	}

	public final void drawFrameAligned(final Graphics graphics, final int frame, final int x, final int y, final int align) {
		int finalX = x;
		int finalY = y;

		// Only 3 centers the frame: a 30 by 20 frame at 100, 50 is drawn from 85, 40; any other
		// value draws from x, y.
		if (align == 3) {
			finalX -= (getFrameWidth(frame) >> 1);
			finalY -= (getFrameHeight(frame) >> 1);
		}

		drawFrame(graphics, frame, finalX, finalY);
	}

	public final int getFrameWidth(final int frame) {
		try {
			return this.regions[(frame << 2) + 2];
		} catch (Exception ex) {
			return 0;
		}
	}

	public final int getFrameHeight(final int frame) {
		try {
			return this.regions[(frame << 2) + 3];
		} catch (Exception ex) {
			return 0;
		}
	}

	public final void loadImage() throws IOException {
		this.image = Image.createImage(this.path);
	}

	public final void unloadImage() {
		this.image = null;
	}
}
