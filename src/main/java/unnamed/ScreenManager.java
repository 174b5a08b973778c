package unnamed;

import com.calnotra.base.CoreMidlet;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ScreenManager extends Canvas implements Runnable {

	// fields for jar manifest description and version
	private String description;
	private String version;
	
	private int progress = 0;
	public boolean wrongOrientation = false;
	public static ScreenManager instance;
	
	public abstract Image getSplashImage();
	public abstract void renderFrame(GraphicsWrapper g, int ticks);
	
	/**
	 * Indicates whether a black screen should be displayed instead of the
	 * game. Key input is ignored while this is set
	 */
	public boolean blackScreen = false;
	// =======================================================================
	// phase 1: hide screen and draw a progress bar
	// phase 2: normal game rendering
	// =======================================================================
	public int phase = 0;
	
	/**
	 * Sets the current progress shown by the loading bar
	 * @param percentage the loading progress. Should be a value between 0 and 100
	 */
	public final void setProgress( int percentage )
	{
		progress = percentage;
		repaintNow( );
	}
	
	/**
	 * Draws the progress bar that displays the percentage filled (set by a call to *setProgress()*)
	 * @param g graphics object to draw the progress bar
	 */
	public final void drawProgress( Graphics g )
	{
		// Centres a 200x10 bar. For example, on a 240x320 screen BAR_X = 20 and BAR_Y = 155.
		final int BAR_X = ( GraphicsWrapper.screenWidth - 200 ) >> 1, 
				  BAR_Y = ( GraphicsWrapper.screenHeight - 10 ) >> 1;
		
		g.setClip( 0, 0, GraphicsWrapper.screenWidth, GraphicsWrapper.screenHeight );
		
		// loading background
		g.setColor( 0x9FF7 );
		g.fillRect( 0, 0, GraphicsWrapper.screenWidth, GraphicsWrapper.screenHeight );

		// progress bar outline and fill colour
		g.setColor( 0x9BE6FF );
		// The outline sits 2 pixels outside the fill area on every side, enclosing the full 200x10
		// fill.
		g.drawRect( BAR_X - 2, BAR_Y - 2, 203, 13 );
		
		//draw progress bar completion
		g.fillRect( BAR_X, BAR_Y, progress * 2, 10 );
	}
	
	/**
	 * Switches to normal game rendering once loading is done
	 */
	public void onPhaseReady( )
	{
		phase = 2;
	}
	
	
	/**
	 * Own random number generator that can be used throughout the game.
	 * It is initialized at MIDlet starting up
	 */
	public Random random;

	/**
	 * The most recently constructed manager becomes the static instance, and exit() clears it
	 * again.
	 */
	public ScreenManager()
	{
		instance = this;
		buffer = new GraphicsWrapper( );
	}

	/**
	 * The MIDlet object that holds basic MIDlet operations (eg app properties reading)
	 */
	public CoreMidlet midlet;
	public GraphicsWrapper buffer;

	/** main worker thread */
	public Thread thread;
	
	/** is the thread running */
	public boolean running;
	public volatile boolean paused;
	private volatile boolean painting;
	
	public abstract void update();
	public abstract void handleEvent( int type, int param1, int param2 );
	public void onTick( int ms ) {}
	
	/** the state manager */
	public Scene stateManager;

	// ===========================================================================
	// lifecycle
	// ===========================================================================
	public final void start( CoreMidlet midlet )
	{
		random = new Random( System.currentTimeMillis( ) );
		
		// initialize variables
		this.midlet = midlet;
		thread = null;
		running  = false;
		
		// set full screen mode
		setFullScreenMode( true );
		// The thread is only created here. Nothing runs until startThread() is called, and running
		// becomes true inside run().
		thread = new Thread( this );
		
		readAppInfo( );
		initKeys( );
		updateScene( );
	}
	
	private void readAppInfo( )
	{
		// read manifest properties
		version = "V" + midlet.getAppProperty( "MIDlet-Version" );
		description = midlet.getAppProperty( "MIDlet-Description" );
		if ( description == null ) description = "Unknown";
	}
	
	/** A flag to indicate whether keys have been explicitly locked. While set,
	 *  the current menu's soft key handling is skipped.
	 */
	private boolean keysLocked = false;
	
	// =======================================================================
	// keys
	// =======================================================================
	private void initKeys( )
	{
		// soft keys
		int[] leftSoftKey = new int[] { -6 };
		int[] rightSoftKey = new int[] { -7 };
	}
	
	// =======================================================================
	// other methods
	// =======================================================================
	public final void sizeChanged( int width, int height )
	{
		// A width of exactly 320 is treated as landscape. Any other width clears wrongOrientation.
		if ( width == 320  )
		{
			wrongOrientation = true;
		} else
		{
			wrongOrientation = false;
		}	
		
		serviceRepaints( );
		updateScene( );
	}

	public static String messages[] = 
	{
			"This game can only be played in portrait mode",
			"Ce jeu ne fonctionne qu'en mode portrait",		//Fr
			"Questo gioco si può eseguire solo in modalità verticale",	//It
			"Dieses Spiel kann nur im Portrait-Modus gespielt werden.",	//De
			"Este aplicación sólo se puede jugar en vertical",	//Es
			"Este jogo só pode ser jogado em modo vertical"	//Pt
	};
	public void hideNotify( )
	{
		GameControl.timersActive = false;
		
		paused = true;
		
		// A negative index means there is no earlier menu to return to.
		int pausedHistoryIndex = MenuManager.getLastMenu( );
		
		// go back to the last menu if the menu being moved to is still the current one
		if ( pausedHistoryIndex >= 0 && MenuManager.isCurrentMenu( MenuManager.nextMenu ) )
		{
			MenuManager.goToMenu( pausedHistoryIndex );
		}
	}
	
	public final void showNotify( )
	{
		GameControl.timersActive = true;
		paused = false;
		
		updateScene( );
	}
	
	private void updateScene( )
	{
		update();
	}

	public final void startThread()
	{
		thread.start( );
	}
	
	@Override
	public final void paint( Graphics g )
	{
		// Checks run in priority order: orientation message, then loading bar, then black screen,
		// then normal rendering. Each returns before the next.
		if ( wrongOrientation )
		{
			g.setColor( 0x9FF7 );
			// The clip and fill use fixed 320x240 landscape bounds rather than
			// GraphicsContext.width and height.
			g.setClip( 0, 0, 320, 240 );
			g.fillRect( 0, 0, 320, 240 );
			
			try
			{
				TextRenderer.setGraphics( g );
				TextRenderer.drawLabel( MenuManager.localize( messages[ 0 ] ), 0, 240 );
			} catch ( Exception e )
			{
				System.out.println( "Exception e" + e );
			}
			
			return;
		}
		
		if ( phase == 1 )
		{
			// draw progress and return, no more
			// rendering here
			drawProgress( g );
			return;
		}
		
		if ( blackScreen )
		{
			g.setClip( 0, 0, 240, 320 );
			
			g.setColor( 0 );
			g.fillRect( 0, 0, 240, 320 );
			
			return;
		}
		
		// The painting flag stops a paint that arrives while one is already in progress from
		// rendering the menus again.
		if ( !running || paused || painting ) return;
		painting = true;
		
		buffer.graphics = g;
		TextRenderer.setGraphics( g ); // set the graphics used for drawing text
		
		MenuManager.paintMenus( buffer );
		
		painting = false;
	}

	public final void repaintNow()
	{
		repaint( );
		serviceRepaints( );
	}

	public final void run()
	{
		running = true;
		// The phase moves 0 -> 1 on the first pass, and 1 -> 2 on a later pass while not paused.
		// Only phase 2 drives repaints.
		while ( running )
		{
			if ( phase == 2 )
			{
				if ( !paused && !painting )
				{
					repaint( );
					serviceRepaints( );
				} else
				{
					try
					{
						// This gives other threads a turn while rendering is skipped. The loop
						// still spins until running is cleared.
						Thread.yield( );
					} catch ( Exception ex )
					{
						ex.printStackTrace( );
					}
				}
			} else if ( phase == 1 )
			{
				if ( !paused ) onPhaseReady( );
			} else
			{
				phase = 1;
			}
		}

	}

	public void unlockKeys()
	{
		keysLocked = false;
	}
	
	public void lockKeys()
	{
		keysLocked = true;
	}

	/**
	 * Bit mask of the actions (as returned by keyToAction) currently held
	 */
	private int keysHeld;

	public final void keyPressed( int keyCode )
	{
		// in menus 9 and 33 the 5 and fire keys act as the right soft key
		if ( ( keyCode == Canvas.KEY_NUM5 || keyCode == -5 )
				&& ( MenuManager.currentMenuId == 9
				  || MenuManager.currentMenuId == 33 ) )
		{
			keyCode = -7;
		}

		// Ignore input while the landscape message or black screen is shown, or when no menu
		// exists to receive it.
		if ( wrongOrientation  || blackScreen || !MenuManager.hasCurrentMenu() ) return;
		
		// ignore key presses if this flag is set
		if ( paused ) return;
		
		// let the game handle digit keys first
		if ( keyCode - KEY_NUM0 >= 0  && (keyCode - KEY_NUM0 ) <= 9
			&& onDigit( keyCode - KEY_NUM0 ) )
		{
			return;
		}
		
		// translate to action
		keyCode = keyToAction( keyCode );
		
		// Unmapped keys translate to 0, which leaves keysHeld unchanged.
		markHeld( keyCode );
		
		// try passing by our menu first
		if ( !keysLocked && MenuManager.currentMenu.handleSoftKey( keyCode ) )
		{
			return;
		}
		
		// try custom key handler
		if ( onAction( keyCode ) )
		{
			return;
		}
		
		// try a few more actions
		switch ( keyCode )
		{
		// Cases 1 and 4 are the UP and DOWN actions returned by keyToAction.
		case 1: // up
			MenuManager.selectPrevious( );
			break;
		case 4: // down
			MenuManager.selectNext( );
			break;
		}
		
		// pass it to the menu again
		MenuManager.currentMenu.handleNavigationKey( keyCode );
		
		onKeysHandled();
	}

	/**
	 * Called at the end of {@link ScreenManager#keyPressed(int)} when
	 * no menu action was processed and no event was handled. Override
	 * this method to provide additional key handling logic
	 */
	public abstract boolean onKeysHandled( );

	public final void keyReleased( int keyCode )
	{
		// ignore key releases if this flag is set
		if ( wrongOrientation || blackScreen || paused ) return;
		
		// translate to action
		keyCode = keyToAction( keyCode );
		
		markReleased( keyCode );
		
		// try passing by state first
		if ( onActionReleased( keyCode ) )
		{
			return;
		}
	}

	/**
	 * Overriding classes should handle the key that was pressed. Returning true
	 * skips the default menu handling of the key
	 * @param action the action
	 * @return did the implementing class handle this action
	 */
	public abstract boolean onAction( int action );

	/**
	 * Called as the root handler for number keys. Return true if the digit is
	 * handled and should not be treated by other parts of the app
	 * @param digit the digit that was pressed.
	 * @return did the implementing class handle this digit
	 */
	public abstract boolean onDigit( int digit );
	
	/**
	 * Overriding classes should handle the release of a key
	 * @param action the action
	 * @return did the implementing class handle this action
	 */
	public abstract boolean onActionReleased( int action );
	
	private void markHeld( int key )
	{
		// Each action is a distinct power of two, so several held keys can share this mask without
		// colliding.
		keysHeld |= key;
	}
	
	/** Untrack a previously held key
	 */
	private void markReleased( int key )
	{
		keysHeld &= ~key;
	}

	public final int keyToAction(int keyCode)
	{
		// Game actions are checked first, so a key that maps to a game action never reaches the
		// raw key code tests below.
		int game = this.getGameAction( keyCode );

		// d-pad and fire keys
		switch ( game )
		{
		case UP      : return 1;
		case RIGHT   : return 2;
		case DOWN    : return 4;
		case LEFT    : return 8;
		case FIRE    : return 16;
		}
		
		// soft keys and other action keys
		if ( keyCode == -6           ) return 32;
		if ( keyCode == -7           ) return 64;
		if ( keyCode == KEY_NUM1     ) return 128;
		if ( keyCode == KEY_NUM3     ) return 256;
		if ( keyCode == KEY_NUM7     ) return 512;
		if ( keyCode == KEY_NUM9     ) return 1024;
		if ( keyCode == KEY_POUND    ) return 2048;
		if ( keyCode == KEY_STAR     ) return 4096;
		
		return 0;
	}
	
	/**
	 * Called when the application should be terminated
	 */
	public void exit()
	{
		instance = null;
		midlet.endApp( );
	}

	/**
	 * The game must override this method, creating the screen for the
	 * given index
	 * @param index it must be the screen's index 
	 * @param resReader the {@link ResourceReader} to use when initializing
	 *        anything inside the screen
	 * @return the initialized {@link Screen}
	 * @throws IOException in case screen init failed
	 */
	public abstract ScreenObject getScreen( int index, DataReader resReader ) throws IOException;

	/**
	 * Draws a triangle pointing up, one line per row, starting at y and
	 * moving upwards
	 */
	public static void drawTriangleUp( Graphics g, int x, int y, int rows )
	{
		// Row i spans x - i to x + i. With rows = 3 the lines are 1, 3 and 5 pixels wide at y, y -
		// 1 and y - 2.
		for ( int diff = 0, i = 0; i < rows; ++i, y-- )
		{
			g.drawLine( x - diff, y, x + diff++, y );
		}
	}
	
	/**
	 * Draws a triangle pointing down, one line per row, starting at y and
	 * moving downwards
	 */
	public static void drawTriangleDown( Graphics g, int x, int y, int rows )
	{
		// The rows mirror drawTriangleUp but move downwards. With rows = 3 the widths are 1, 3 and
		// 5 at y, y + 1 and y + 2.
		for ( int diff = 0, i = 0; i < rows; ++i, y++ )
		{
			g.drawLine( x - diff, y, x + diff++, y );
		}
	}
	
}
