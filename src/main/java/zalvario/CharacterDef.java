package zalvario;

import javax.microedition.lcdui.Graphics;

import unnamed.GraphicsWrapper;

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
    // Set before stat rows are drawn (4 on the stats page, 0 and 4 in turn on the stat-change
    // panel); nothing reads it.
    public static int layout;

    public CharacterDef(int index)
    {
        this.index = index;
    }

    // The friends list (Reporter) asks for a portrait here; nothing in the code draws one.
    public void draw(Graphics g, int x, int y)
    {
    }

    // The stats page (MenuScreen) and the stat-change panel (BuffManager) ask for one stat row
    // here (stat, its value or change, the change's sign) and its height back; nothing in the
    // code draws one.
    public int draw(GraphicsWrapper g, int x, int y, int stat, int value, int direction)
    {
        return 0;
    }
}
