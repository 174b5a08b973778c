/*
 * Holds sprite sheets that each pair a PNG image with a data file of frame rectangles, and draws a
 * single frame by copying that rectangle out of the sheet. The static initializer builds all six
 * sheets when the class loads; if any constructor throws, the array is never assigned and sheets
 * stays null. Frame n's rectangle sits at entries 4n to 4n+3 of frameRects. unloadImage drops the
 * image, after which drawFrame draws nothing until loadImage runs again.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Mosaic
{
    public String path;
    public int frameCount;
    public int[] frameRects;
    public Image image;
    public static Mosaic[] sheets;
    
    static {
        try {
            Mosaic.sheets = new Mosaic[] { new Mosaic("/mosaic_0_listarrows.png", "/mosaic_0_listarrows.dat"), new Mosaic("/mosaic_1_menu_items.png", "/mosaic_1_menu_items.dat"), new Mosaic("/mosaic_2_mobile.png", "/mosaic_2_mobile.dat"), new Mosaic("/mosaic_3_ratings.png", "/mosaic_3_ratings.dat"), new Mosaic("/mosaic_4_ingame.png", "/mosaic_4_ingame.dat"), new Mosaic("/mosaic_5_smiles.png", "/mosaic_5_smiles.dat") };
        }
        catch (final Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private Mosaic(final String path, final String s) throws IOException {
        this.path = path;
        final DataReader dataFile = new DataReader(s);
        // The first byte of the data file is skipped; the second gives the frame count.
        dataFile.readUnsignedByte();
        this.frameCount = dataFile.readUnsignedByte();
        // four values per frame: x, y, width, height
        this.frameRects = new int[this.frameCount * 4];
        for (int i = 0; i < this.frameRects.length; ++i) {
            // Each coordinate is a single unsigned byte, so it lies in 0 to 255.
            this.frameRects[i] = dataFile.readUnsignedByte();
        }
        dataFile.close();
        this.loadImage();
    }
    
    public final void drawFrame(final Graphics graphics, final int n, final int x, final int y) {
        try {
            // Frame 3 reads entries 12, 13, 14 and 15 as x, y, width and height.
            int i = n << 2;
            if (this.image != null) {
                // An out-of-range frame index throws inside the try, so nothing is drawn.
                graphics.drawRegion(this.image, this.frameRects[i++], this.frameRects[i++], this.frameRects[i++], this.frameRects[i], 0, x, y, 0);
            }
        }
        catch (Exception ex) {}
    }
    
    public final void drawFrameAligned(final Graphics graphics, final int n, int x, int y, final int n2) {
        // Mode 3 centres the frame on the point: a 20 by 10 frame at (50, 40) is drawn from (40,
        // 35). Other modes leave the point as the top-left corner.
        if (n2 == 3) {
            x -= this.getFrameWidth(n) >> 1;
            y -= this.getFrameHeight(n) >> 1;
        }
        this.drawFrame(graphics, n, x, y);
    }
    
    public final int getFrameWidth(final int n) {
        try {
            // An unknown frame gives 0 instead of an exception.
            return this.frameRects[(n << 2) + 2];
        }
        catch (Exception ex) {
            return 0;
        }
    }
    
    public final int getFrameHeight(final int n) {
        try {
            return this.frameRects[(n << 2) + 3];
        }
        catch (Exception ex) {
            return 0;
        }
    }
    
    public final void loadImage() throws IOException { this.image = Image.createImage(path); }
    
    public final void unloadImage() { this.image = null; }
}
