package zalvario;

/**
 * A placed thing in a room: x and y (tile coordinates for a TileSprite, world pixels for a Grid)
 * and the draw-order key depth that SceneRenderer sorts by.
 */
public class Position
{
    public int x;
    public int y;
    public int depth;
}
