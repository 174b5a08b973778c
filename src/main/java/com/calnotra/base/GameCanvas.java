/*
 * Abstract full-screen canvas that drives the game loop, draws frames and routes key input. run()
 * re-queues itself through callSerially on every pass and moves the phase from uninitialised to
 * loading to running; once running, each pass repaints unless the canvas is paused or already
 * painting. paint shows a loading bar, a black screen, or the renderer, Text and SceneManager
 * layers, in that order. Key codes become bit flags, which pass through digit handling,
 * SceneManager.input, the subclass's onAction and SceneManager's up and down handlers. init must
 * run before gameThread is started, and the constructor publishes the shared instance.
 */
package com.calnotra.base;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import unnamed.DataStreamReader;
import unnamed.GameData;
import unnamed.Widget;
import unnamed.GfxContext;
import unnamed.SceneManager;
import unnamed.StringTable;

public abstract class GameCanvas extends Canvas implements Runnable {

	/**
	 * Bits of flags: running is set on the loop's first pass, paused follows hide and show, and
	 * painting keeps a paint from re-entering.
	 */
	private static final int RUNNING_FLAG = 0x01;
	private static final int PAUSE_FLAG = 0x02;
	private static final int PAINT_FLAG = 0x04;

	// Phases of the game loop
	private static final int PHASE_LOADING = 1;
	/**
	 * run() moves phase from 0 to PHASE_LOADING on its first running pass and to PHASE_RUNNING on
	 * the next; it never moves back.
	 */
	private static final int PHASE_RUNNING = 2;

	// Key flags produced by mapKeyCode()
	public static final int keyUp = 1;
	public static final int keyRight = 2;
	public static final int keyDown = 4;
	public static final int keyLeft = 8;
	public static final int keySelect = 16;
	public static final int keyLeftSoft = 32;
	public static final int keyRightSoft = 64;
	/**
	 * Each key flag is its own bit, so pressedKeys can hold several at once; up and right held
	 * together give 3.
	 */
	public static final int VALUE_1 = 128;
	public static final int VALUE_3 = 256;
	public static final int VALUE_7 = 512;
	public static final int VALUE_9 = 1024;
	public static final int VALUE_POUND = 2048;
	public static final int VALUE_STAR = 4096;

	/**
	 * Set by the constructor and cleared by shutdown(); the most recently constructed canvas is
	 * the one kept.
	 */
	public static GameCanvas instance;

	private int flags;
	private CoreMidlet midlet;
	public Thread gameThread;

	private String appDescription;
	private String versionText;
	public Random random;
	public GameData data;

	///////////////////////// Renderer //////////////////////////

	// Set while the screen should only show black
	protected boolean blanked = false;
	protected GfxContext renderer;

	public abstract void update();

	public abstract boolean onAction(int keyFlag);

	public abstract boolean onActionRelease(int keyFlag);

	public abstract boolean onDigit(int digit);

	protected boolean running () {
		return (flags & RUNNING_FLAG) != 0;
	}

	private void setRunning (boolean running) {
		if (running) flags |= RUNNING_FLAG;
		else flags &= ~RUNNING_FLAG;
	}
	private boolean painting () {
		return (flags & PAINT_FLAG) != 0;
	}
	private void setPainting (boolean painting) {
		if (painting) flags |= PAINT_FLAG;
		else flags &= ~PAINT_FLAG;
	}
	protected boolean paused () {
		return (flags & PAUSE_FLAG) != 0;
	}
	private void setPaused (boolean paused) {
		if (paused) flags |= PAUSE_FLAG;
		else flags &= ~PAUSE_FLAG;
	}

	// What to do when the size is changed
	protected void sizeChanged(int w,int h)
	{

	} // sizeChanged()

	// What to do when the canvas is hidden.
	public void hideNotify()
	{
		// Pause while hidden.
		setPaused (true);

		// Dismiss the current scene if it allows it
		int sceneId = SceneManager.getCurrentIndex ();
		int state = SceneManager.nextIndex;
		// A negative id means there is no current scene; the scene is dismissed only when
		// canDismiss allows it for the manager's current state.
		if ( (sceneId >= 0) && (SceneManager.isCurrent (state)) ) SceneManager.switchScene (sceneId);
	} // hideNotify()

	// What to do when the screen comes back
	protected void showNotify()
	{
		// Only clears the pause; a scene dismissed in hideNotify is not brought back here.
		setPaused (false);
	} // showNotify()

	public final boolean isRunning ()
	{
		return running ();
	}

	protected void paint(Graphics g)
	{
		// See what our phase is
		if (phase == PHASE_LOADING)
		{
			// Centre a 100x10 progress bar
			int barX = GfxContext.screenWidth - 100 >> 1;
			// Subtraction binds before the shift, so a 240x320 screen places the 100x10 bar at
			// (70, 155).
			int barY = GfxContext.screenHeight - 10 >> 1;

			g.setClip (0, 0, GfxContext.screenWidth, GfxContext.screenHeight);

			g.setColor (0x009FF7);
			g.fillRect (0, 0, GfxContext.screenWidth, GfxContext.screenHeight);

			g.setColor (0x9BE6FF);
			// The outline sits 2 pixels outside the bar on each side: 103 wide from barX-2 reaches
			// barX+101.
			g.drawRect (barX - 2, barY - 2, 103, 13);

			// loadProgress is the fill width in pixels, so values from 0 to 100 fill the bar.
			g.fillRect (barX, barY, loadProgress, 10);

			return;
		} // if (isLoading)

		// If we've blanked then fill the screen with black.
		if (blanked)
		{
			// Uses a fixed 240x320 area, not the renderer's screen size.
			g.setClip (0, 0, 240, 320);
			g.setColor (0);
			g.fillRect (0, 0, 240, 320);
			return;
		} // if (blanked)

		// Skips the frame unless running, not paused and not already painting; while painting,
		// run() also yields instead of repainting.
		if (! (running () && !paused () && !painting ()) )
			return;

		// Set the painting flag
		setPainting (true);

		// Drawing order sets layering: the game scene first, then text, then the scene panels on
		// top.
		renderer.graphics = g;

		StringTable.setGraphics (g);

		SceneManager.drawScene(renderer);

		// Reset the flag
		setPainting (false);

	} // paint()


	///////////////////////// Thread //////////////////////////

	private boolean firstRun = true;
	private int loadProgress = 0;

	// Phase 0: Uninitialized.
	// Phase 1: Loading bar is shown.
	// Phase 2: Everything is running normally.  Do our job and repaint.
	private int phase = 0;


	protected final void setLoadProgress (int progress)
	{
		// repaint plus serviceRepaints forces an immediate paint, so the bar updates even while
		// the caller stays busy loading.
		loadProgress = progress;
		this.repaint ();
		this.serviceRepaints ();
	} // setLoadProgress ()

	protected void advancePhase ()
	{
		// run() calls this on the pass after the phase becomes loading.
		phase = PHASE_RUNNING;
	} // advancePhase ()

	public GameCanvas() {
		GameCanvas.instance = this;
		renderer = new GfxContext();
	}

	/**
	 * Initializes the canvas for its midlet.
	 * @param midlet CoreMidlet The parent midlet that owns this canvas
	 */
	public final void init(CoreMidlet midlet)
	{
		// Seeded from the clock, so each launch produces a different sequence.
		random = new Random (System.currentTimeMillis ());

		// Set the reference
		this.midlet = midlet;

		// Do our our initialization
		gameThread = null;
		// Stays false until run() executes its first pass, so isRunning() reports false until the
		// thread has actually run.
		setRunning (false);

		// Set it to the full screen mode
		this.setFullScreenMode(true);

		// Make a new game thread; CoreMidlet.startApp() starts it.
		gameThread = new Thread (this);

		// Get our version
		versionText = "V" + midlet.getAppProperty("MIDlet-Version");
		// versionText turns a missing property into "Vnull" through string concatenation, whereas
		// the description falls back to "Unknown".
		appDescription = midlet.getAppProperty("MIDlet-Description");
		if (appDescription == null) appDescription = "Unknown";

	} // init()

	/////////////////////////////////////////////////////////////////////////////////////////////							GAME LOOP							///////////////////////////////////////////////////////////////////////////////////////////
	public void run()
	{
		// Mark as running on the first pass.
		if (firstRun)
		{
			// The first call arrives on gameThread; later calls come through callSerially on the
			// display's event thread.
			setRunning (true);
			firstRun = false;
		} // if (firstRun ())

		// Move along with our loop
		if (running ())
		{
			// See what our phase is
			if (phase == PHASE_RUNNING)
			{
				// Advance our machine if we're not paused
				if (paused () || painting ())
				{
					// While paused or mid-paint, a pass only yields; the callSerially call below
					// still re-queues the loop.
					try {Thread.yield ();}
					catch (Exception e) {e.printStackTrace ();}
				} else {
					// Repaint, then move on.
					this.repaint ();
					// serviceRepaints waits for the pending paint to finish, so each pass draws at
					// most one frame.
					this.serviceRepaints ();
				}
			} else if (phase == PHASE_LOADING) {
				// Advance the next game phase.
				advancePhase ();
			} else {
				// So that here, the next time we go around it'll load the next
				// bit.
				phase = PHASE_LOADING;
			} // if (isLoading)
		} // if (running)

		// Call us again!
		Display.getDisplay(midlet).callSerially(this);
	} // run()

	/*
		For the pause keys and button keys and stuff.
	 */
	private boolean holdEnabled = false;
	public void disableHold ()
	{
		holdEnabled = false;
	} // disableHold ()
	/**
	 * With hold enabled, keyPressed skips SceneManager.input.consumes, so every mapped key reaches
	 * onAction.
	 */
	public void enableHold ()
	{
		holdEnabled = true;
	}

	// Copy of the pressed keys.
	private int pressedKeys;

	////////// KEY HANDLING //////////

	protected void keyPressed(int keyCode) {
		// Do nothing if we're using the black screen
		if (blanked) {
			return;
		}

		// Ignore keys while the scene manager isn't taking input.
		if (!SceneManager.isActive()) {
			return;
		}

		// If we're paused, we still don't want to do anything.
		if (paused()) {
			return;
		}
		// Codes 48 to 57 are the digit keys. onDigit receives 0 to 9, and when it returns true the
		// key is neither mapped nor recorded. Otherwise the digit continues to mapping, so 2
		// becomes keyUp.
		if (keyCode - 48 >= 0 && keyCode - 48 <= 9 && onDigit(keyCode - 48)) {
			return;
		}
		// map the key
		int keyFlag = mapKeyCode(keyCode);

		// Set this key as pressed down.
		pressedKeys |= keyFlag;

		// Unless holding is enabled, let the scene manager's input take the key first.
		if (!holdEnabled && SceneManager.activeScene.onKeyInput(keyFlag)) {
			// With hold off, the scene manager's input gets the first chance at the key; when it
			// consumes the key, onAction and press are skipped, though pressedKeys already
			// includes the flag.
			return;
		}

		// Ask what the subclass wants to do
		if (onAction(keyFlag)) {
			return;
		}

		// Up and down reach SceneManager in every mode except 14, 6 and 0. If onAction returned
		// true above, neither this step nor input.press runs.
		if (SceneManager.sceneIndex != 14 &&
				SceneManager.sceneIndex != 6
				&& SceneManager.sceneIndex != 0) {
			switch (keyFlag) {
			case keyUp:
				SceneManager.previousItem();
				break;
			case keyDown:
				SceneManager.nextItem();
				break;
			}
		}

		SceneManager.activeScene.onKey(keyFlag);

	} // keyPressed()

	protected void keyReleased(int keyCode) {
		// Do nothing if we're using the black screen
		if (blanked) {
			return;
		} // if (blanked)

		// If we're paused, we still don't want to do anything.
		if (paused()) {
			return;
		} // if (paused ())

		// map the key
		int keyFlag = mapKeyCode(keyCode);

		// This key is no longer down.
		pressedKeys &= ~keyFlag;

		// Releases skip the acceptsInput check that keyPressed makes, so a flag set earlier is
		// cleared even while the scene manager ignores input.
		if (onActionRelease(keyFlag)) {
			return;
		} // if (onActionRelease)

	} // keyReleased()

	//
	//Function: mapKeyCode(int) => returns: int
	//
	private final int mapKeyCode(int keyCode) {
		// Some keys (usually the softkeys) are mapped differently on different phones.
		// This is what we can do about it.
		int flags = 0;
		// Game actions are tested first, so a phone that maps 2, 4, 6 and 8 to directions is
		// handled here; the numeric fallbacks at the end apply only when getGameAction gives no
		// direction. Unmapped keys return 0.
		int gameAction = getGameAction(keyCode);
		if (gameAction == Canvas.UP) {
			flags = (keyUp);
		} else if (gameAction == Canvas.RIGHT) {
			flags = (keyRight);
		} else if (gameAction == Canvas.DOWN) {
			flags = (keyDown);
		} else if (gameAction == Canvas.LEFT) {
			flags = (keyLeft);
		} else if (keyCode == 53) {
			// 5 selects, except in modes 14 and 0
			flags = (SceneManager.sceneIndex != 14 && SceneManager.sceneIndex != 0) ? keySelect : 53;
		} else if (gameAction == Canvas.FIRE) {
			// Key 5 is tested before FIRE, so in modes 14 and 0 it returns the raw code 53 even if
			// the phone maps 5 to FIRE.
			flags = (keySelect);
		} else if (keyCode == -6) {
			flags = (keyLeftSoft);
		} else if (keyCode == -7) {
			flags = (keyRightSoft);
		} else if (keyCode == 49) {
			// 1
			flags = VALUE_1;
		} else if (keyCode == 51) {
			// 3
			flags = VALUE_3;
		} else if (keyCode == 55) {
			// 7
			flags = VALUE_7;
		} else if (keyCode == 57) {
			// 9
			flags = VALUE_9;
		} else if (keyCode == 35) {
			// #
			flags = VALUE_POUND;
		} else if (keyCode == 42) {
			// *
			flags = VALUE_STAR;
		} else if (keyCode == 50) {
			flags = keyUp;
		} else if (keyCode == 56) {
			flags = keyDown;
		} else if (keyCode == 52) {
			flags = keyLeft;
		} else if (keyCode == 54) {
			flags = keyRight;
		} // Number keys act as directions when there is no game action.
		return flags;

	} // mapKeyCode()

	//
	//Method: shutdown() = "Call me when you want to quit."
	//
	public void shutdown() {
		// endApp then runs the garbage collector, calls destroyApp(false) and notifies the
		// platform that the MIDlet is destroyed.
		instance = null;
		midlet.endApp();
	} // shutdown()

	/**
	 * Creates the panel for the given id.
	 * @param id
	 * @param context
	 * @return
	 */
	public abstract Widget createScene(int id, DataStreamReader context);

	/**
	 * Draws a four-line triangle growing upward from its tip at (x, y).
	 */
	public static void drawArrowUp(Graphics graphics, int x, int y, int size) {
		// Draws four rows of widths 1, 3, 5 and 7, moving up one pixel each time: starting from
		// (10, 20), the rows run from 10..10 at y 20 to 7..13 at y 17.
		int halfWidth = 0;
		for (int line = 0; line < 4; line++) {
			graphics.drawLine(x - halfWidth, y, x + halfWidth, y);
			y--;
			halfWidth++;
		}
	}

	/**
	 * Draws a four-line triangle growing downward from its tip at (x, y).
	 */
	public static void drawArrowDown(Graphics graphics, int x, int y, int size) {
		// Same rows as drawArrowUp, stepping downward, so the single-pixel tip is on top.
		int halfWidth = 0;
		for (int line = 0; line < 4; line++) {
			graphics.drawLine(x - halfWidth, y, x + halfWidth, y);
			y++;
			halfWidth++;
		}
	}

}
