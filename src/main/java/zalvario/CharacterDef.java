package zalvario;

import javax.microedition.lcdui.Graphics;

/**
 * A character type (index 0 is the player): name text, attribute values, actions, the chosen part
 * set per part list, the palette row per palette slot, and the cache of rasterised frames
 * ([animation][frame]). spriteIndex, facing and flags are the player's saved state.
 */
public final class CharacterDef
{
    public int index;
    public int nameId;
    public int id;
    public int[] values;
    public PendingAction[] pending;
    public int[] partIndices;
    public int[] paletteRows;
    public int[] colorMap;
    public RasterFrame[][] frames;
    public int spriteIndex;
    public int[] facing = new int[0];
    public int flags;

    public CharacterDef(int index)
    {
        this.index = index;
    }

    // The friends list (Reporter) asks for a portrait here; nothing in the code draws one.
    public void draw(Graphics g, int x, int y)
    {
    }
}
