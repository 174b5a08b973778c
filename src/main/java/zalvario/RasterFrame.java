package zalvario;

import unnamed.PalettedImage;

/**
 * An image with an offset: for a tile the shift of its centre, for a cached character frame the
 * top-left corner relative to the feet.
 */
public final class RasterFrame
{
    public PalettedImage image;
    public int offsetX;
    public int offsetY;
}
