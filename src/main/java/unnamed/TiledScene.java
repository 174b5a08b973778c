/*
 * Base for screens that draw only while RoomScreen.minigameRunning is set. Each draw clears the
 * screen, covers a rectangle with copies of the first tile and then lets the subclass paint on
 * top. updateState runs before any painting on each draw, and drawContent runs last.
 */
package unnamed;

public abstract class TiledScene extends ScreenObject
    //Base for screens that fill their area with a tiled image before
    //drawing their own content.
{
    public int x2;
    public int y2;
    public int width2;
    public int height2;

    public int frame = 0;
    public int state2;
    public boolean finished = false;

    public PalettedImage[] tiles;

    public long lastTime;

    /**
     * x2 to height2 hold the tiled rectangle and are kept apart from ScreenObject's own position
     * fields.
     */
    public TiledScene(int x, int y, int width, int height)
    {
        x2 = x;
        y2 = y;
        width2 = width;
        height2 = height;
        state2 = 0;
        finished = false;
    }

    public void update(long currentTime)
    {
        // The net effect is lastTime = currentTime whenever time moves forward; an earlier time
        // leaves it unchanged.
        if (lastTime < currentTime)
        {
            lastTime += currentTime - lastTime;
        }
    }

    public abstract void updateState();

    public abstract void drawContent(GraphicsWrapper g);

    public final boolean setState(int val)
    {
        state2 = val;
        return true;
    }

    public final boolean clearState()
    {
        state2 = 0;
        return true;
    }

    public final boolean setTiles(PalettedImage[] newTiles)
    {
        tiles = newTiles;
        return true;
    }

    public final void draw(GraphicsWrapper g)
    {
        if (!RoomScreen.minigameRunning)
        {
            return;
        }
        super.draw(g);

        updateState();

        g.resetClip();
        g.setColor(0xff);
        g.clearScreen();
        // With no tiles set, the screen is only cleared before drawContent.
        if (tiles != null && tiles.length > 0)
        {
            PalettedImage tile = tiles[0];
            // Tiles are laid from the bottom-right corner leftward and upward, so the last ones
            // can extend past the left and top edges. With x2 0, width 100 and tiles 32 wide,
            // columns start at 68, 36, 4 and -28.
            for (int x = x2 + width2; x > x2; )
            {
                x -= tile.getWidth();
                for (int y = y2 + height2; y > y2; )
                {
                    y -= tile.getHeight();
                    g.drawImage(tile, x, y, 0);
                }
            }
        }

        drawContent(g);
    }

    public int getFrame()
    {
        return frame;
    }

    public int getCurrentFrame()
    {
        return frame;
    }
}
