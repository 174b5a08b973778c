/*
 * Loads six sprite sheets when the class initializes, each pairing a PNG image with a data file of
 * frame rectangles, and draws one frame by copying that rectangle out of the image. Frames are
 * looked up by number in a flat array holding four values per frame; a frame number out of range
 * draws nothing and reports zero size. After unloadImage the image is null, so drawFrame draws
 * nothing until loadImage runs again.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animator {

    public static Animator[] sheets;
    public Image image;
    public int frameCount;
    public int[] frameRegions;
    public String imagePath;

    static {
        try {
            // The array is assigned only after all six constructors return, so if any sheet fails
            // to load, the exception is printed and sheets stays null.
            sheets = new Animator[]{
                        new Animator("/mosaic_0_listarrows.png", "/mosaic_0_listarrows.dat"),
                        new Animator("/mosaic_1_menu_items.png", "/mosaic_1_menu_items.dat"),
                        new Animator("/mosaic_2_mobile.png", "/mosaic_2_mobile.dat"),
                        new Animator("/mosaic_3_ratings.png", "/mosaic_3_ratings.dat"),
                        new Animator("/mosaic_4_ingame.png", "/mosaic_4_ingame.dat"),
                        new Animator("/mosaic_5_smiles.png", "/mosaic_5_smiles.dat")
                    };
        } catch (Exception e) {
            Exception error = e;
            e.printStackTrace();
        }
    }

    private Animator(String imagePath, String dataPath) throws IOException {
        this.imagePath = imagePath;
        DataStreamReader reader;
        (reader = new DataStreamReader(dataPath)).readUnsignedShort();
        frameCount = reader.readUnsignedShort();
        // Each frame is stored as x, y, width, height
        frameRegions = new int[frameCount * 4];
        for (int i = 0; i < frameRegions.length; i++) {
            frameRegions[i] = reader.readUnsignedShort();
        }
        reader.close();
        loadImage();
    }

    public final void drawFrame(Graphics graphics, int frame, int x, int y) {
        try {
            // Frame n starts at index n * 4, so frame 3 reads entries 12 to 15 as x, y, width and
            // height.
            int index = frame << 2;
            // Transform 0 and anchor 0 draw the region unrotated with its top-left corner at (x,
            // y); any exception, such as one from a bad frame number, is swallowed and nothing is
            // drawn.
            graphics.drawRegion(image, frameRegions[index++], frameRegions[index++], frameRegions[index++], frameRegions[index], 0, x, y, 0);
        } catch (Exception e) {
        }
    }

    public final int getFrameWidth(int frame) {
        try {
            return frameRegions[(frame << 2) + 2];
        } catch (Exception e) {
            return 0;
        }
    }

    public final int getFrameHeight(int frame) {
        try {
            return frameRegions[(frame << 2) + 3];
        } catch (Exception e) {
            return 0;
        }
    }

    public final void loadImage() throws IOException {
        image = Image.createImage(imagePath);
    }

    public final void unloadImage() {
        image = null;
    }
}
