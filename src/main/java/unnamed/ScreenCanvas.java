/*
 * Wraps a Graphics context with clip, color, rectangle and image helpers sized to a fixed 240 by
 * 320 screen. The graphics field starts null and must be assigned before any method other than
 * drawImage is called, since only drawImage checks it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ScreenCanvas {
	public Graphics graphics;
	
	public static int SCREEN_HEIGHT = 320;
	public static int SCREEN_WIDTH = 240;

	public ScreenCanvas() {
		this.graphics = null;
	}

	public final void setClip(final int x, final int y, final int w, final int h) {
		this.graphics.setClip(x, y, w, h);
	}

	public final void resetClip() {
		this.graphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	public final int getClipHeight() {
		return this.graphics.getClipHeight();
	}

	public final int getClipWidth() {
		return this.graphics.getClipWidth();
	}

	public final int getClipX() {
		return this.graphics.getClipX();
	}

	public final int getClipY() {
		return this.graphics.getClipY();
	}

	public final void setColor(final int color) {
		this.graphics.setColor(color);
	}

	public final void drawLine(final int x1, final int y1, final int x2, final int y2) {
		this.graphics.drawLine(x1, y1, x2, y2);
	}

	public final void drawRect(final int x, final int y, final int w, final int h) {
		// Graphics.drawRect covers width + 1 by height + 1 pixels, so one is taken off to outline
		// exactly the w by h area that fillRect fills.
		this.graphics.drawRect(x, y, w - 1, h - 1);
	}

	public final void fillRect(final int x, final int y, final int w, final int h) {
		this.graphics.fillRect(x, y, w, h);
	}

	public final void fillScreen() {
		this.graphics.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
	}

	// a color of 0 skips the fill or the border
	public final void drawBox(final int fillColor, final int borderColor, final int x, final int y, final int w,
		final int h) {
		// Pure black therefore cannot be used through this method.
		if (fillColor != 0) {
			setColor(fillColor);
			fillRect(x, y, w, h);
		}
		if (borderColor != 0) {
			setColor(borderColor);
			drawRect(x, y, w, h);
		}
	}

	public final void drawImage(final LazyImage lazyImage, final int x, final int y, final int anchor) {
		if (lazyImage != null && this.graphics != null) {
			lazyImage.ensureLoaded();
			// Images that fail to load yield null and are skipped.
			final Image image = lazyImage.getImage();
			if (image != null) {
				this.graphics.drawImage(image, x, y, anchor);
			}
		}
	}
}
