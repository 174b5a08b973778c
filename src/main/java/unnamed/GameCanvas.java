/*
 * Draws a loading bar, then the game screen, and turns raw key events into bit flags for the menu
 * system. run() advances a small state machine (0 moves to 1, and 1 moves to 2 when not paused).
 * It then queues itself again with callSerially, so each later step runs on the display's event
 * thread. paint() picks the loading bar in state 1, a black screen when blanked, and otherwise a
 * Menu.render through the shared GraphicsWrapper. init must come before startThread, because init
 * creates the thread that startThread starts.
 */
package unnamed;

import com.calnotra.base.CoreMidlet;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The main canvas that handles drawing, key input and the loading and run
 * states of the game.
 * 
 */
public abstract class GameCanvas
    extends Canvas
    implements Runnable
{

    public abstract void update();

    public abstract boolean isReady();

    public abstract Image createBackground();

    public abstract boolean onKeyUp( int keyCode );

    public abstract void renderFrame( GraphicsWrapper g, int ticks );

    public void onTick( int currentMemory )
    {
    }

    public final void setProgress( int value )
    {
        // Progress is read as 0 to 100, since drawLoadingBar fills progress * 2 pixels of a
        // 200-pixel bar.
        progress = value;
        // serviceRepaints inside repaintNow makes the new bar appear before this call returns,
        // even while loading blocks the caller.
        repaintNow();
    }


    public final void drawLoadingBar( Graphics g )
    {   
        final int barWidth = 200;
        final int barHeight = 10;
        // On the 240x320 screen this centres the bar at x = (240 - 200) >> 1 = 20 and y = (320 -
        // 10) >> 1 = 155.
        final int barX = ( GraphicsWrapper.screenWidth - barWidth ) >> 1;
        final int barY = ( GraphicsWrapper.screenHeight - barHeight ) >> 1;
        
        g.setClip( 0 , 0 , GraphicsWrapper.screenWidth , GraphicsWrapper.screenHeight );

        // draw background
        g.setColor( 0x00009FF7 );
        g.fillRect( 0 , 0 , GraphicsWrapper.screenWidth , GraphicsWrapper.screenHeight );
        
        // progress bar border
        g.setColor( 0x009BE6FF );
        // The raw MIDP drawRect covers width + 1 pixels, so this border spans x 18 to 221 and y
        // 153 to 166. That leaves a 2-pixel gap on each side of the bar at 20..219 by 155..164.
        g.drawRect( barX - 2 , barY - 2 , 203 , 13 );

        // draw the progress
        g.fillRect( barX , barY , progress * 2 , barHeight );
    }

    public void setRunState()
    {
        state = 2;
    }


    public GameCanvas()
    {
        // A single static reference lets objects such as MosaicTile reach the canvas without being
        // handed it; exit() clears it again.
        GameCanvas.instance = this;
        screen = new GraphicsWrapper();
    }

    public final void init( CoreMidlet midlet )
    {
        random = new Random( System.currentTimeMillis() );
        this.midlet = midlet;
        thread = null;
        running = false;
        //
        // Initialize
        //
        setFullScreenMode( true );
        // The thread is only created here and started later by startThread, so startThread before
        // init would fail on a null thread.
        thread = new Thread( this );
        readAppInfo();
        initConstants();
    }

    private void readAppInfo()
    {
        new StringBuffer().append( "V" ).append( midlet.getAppProperty( "MIDlet-Version" ) ).toString();
        description = midlet.getAppProperty( "MIDlet-Description" );
        if ( description == null )
        {
            description = "Unknown";
        }
    }

    private void initConstants()
    {
        (new int[ 1 ])[ 0 ] = -6;
        (new int[ 1 ])[ 0 ] = -7;
    }

    public void sizeChanged( int width, int height )
    {
    }

    public void hideNotify()
    {
        // stop sound
        SoundPlayer.stopAll();

        // stop timers
        GameControl.timersActive = false;
        
        // mark the canvas as paused
        paused = true;

        // return to the saved menu if the initial menu is showing
        final int id = Menu.getSavedMenu();
        final int initial = Menu.initialMenu;
        if ( id >= 0 )
        {
            // The saved menu is restored only when the initial menu is showing; any other current
            // menu is left as it is when the app is hidden.
            if ( Menu.isCurrentMenu( initial ) )
            {
                Menu.goToMenu( id );
            }
        }
    }

    public void showNotify()
    {
        paused = false;

        // start timers
        GameControl.timersActive = true;
        // Timers are switched back on before update runs, so the update sees them active.
        GameCanvas.instance.update();
    }

    public abstract void onPointer( int key, int start, int count );

    
    public final void startThread()
    {
        thread.start();
    }

    public void paint( Graphics graphics )
    {
        if ( state == 1 )
        {
            drawLoadingBar( graphics );
            
            return;
        }
        // The blank screen is a fixed 240x320 black fill that skips menu rendering, and keyPressed
        // and keyReleased ignore input while it is set.
        if (blanked)
        {
        	graphics.setClip(0,0,240,320);
        	graphics.setColor(0);
        	graphics.fillRect(0,0,240,320);
        	
        	return;
        }

        if ( !running || paused || painting )
            return;

        // The painting flag lets run() see that a paint is in progress and yield instead of asking
        // for another repaint.
        painting = true;
        screen.graphics = graphics;
        TextRenderer.setGraphics( graphics );
        Menu.render( screen );
        painting = false;
    }

    public abstract boolean onDigit( int digit );

    
    public abstract boolean onKeyDown( int keyCode );

    public final void repaintNow()
    {
        repaint();
        serviceRepaints();
    }

    public void run()
    {
        running = true;
        // State 0 only moves to 1 so the loading bar is shown. State 1 moves to 2 only while not
        // paused, and state 2 repaints each step unless a paint is running or the app is paused.
        if ( running )
        {
            if ( state == 2 )
            {
                if ( !paused && !painting )
                {
                    repaint();
                    serviceRepaints();
                }
                else
                {
                    try
                    {
                        Thread.yield();
                    }
                    catch ( java.lang.Exception ex )
                    {
                        ex.printStackTrace();
                    }
                }
            }
            else if ( state == 1 )
            {
                if ( !paused )
                {
                    setRunState();
                }
            }
            else
            {
                state = 1;
            }
        }
        // callSerially queues this object to run again after pending paint events, which makes the
        // loop repeat without a sleep.
        Display.getDisplay( midlet ).callSerially( this );
    }

    public void enableKeys()
    {
        keysLocked = false;
    }

    public void disableKeys()
    {
        keysLocked = true;
    }

    public void keyPressed( int key )
    {
        if ( state == 1 )
            return;

        if ( blanked )
            return;

        if ( !Menu.hasCurrentMenu() )
            return;

        if ( paused )
            return;

        // Key codes 48 to 57 are the MIDP number keys '0' to '9'. onDigit gets the first chance at
        // them, and if it consumes one, the key is never mapped or added to heldKeys.
        if ( ( key - 48 ) >= 0 && ( key - 48 ) <= 9 )
        {
            if ( onDigit( key - 48 ) )
                return;
        }



        key = mapKey( key );
        // An unmapped key maps to 0, and OR-ing 0 leaves heldKeys unchanged.
        addKeyBit( key );


        // Locking keys only skips the menu's consumeKey; onKeyDown, list navigation and handleKey
        // still receive the key.
        if ( !keysLocked && Menu.currentMenu.consumeKey( key ) )
        {
            return;
        }
        if ( onKeyDown( key ) )
        {
            return;
        }
        
        // For every menu id except the seven listed, the up flag (1) selects the previous entry
        // and the down flag (4) selects the next one before the menu handles the key.
        if ( Menu.currentMenuId != 65 && Menu.currentMenuId != 67 && Menu.currentMenuId != 34
            && Menu.currentMenuId != 0 && Menu.currentMenuId != 40 && Menu.currentMenuId != 9
            && Menu.currentMenuId != 69 )

        {
            switch ( key )
            {
                case 1:
                    Menu.selectPrevious();
                    break;
                    
                case 4:
                    Menu.selectNext();
                    break;
            }

        }

        Menu.currentMenu.handleKey( key );
        isReady();
        return;
    }


    public void keyReleased( int key )
    {    
        if ( state == 1 )
            return;

        if ( blanked )
            return;
        
        if (paused )
            return;

        key = mapKey( key );
        removeKeyBit( key );
        if ( onKeyUp( key ) );

    }


    private void addKeyBit( int key )
    {
        // Each mapKey result is a single bit, so several keys can be held at once; pressing up and
        // fire gives heldKeys = 1 | 16 = 17.
        heldKeys |= key;
    }

    private void removeKeyBit( int key )
    {
        heldKeys &= ~key;
    }

    /**
     * Game actions are checked first: UP gives 1, RIGHT gives 2, DOWN gives 4, LEFT gives 8 and
     * FIRE gives 16. Raw codes come after that. For example, the '2' key (50) with no game action
     * falls through to the key == 50 test and also gives 1, and '#' (35) gives 2048.
     */
    public final int mapKey( int key )
    {
        final int gameAction;
        if ( ( gameAction = getGameAction( key ) ) == 1 )
            return 1;
        if ( gameAction == 5 )
            return 2;
        if ( gameAction == 6 )
            return 4;
        if ( gameAction == 2 )
            return 8;
        if ( gameAction == 8 )
            return 16;
        if ( key == -6 )
            return 32;
        if ( key == -7 )
            return 64;
        if ( key == 49 )
            return 128;
        if ( key == 51 )
            return 256;
        if ( key == 55 )
            return 512;
        if ( key == 57 )
            return 1024;
        // 2, 4, 6 and 8 are directions on a phone whose game actions leave them out.
        if ( key == 50 )
            return 1;
        if ( key == 54 )
            return 2;
        if ( key == 56 )
            return 4;
        if ( key == 52 )
            return 8;
        if ( key == 35 )
            return 2048;
        if ( key == 42 )
            return 4096;

        return 0;
    }

    public void exit()
    {
        // Clearing the static reference first means nothing can reach this canvas through instance
        // while endApp shuts down.
        GameCanvas.instance = null;
        midlet.endApp();
    }


    public abstract ScreenObject createObject( int type, DataReader in )
        throws IOException;

    public static GameCanvas instance;

    public GraphicsWrapper screen;

    public Random random;

    public Scene currentScene;

    public CoreMidlet midlet;

    public Thread thread;

    private int progress = 0;

    private boolean keysLocked = false;

    private int heldKeys;

    
    private boolean painting;

    public boolean running;

    public boolean paused;

    
    private String description;

    
    public int state = 0;
    
    public boolean blanked=false;
    


    /**
     * Each row is 2 * mp + 1 pixels wide. The one-pixel tip is at (xp, yp) and each row above it
     * is one pixel wider per side, so heightp 3 draws widths 1, 3 and 5 on rows yp, yp - 1 and yp
     * - 2.
     */
    public static void drawTriangleUp( Graphics g, int xp, int yp, int heightp )
    {
        int mp = 0;
        for ( int i = 0; i < heightp; i++ )
        {
            g.drawLine( xp - mp, yp, xp + mp, yp );
            yp--;
            mp++;
        }
    }

    /**
     * Same rows as drawTriangleUp, but they go downward: the tip is at (xp, yp) and heightp 3
     * gives widths 1, 3 and 5 on rows yp to yp + 2.
     */
    public static void drawTriangleDown( Graphics g, int xp, int yp, int heightp )
    {
        int mp = 0;
        for ( int i = 0; i < heightp; i++ )
        {
            g.drawLine( xp - mp, yp, xp + mp, yp );
            yp++;
            mp++;
        }
    }
}
