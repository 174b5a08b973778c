/*
 * Abstract base for a minigame backdrop. paint clears the screen, covers the area at (x, y) of
 * width2 by height2 with copies of the first tile, then hands over to drawContent. Subclasses
 * supply update, which runs once per paint before drawing, and drawContent. state2 and active are
 * kept for subclasses, and setState and resetState always return true. Nothing is painted unless
 * RoomScreen.minigameRunning is set.
 */
package unnamed;

public abstract class TiledBackdrop extends ScreenObject
{
    protected int x, y, width2, height2 = 149;
    private int frame = 0;
    protected int state2;
    protected boolean active = false;

    protected PalettedImage[] tiles;
    protected long lastTime;    
    
    public TiledBackdrop(int x, int y, int width)
    {
        this.x = x;
        this.y = y;
        width2 = width;
        // Replaces the 149 from the field initializer.
        height2 = 119;
        state2 = 0;
        active = false;
    }

    public void updateTime(long delta)
    {
        // lastTime only moves forward: it becomes the larger of itself and delta.
        if (lastTime < delta) lastTime += (delta - lastTime); 
    }
    
    public abstract void update();
    public abstract void drawContent(GraphicsWrapper g);

    public final boolean setState(int val)
    {
        state2 = val;
        return true;
    }

    public final boolean resetState()
    {
        state2 = 0;
        return true;
    }

    public final boolean setTiles(PalettedImage[] mb)
    {
        tiles = mb;
        
        return true;
    }
    
    public final void paint(GraphicsWrapper g)
    {
        // Without a running minigame, neither update nor any drawing happens.
        if (!RoomScreen.minigameRunning) return;
        
        super.draw(g);
        
        update();
        
        // Set up and paint background
        g.resetClip();
        g.setColor(255);
        g.clearScreen();
        
        if (tiles != null) 
        {
            if (tiles.length > 0)
            {
                PalettedImage tile = tiles[0];

                // Step back by a tile before each draw, from the far edge towards the origin
                for (int sx = x+width2; sx > x; )
                {   
                    // Tiles line up with the right and bottom edges. With x 0, width2 100 and
                    // 32-pixel tiles, the columns start at 68, 36, 4 and -28, so the last column
                    // spills left of x.
                    sx -= tile.getWidth();
                    for (int sy = y+height2; sy > y; )
                    {
                        sy -= tile.getHeight();
                        g.drawImage(tile, sx, sy, 0);
                    }
                }
            }
        }

        drawContent(g);        
    }    

    public int getStyle()
    {
        return 0;
    }    
    
    public final boolean isActive()
    {
        return active;
    }
}
