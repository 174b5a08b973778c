package zalvario;

/**
 * A recolourable colour of /manifest.png: its palette slot index, the colour rgb as it appears
 * there, its palette row and the shades that can replace it.
 */
public final class Colour
{
    public int index;
    public int rgb;
    public int row;
    public int[] shades;
}
