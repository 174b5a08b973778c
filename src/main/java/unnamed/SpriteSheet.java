/*
 * Loads a fixed set of images and cuts them into frames using rectangles read from companion data
 * files; callers pick a sheet by its position in sheets. Drawing and size lookups swallow failures
 * instead of throwing.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SpriteSheet {
	private SpriteSheet(String imagePath, String dataPath) throws IOException {
		this.path = imagePath;
		DataReader reader = new DataReader(dataPath);
		// The first short is skipped, then come a frame count and four shorts per frame: x, y,
		// width and height, in drawRegion order.
		reader.readUnsignedShort();
		this.frameCount = reader.readUnsignedShort();
		this.frameRects = new int[this.frameCount * 4];
		for (int i = 0; i < this.frameRects.length; i++) {
			this.frameRects[i] = reader.readUnsignedShort();
		}
		reader.close();
		this.loadImage();
	}
	
	public final void drawFrame(Graphics graphics, int frame, int x, int y) {
		try {
			int index;
			// Drawn untransformed with anchor 0 at (x, y); a bad frame or an unloaded image skips
			// the draw.
			graphics.drawRegion(this.image, this.frameRects[index = frame * 4], this.frameRects[++index], this.frameRects[++index], this.frameRects[++index], 0, x, y, 0);
		} catch (Exception e) {
			return;
		}
	}
	
	public final void drawFrameAligned(Graphics graphics, int frame, int x, int y, int align) {
		// Align 3 centres the frame on the point, so a 20 by 10 frame at (50, 50) is drawn from
		// (40, 45).
		if (align == 3) {
			x = x - (this.frameWidth(frame) >> 1);
			y = y - (this.frameHeight(frame) >> 1);
		}
		this.drawFrame(graphics, frame, x, y);
	}
	
	public final int frameWidth(int frame) {
		try {
			// Gives 0 for a frame outside the table.
			return this.frameRects[frame * 4 + 2];
		} catch (Exception e) {
			return 0;
		}
	}
	
	public final int frameHeight(int frame) {
		try {
			return this.frameRects[frame * 4 + 3];
		} catch (Exception e) {
			return 0;
		}
	}
	
	public final void loadImage() throws IOException {
		this.image = Image.createImage(this.path);
	}
	
	public final void unloadImage() {
		// loadImage restores the image from path.
		this.image = null;
	}
	
	public Image image;
	public int frameCount;
	public int[] frameRects;
	public String path;
	public static SpriteSheet[] sheets;
	
	static {
		try {
			// If any sheet fails to load, the array is never assigned and sheets stays null.
			sheets = new SpriteSheet[] {
				new SpriteSheet("/mosaic_0_listarrows.png", "/mosaic_0_listarrows.dat"),
				new SpriteSheet("/mosaic_1_menu_items.png", "/mosaic_1_menu_items.dat"),
				new SpriteSheet("/mosaic_2_mobile.png", "/mosaic_2_mobile.dat"),
				new SpriteSheet("/mosaic_3_ratings.png", "/mosaic_3_ratings.dat"),
				new SpriteSheet("/mosaic_4_ingame.png", "/mosaic_4_ingame.dat"),
				new SpriteSheet("/mosaic_5_smiles.png", "/mosaic_5_smiles.dat")
			};
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}
}
