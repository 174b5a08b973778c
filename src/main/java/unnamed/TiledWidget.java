/*
 * Abstract base for a screen object that fills a rectangle with repeated copies of one tile image.
 * paint runs only while RoomScreen.minigameRunning is set: it draws the base object, calls
 * updateState, clears, tiles the first image over the area, then calls paintExtras for subclass
 * drawing. advance keeps timer moving forward only.
 */
package unnamed;

public abstract class TiledWidget extends ScreenObject {

  public int areaX;
  public int areaY; 
  public int areaWidth, areaHeight;
  public int frame = 0;
  public int animTick;
  public boolean enabled = false;
  public PalettedImage[] tiles;
  public long timer;
  
  public TiledWidget(int x, int y, int width, int height)
  {
    this.areaX = x; this.areaY = y;
    this.areaWidth = width; this.areaHeight = height;

    this.animTick = 0; /* init */
    this.enabled = false; /* init */
  }

  public void advance(long time)
  {
    // Only a newer time is taken; an equal or older one leaves timer as it is.
    if(timer >= time) return;
    timer += time - timer;
  } 

  public abstract void updateState();
  public abstract void paintExtras(GraphicsWrapper graphics);
  
  public final boolean setAnimTick(int tick)
  {
    animTick = tick;
    return true;
  }
  
  public final boolean resetAnimTick()
  {
    animTick = 0;
    return true;
  }
  
  public final boolean setTiles(PalettedImage[] tiles)
  {
    this.tiles = tiles;
    return true;
  }

  public final void paint(GraphicsWrapper graphics)
  {
    if(!RoomScreen.minigameRunning) return; /* only draw when enabled in settings */

    super.draw(graphics);
    updateState();
    
    int x = this.areaX; int y = this.areaY;
    int w = this.areaWidth; int h = this.areaHeight;
      
    /* reset clip */
    graphics.resetClip();

    /* background color */
    graphics.setColor(0xFF);
    graphics.clearScreen();

    /* paint tiles */
    if(tiles != null && tiles.length > 0)
    {
      PalettedImage tile = tiles[0];
      
      // Tiles are placed from the bottom-right corner toward the top-left, so full tiles align
      // with the right and bottom edges and a partial tile overhangs at the left and top. With x
      // 0, width 100 and 30-wide tiles, px takes 70, 40, 10 and -20.
      for(int px = x + w; px > x;) {
        px -= tile.getWidth();
        
        for(int py = y + h; py > y;) {
          py -= tile.getHeight();

          graphics.drawImage(tile, px, py, 0);
        }
      }
    }

    /* paint extras */
    paintExtras(graphics);
  }
  
  
  public int getFrame() {
  		return frame;
	}

  	public int getFrameIndex() {
  		return frame;
  	}
}
