/*
 * Thin wrapper around a MIDP Graphics that BaseCanvas points at the current drawing target before
 * each scene draw. Every drawing call forwards to that Graphics, so graphics must be set before
 * use; drawImage is the one method that checks it for null. The static screen size defines the
 * full-screen clip and fill.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GfxContext {

    /**
     * Default 176×220 screen; BaseCanvas uses these values to centre the progress bar and for the
     * loop's forced repaint.
     */
    public static int screenHeight = 220;
    public static int screenWidth = 176;
    public Graphics graphics;

    public GfxContext() {
        graphics = null;
    }

    public final void setClip(int x, int y, int width, int height) {
        graphics.setClip(x, y, width, height);
    }

    public final void resetClip() {
        graphics.setClip(0, 0, screenWidth, screenHeight);
    }

    public final int getClipHeight() {
        return graphics.getClipHeight();
    }

    public final int getClipWidth() {
        return graphics.getClipWidth();
    }

    public final int getClipX() {
        return graphics.getClipX();
    }

    public final int getClipY() {
        return graphics.getClipY();
    }

    public final void setColor(int color) {
        graphics.setColor(color);
    }

    public final void drawLine(int x1, int y1, int x2, int y2) {
        graphics.drawLine(x1, y1, x2, y2);
    }

    public final void drawRect(int x, int y, int width, int height) {
        // MIDP drawRect outlines width+1 by height+1 pixels, so subtracting 1 makes the outline
        // cover exactly width by height, matching fillRect.
        graphics.drawRect(x, y, width - 1, height - 1);
    }

    public final void fillRect(int x, int y, int width, int height) {
        graphics.fillRect(x, y, width, height);
    }

    public final void fillScreen() {
        graphics.fillRect(0, 0, screenWidth, screenHeight);
    }

    public final void fillAndFrameRect(int fillColor, int borderColor, int x, int y, int width, int height) {
        // A colour of 0 means that part is skipped, so black cannot be drawn through this method;
        // for example, fillColor 0 with a non-zero border draws only the outline.
        if (fillColor != 0) {
            setColor(fillColor);
            fillRect(x, y, width, height);
        }
        if (borderColor != 0) {
            setColor(borderColor);
            drawRect(x, y, width, height);
        }
    }

    public final void drawImage(PalettedImage img, int x, int y, int anchor) {
        if (img != null && graphics != null) {
            // Loads the image on demand before fetching it; a null image, as left by a failed
            // load, is silently skipped.
            img.ensureLoaded();
            Image image;
            if ((image = img.getImage()) != null) {
                graphics.drawImage(image, x, y, anchor);
            }
        }
    }
}
