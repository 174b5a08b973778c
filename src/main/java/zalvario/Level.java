package zalvario;

/**
 * One room: its name text id, the tile map ([row][col], positive values walkable), the
 * decorations, the placed objects and the player's start tile.
 */
public final class Level
{
    public int roomId;
    public int[][] tiles;
    public TileSprite[] sprites;
    public Grid[] grids;
    public int startX;
    public int startY;
}
