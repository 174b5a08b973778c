/*
 * Forwards drawing calls to a MIDP Graphics that GameCanvas.paint assigns before each Menu.render.
 * It also keeps a static 240x320 screen size used for full-screen clips and clears. It changes the
 * plain calls in only a few places: drawRect covers exactly width by height, drawBorder treats a
 * colour of 0 as "skip", and drawImage loads a PalettedImage on demand.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A wrapper used as the base graphics object for the game to hide native
 * implementation.
 * 
 */
public final class GraphicsWrapper
{

    public final void setClip( int clipX, int clipY, int clipWidth, int clipHeight )
    {
        graphics.setClip( clipX, clipY, clipWidth, clipHeight );
    }


    public final void resetClip()
    {
        // Uses the static size rather than the real canvas size, so the clip is always 240x320
        // unless these fields are reassigned.
        graphics.setClip( 0, 0, screenWidth, screenHeight );
    }

    

    
    public final int getClipHeight()
    {
        return graphics.getClipHeight();
    }

    public final int getClipWidth()
    {
        return graphics.getClipWidth();
    }

    public final int getClipX()
    {
        return graphics.getClipX();
    }

    public final int getClipY()
    {
        return graphics.getClipY();
    }

    

    
    public final void setColor( int color )
    {
        graphics.setColor( color );
    }

    public final void drawLine( int x1, int y1, int x2, int y2 )
    {
        graphics.drawLine( x1, y1, x2, y2 );
    }


    public final void drawRect( int x, int y, int width, int height )
    {
        // MIDP drawRect outlines width + 1 by height + 1 pixels, so subtracting 1 makes a 10x10
        // call cover exactly 10x10 pixels, the same area as fillRect.
        graphics.drawRect( x, y, width - 1, height - 1 );
    }

    public final void fillRect( int x, int y, int width, int height )
    {
        graphics.fillRect( x, y, width, height );
    }

    public final void clearScreen()
    {
        // Fills with whatever colour was set last, so call setColor first.
        graphics.fillRect( 0, 0, screenWidth, screenHeight );
    }

    public final void drawBorder( int bgColor, int lineColor, int borderX, int borderY, int borderWidth, int borderHeight )
    {
        // A colour of 0 means "leave out this part", so a black fill or black outline can't be
        // requested through this method.
        if ( bgColor != 0 )
        {
            setColor( bgColor );
            fillRect( borderX, borderY, borderWidth, borderHeight );
        }
        if ( lineColor != 0 )
        {
            setColor( lineColor );
            drawRect( borderX, borderY, borderWidth, borderHeight );
        }
    }


    public static int screenHeight = 320;
    public static int screenWidth = 240;

    public final void drawImage( PalettedImage asset, int x, int y, int anchor )
    {
        if ( asset == null || graphics == null)
            return;
            
            // ensureLoaded runs before getImage, and if the image is still null afterward, nothing
            // is drawn.
            asset.ensureLoaded();
        final Image image;
        if ( ( image = asset.getImage() ) != null )
        {
            graphics.drawImage( image, x, y, anchor );
        }
    }

    /**
     * Stays null until the first paint, and drawImage returns early in that case.
     */
    public Graphics graphics = null;

    /**
     * The stat-change panel (BuffManager) calls this after drawing; this wrapper draws straight
     * to the screen's graphics, and nothing in the code flushes.
     */
    public static void flush()
    {
    }
}
