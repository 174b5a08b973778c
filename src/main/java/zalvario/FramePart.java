package zalvario;

/**
 * One part of a frame: part list and part id (looked up in Game.partLists with the character's
 * chosen set), its centre offset from the feet, and the transform flags (bit 0 mirrors).
 */
public final class FramePart
{
    public int partList;
    public int partId;
    public int offsetX;
    public int offsetY;
    public int flags;
}
