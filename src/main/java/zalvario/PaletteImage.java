/*
 * Loads an image from a resource path with its colours swapped by PalettedPngLoader, picking each
 * replacement from a per-colour shade list in Game.colours. The palette array given to the
 * constructor selects the shades, and hasPalette compares a palette with that one.
 */
package zalvario;

import javax.microedition.lcdui.Image;

import unnamed.PalettedPngLoader;

public final class PaletteImage {

    private String path;
    private Image image;
    private int[] palette;

    
    public PaletteImage(String path, int[] palette) {
        new StringBuffer().append("From Path: ").append(path).toString();
        this.path = path;
        this.palette = palette;
        loadImage();
    }

    private final void loadImage() {
        try {

            // With a null palette no image is loaded and getImage returns null, as it also does
            // after an exception.
            if (this.palette != null) {

                // Each Game.colours entry gets one RGB slot at i*3 in both arrays, so oldColors[k]
                // pairs with newColors[k].
                int numPalette = Game.colours.length;

                // Original colours and their replacements, 3 bytes (RGB) per entry
                byte[] oldColors = new byte[numPalette * 3];
                byte[] newColors = new byte[numPalette * 3];

                int lastIndex = numPalette - 1;
                for (int i = lastIndex; i >= 0; --i) {
                    int from = Game.colours[i].rgb;
                    int toIndex;
                    // palette is indexed by the colour's index and holds a 1-based shade choice;
                    // zero, a negative value or an index past the end picks shade 0. For example,
                    // value 3 with 2 shades gives toIndex 2, and 2 % 2 picks shade 0.
                    if (Game.colours[i].index < palette.length && palette[Game.colours[i].index] > 0) {
                        toIndex = palette[Game.colours[i].index] - 1;
                    } else {
                        toIndex = 0;
                    }
                    int to = Game.colours[i].shades[toIndex % Game.colours[i].shades.length];
                    
		    oldColors[i*3] = (byte) ((from >> 16) & 0xff);
		    oldColors[i*3+1] = (byte) ((from >> 8) & 0xff);
		    oldColors[i*3+2] = (byte) (from & 0xff);
                    
                    newColors[i*3] = (byte) ((to >> 16) & 0xff);
                    newColors[i*3 + 1] = (byte) ((to >> 8) & 0xff);
                    newColors[i*3 + 2] = (byte) (to & 0xff);
                }

                this.image = PalettedPngLoader.loadPalettedImage(this.path, oldColors, newColors);
               
            }

        } catch (Exception e) {
            // Catch all exceptions.
            e.printStackTrace();
        }
    }

    public final boolean hasPalette(int[] compare) {
        // Unless both are the same array, both must be non-null.
        if ((compare == null || this.palette == null) && compare != this.palette) {
            return false;
        }
        // At this point both are null or are the same array, and either case counts as equal.
        if (compare == null || compare == this.palette) {
            return true;
        }
        // if lengths do not match than must not be equal
        if (compare.length != this.palette.length) {
            return false;
        }

        for (int i = compare.length - 1; i >= 0; --i) {
            if (compare[i] != this.palette[i]) {
                return false;
            }
        }

        return true;
    }

    public final Image getImage() {
        return this.image;
    }
}
