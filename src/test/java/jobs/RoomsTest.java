/*
 * Plays through the rooms of a new game using key presses, reflection on room objects and direct
 * calls into RoomScreen. It checks walking, the marked object, the room scripts' panels and flags,
 * travel between rooms, saving, and the pause menu. The helpers build on one another: toRoom1 uses
 * actThenCode to solve the computer's code, toRoom2 goes through a code and the cards, and travel
 * opens room 1's exit list before choosing a row. x, y, room and activeIds read the player's
 * position, the current room and the active group ids, so assertions compare against values read
 * just before an action.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

import emu.Phone;
import emu.Room;

/** A new game and the rooms: walking, acting, the room scripts, travel, saving and pausing. */
public class RoomsTest
{
    static int x() throws Exception
    {
        return Phone.intField( Room.player(), "x" );
    }

    static int y() throws Exception
    {
        return Phone.intField( Room.player(), "y" );
    }

    static int[] activeIds() throws Exception
    {
        int[] ids = (int[]) Phone.get( "unnamed.GroupTable", "activeIds" );
        // The field is null while no group is active; an empty array is returned then, so callers
        // can loop over it and print it.
        return ids == null ? new int[ 0 ] : ids;
    }

    static boolean active( int id ) throws Exception
    {
        int[] ids = activeIds();
        for ( int i = 0; i < ids.length; i++ )
        {
            if ( ids[ i ] == id )
            {
                return true;
            }
        }
        return false;
    }

    static int room() throws Exception
    {
        return ( (Integer) Phone.get( "unnamed.RoomScreen", "roomIndex" ) ).intValue();
    }

    @Test
    public void newGameLoadsWithProgressIntoRoom3() throws Exception
    {
        Phone.boot( "ZalvaRio.jad" );
        // The first fire reaches menu 39 and the second chooses New game, which shows loading
        // screen 0.
        Phone.key( Phone.FIRE );
        Phone.key( Phone.FIRE );
        assertEquals( "New game loads first", 0, Phone.menu() );
        int seen = 0;
        // While loadTask is set, progress is polled every 20 ms and must never go down: 30 then 45
        // passes, 45 then 30 fails.
        while ( Phone.get( "unnamed.LoadingScreen", "loadTask" ) != null )
        {
            int progress = ( (Integer) Phone.get( "unnamed.LoadingScreen", "progress" ) ).intValue();
            assertTrue( progress >= seen );
            seen = progress;
            Phone.pause( 20 );
        }
        Phone.waitForText( 4, "Press fire to continue" );
        assertEquals( "Press fire to continue", Phone.text( 4 ) );
        // Fire leaves the loading screen for screen 6. The next fire starts the room, and
        // continueWhenLoaded(20) is called before it is read.
        Phone.key( Phone.FIRE );
        assertEquals( 6, Phone.menu() );
        Phone.key( Phone.FIRE );
        Room.continueWhenLoaded( 20 );
        assertEquals( 3, room() );
        Room.settle();
        // Room 3's intro makes object 4 visible, so its hidden field must be false once the
        // scripts have settled.
        assertFalse( "the intro showed Jack", ( (Boolean) Phone.get( Room.object( 4 ), "hidden" ) ).booleanValue() );
    }

    static Object grid( String method, int x, int y ) throws Exception
    {
        return Phone.call( "unnamed.SceneRenderer", method, new Object[] { Integer.valueOf( x ), Integer.valueOf( y ) } );
    }

    static void put( int col, int row ) throws Exception
    {
        // Sets x from gridToPixelX and then adds half a tile width; with halfTileWidth 16 and a
        // tile at x 100, the player ends at 116. y is taken from gridToPixelY as it is.
        int half = ( (Integer) Phone.get( "zalvario.Game", "halfTileWidth" ) ).intValue();
        Phone.set( Room.player(), "x", Phone.call( "unnamed.SceneRenderer", "gridToPixelX", new Object[] { Integer.valueOf( col ), Integer.valueOf( row ) } ) );
        Phone.set( Room.player(), "x", Integer.valueOf( x() + half ) );
        Phone.set( Room.player(), "y", Phone.call( "unnamed.SceneRenderer", "gridToPixelY", new Object[] { Integer.valueOf( col ), Integer.valueOf( row ) } ) );
    }

    @Test
    public void arrowsAndDigitsWalkWallsAndCharactersBlockViewFollows() throws Exception
    {
        Room.newGame();
        // Pixel 0, 0 must map to tile 0, 0; both results are joined into one string so a single
        // assert checks them.
        assertEquals( "the grid's origin is in tile 0, 0", "0 0", grid( "pixelToGridX", 0, 0 ) + " " + grid( "pixelToGridY", 0, 0 ) );
        put( 5, 5 );
        int x = x(), y = y();
        // Phone.hold keeps a key down for the given milliseconds. Digits walk like arrows: 4 left,
        // 8 down, and 1 diagonally up and left.
        Phone.hold( Phone.RIGHT, 200 );
        assertTrue( "right", x() > x );
        x = x();
        Phone.hold( '4', 200 );
        assertTrue( "4 goes left", x() < x );
        x = x();
        Phone.hold( '8', 200 );
        assertTrue( "8 goes down", y() > y );
        x = x();
        y = y();
        Phone.hold( '1', 300 );
        assertTrue( "1 goes up and left", x() < x && y() < y );

        int offset = ( (Integer) Phone.get( "unnamed.SceneRenderer", "offsetX" ) ).intValue();
        // Three seconds of LEFT reach the edge of the floor, and another 300 ms must not change x.
        // offsetX must differ from its value before the walk, because the view moved with the
        // player.
        Phone.hold( Phone.LEFT, 3000 );
        x = x();
        Phone.hold( Phone.LEFT, 300 );
        assertEquals( "the edge of the floor stops the player", x, x() );
        assertFalse( "the view followed", Integer.valueOf( offset ).equals( Phone.get( "unnamed.SceneRenderer", "offsetX" ) ) );

        Object jack = Room.object( 4 );
        int jx = Phone.intField( jack, "x" ), jy = Phone.intField( jack, "y" );
        // The player is put 40 pixels left of Jack on his row and walks right for 1.5 s. x must
        // grow, but the squared distance must stay at least 768 (24 * 32); for example dx -28 with
        // dy 0 gives 784 and passes.
        Phone.set( Room.player(), "x", Integer.valueOf( jx - 40 ) );
        Phone.set( Room.player(), "y", Integer.valueOf( jy ) );
        Phone.hold( Phone.RIGHT, 1500 );
        int dx = x() - jx, dy = y() - jy;
        assertTrue( "walked towards Jack", dx > -40 );
        assertTrue( "Jack blocks", dx * dx + dy * dy >= 24 * 32 );
    }

    /** Room 3: 2 the notes (Jack speaks, step 21), 3 the computer (messages, then the code, step 19). */
    @Test
    public void theNearestObjectIsMarkedAndFireActs() throws Exception
    {
        Room.newGame();
        // standBeside places the player next to object 2, which becomes the marked object, and its
        // name shows in object 29.
        assertTrue( Room.standBeside( 2 ) );
        assertEquals( "its name is shown", "Notes", Phone.text( 29 ) );
        // Fire on the notes opens speech panel 24, with the speaker in 25, the line in 28 and a
        // portrait frame set; the next fire closes it.
        Phone.key( Phone.FIRE );
        Phone.waitForVisible( 24 );
        assertTrue( "speech panel", Phone.visible( 24 ) );
        assertEquals( "Jack", Phone.text( 25 ) );
        assertEquals( "Line 145.", Phone.text( 28 ) );
        assertNotNull( "the speaker's portrait", Phone.get( "unnamed.ImageOverlay", "overlayFrame" ) );
        Phone.key( Phone.FIRE );
        assertFalse( Room.panelShown() );

        assertTrue( Room.standBeside( 3 ) );
        Phone.key( Phone.FIRE );
        Phone.waitForVisible( 34 );
        assertTrue( "message panel", Phone.visible( 34 ) );
        assertEquals( "Info", Phone.text( 35 ) );
        assertEquals( "Line 142.", Phone.text( 36 ) );
        Phone.key( Phone.FIRE );
        Phone.waitForText( 36, "Line 143." );
        assertEquals( "Line 143.", Phone.text( 36 ) );
        Phone.key( Phone.FIRE );
        Phone.waitForVisible( 23 );
        assertTrue( "then the code game", Phone.visible( 23 ) );
    }

    /** A countdown that runs out starts the effect it was given: step 21, Jack's line 145. */
    @Test
    public void aCountdownStartsItsOwnEffect() throws Exception
    {
        Room.newGame();
        Phone.call( "unnamed.RoomScreen", "startCountdown", new Object[] { Integer.valueOf( 21 ), Integer.valueOf( 300 ) } );
        assertTrue( "speech panel", Phone.waitForVisible( 24 ) );
        assertEquals( "Line 145.", Phone.text( 28 ) );
    }

    static Object focused() throws Exception
    {
        return Phone.get( "unnamed.RoomScreen", "focusedObject" );
    }

    /** The computer's code (step 19) is solved; the script turns objectives over and travels to room 1. */
    static void toRoom1() throws Exception
    {
        actThenCode( 3 );
        Room.continueWhenLoaded( 20 );
        assertEquals( 1, room() );
        Room.settle();
    }

    /** Fire on the object, then through the script's panels into its code game, which is solved. */
    static void actThenCode( int object ) throws Exception
    {
        assertTrue( Room.standBeside( object ) );
        Phone.key( Phone.FIRE );
        // closePanelsUntil presses through the script's panels until panel 23, the code game, is
        // shown; solveCode then completes it.
        Room.closePanelsUntil( 23 );
        Room.solveCode();
        Room.settle();
    }

    /** Step 26 at object 17: the code, then the cards, left with #; step 24 runs step 25, which travels to room 2. */
    static void toRoom2() throws Exception
    {
        assertTrue( Room.standBeside( 17 ) );
        Phone.key( Phone.FIRE );
        Room.closePanelsUntil( 23 );
        Room.solveCode();
        // After the code, the cards follow on panel 22. # leaves them, the script's steps 24 and
        // 25 run, and continueWhenLoaded waits for room 2.
        Room.closePanelsUntil( 22 );
        Phone.key( '#' );
        Room.settle();
        Room.continueWhenLoaded( 20 );
    }

    /** Room 1's exit (object 22, step 0) offers the rooms the script queues; the choice is made with fire. */
    static void openTravelList() throws Exception
    {
        assertTrue( Room.standBeside( 22 ) );
        Phone.key( Phone.FIRE );
        // waitForVisible's result is not checked here, so the assert after it does that check.
        Phone.waitForVisible( 38 );
        assertTrue( "the travel list", Phone.visible( 38 ) );
    }

    static void travel( int choice ) throws Exception
    {
        openTravelList();
        // choice counts DOWN presses from the first row: with rooms 0 and 2 followed by cancel,
        // choice 2 is cancel.
        for ( int i = 0; i < choice; i++ )
        {
            Phone.key( Phone.DOWN );
        }
        Phone.key( Phone.FIRE );
    }

    @Test
    public void roomScriptsRunOnEnteringAndActingAndChangeObjectives() throws Exception
    {
        Room.newGame();
        // Entering room 3 runs step 18, which focuses object 4, Jack; at that point group 12 is
        // active and 16 is not.
        assertSame( "step 18 on entering room 3 points at Jack", Room.object( 4 ), focused() );
        assertTrue( active( 12 ) && !active( 16 ) );
        toRoom1();
        assertTrue( "step 19 turned the objectives over", active( 16 ) && !active( 12 ) );
        assertSame( "step 22 on entering room 1", Room.object( 18 ), focused() );
        assertTrue( ( (Boolean) Phone.get( Room.object( 15 ), "hidden" ) ).booleanValue() );

        actThenCode( 18 );
        assertTrue( "step 28", active( 20 ) && !active( 16 ) );
        toRoom2();
        assertEquals( "step 25 travels on", 2, room() );
        Room.settle();
        assertSame( "step 6 on entering room 2 points at Mia", Room.object( 24 ), focused() );
        actThenCode( 24 );
        // After the code with Mia, panels are closed with fire until RoomScreen's countdown is
        // above zero; every round must find a panel shown.
        while ( ( (Integer) Phone.get( "unnamed.RoomScreen", "countdown" ) ).intValue() <= 0 )
        {
            assertTrue( Room.panelShown() );
            Phone.key( Phone.FIRE );
        }
        int[] flags = (int[]) Phone.get( "unnamed.GroupTable", "values" );
        // Once step 8 has run, flags 0 and 1 must be at least 1, flag 2 must be 1 and flag 3 must
        // be 0.
        assertTrue( "step 8 set up the round (step 10 rolls the first two)", flags[ 0 ] >= 1 && flags[ 1 ] >= 1 && flags[ 2 ] == 1 && flags[ 3 ] == 0 );
        assertTrue( active( 3 ) );
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 seconds for object 23's focused flag, which step 10 sets while it
        // flashes the bubble.
        while ( !( (Boolean) Phone.get( Room.object( 23 ), "focused" ) ).booleanValue() && System.currentTimeMillis() < end )
        {
            Phone.pause( 100 );
        }
        assertTrue( "step 10 flashes the bubble", ( (Boolean) Phone.get( Room.object( 23 ), "focused" ) ).booleanValue() );
    }

    @Test
    public void travelListOffersTheQueuedRoomsCancelStays() throws Exception
    {
        Room.newGame();
        toRoom1();
        // travel(2) picks the third row, cancel: the list closes and the room stays 1. Its items
        // are then read: the ids of rooms 0 and 2 from Game.roomIds, then 56, the cancel row.
        travel( 2 );
        assertFalse( Phone.visible( 38 ) );
        assertEquals( "cancel stays", 1, room() );
        int[] items = (int[]) Phone.get( Phone.object( 38 ), "items" );
        int[] roomIds = (int[]) Phone.get( "zalvario.Game", "roomIds" );
        assertEquals( "rooms 0 and 2, then cancel", "" + roomIds[ 0 ] + " " + roomIds[ 2 ] + " 56", items[ 0 ] + " " + items[ 1 ] + " " + items[ 2 ] );
        Room.settle();
        openTravelList();
        // The right soft key also closes the list. When it is opened again, cursorRow is back on
        // 0, and fire there travels to room 0.
        Phone.keys( new int[] { Phone.DOWN, Phone.DOWN, Phone.SOFT_RIGHT } );
        assertFalse( "a soft key closes the list", Phone.visible( 38 ) );
        Room.settle();
        openTravelList();
        assertEquals( "opened again, the highlight is on the first row", 0, Phone.intField( Phone.object( 38 ), "cursorRow" ) );
        Phone.key( Phone.FIRE );
        Room.continueWhenLoaded( 20 );
        assertEquals( 0, room() );
    }

    /** Pause, then the quit-to-menu question from the pause menu. */
    static void quitToMenu() throws Exception
    {
        // Left soft key opens pause menu 52. DOWN and fire pick the quit entry, which opens
        // question 60, and fire confirms it, returning to menu 39.
        Phone.key( Phone.SOFT_LEFT );
        assertEquals( 52, Phone.menu() );
        Phone.key( Phone.DOWN );
        Phone.key( Phone.FIRE );
        assertEquals( 60, Phone.menu() );
        Phone.key( Phone.FIRE );
        assertEquals( 39, Phone.menu() );
    }

    @Test
    public void roomChangeSavesAndContinueRestores() throws Exception
    {
        Room.newGame();
        toRoom1();
        // The ids are copied at the time of saving, so the comparison after Continue is against
        // those values.
        int[] ids = (int[]) activeIds().clone();
        quitToMenu();
        // Object 44 is the Continue item, shown only once a save exists; DOWN from New game lands
        // on it.
        assertTrue( "Continue shows once saved", Phone.visible( 44 ) );
        Phone.key( Phone.DOWN );
        Phone.key( Phone.FIRE );
        Room.continueWhenLoaded( 20 );
        assertEquals( 1, room() );
        assertEquals( java.util.Arrays.toString( ids ), java.util.Arrays.toString( activeIds() ) );
        assertEquals( "Sam", Phone.call( "unnamed.TextRenderer", "getText", new Object[] { Integer.valueOf( 0 ) } ) );
        Room.settle();

        // the ending (step 58): the code of 8, then the snake with 1000 points
        Phone.call( "unnamed.RoomScreen", "startEffect", new Object[] { Integer.valueOf( 58 ) } );
        Room.closePanelsUntil( 23 );
        Room.solveCode();
        Room.closePanelsUntil( 22 );
        // The ending's snake gets a score of 1000 before # leaves it. Any panels on the way are
        // then closed with fire until the credits, menu 75, show within 20 seconds.
        Phone.set( Phone.get( "unnamed.RoomScreen", "minigame" ), "score", Integer.valueOf( 1000 ) );
        Phone.key( '#' );
        long end = System.currentTimeMillis() + 20000;
        while ( Phone.menu() != 75 && System.currentTimeMillis() < end )
        {
            if ( Room.panelShown() )
            {
                Phone.key( Phone.FIRE );
            }
            else
            {
                Phone.pause( 50 );
            }
        }
        assertEquals( "the credits roll", 75, Phone.menu() );
        // Once the ending has run, object 44, Continue, is hidden again, because the save is gone.
        assertFalse( "the save is gone", Phone.visible( 44 ) );
    }

    static boolean music() throws Exception
    {
        // Asks channel 0's sound whether it is playing; the test treats that channel as the music.
        Object channel = ( (Object[]) Phone.get( "unnamed.Channels", "channels" ) )[ 0 ];
        return ( (Boolean) Phone.call( Phone.get( channel, "sound" ), "isPlaying", new Object[ 0 ] ) ).booleanValue();
    }

    @Test
    public void hidingPausesResumeReturnsQuitThenNewGameStartsClean() throws Exception
    {
        Room.newGame();
        String clean = java.util.Arrays.toString( activeIds() );
        assertTrue( Room.standBeside( 2 ) );
        Phone.key( Phone.FIRE );
        Phone.waitForVisible( 24 );
        assertTrue( Phone.visible( 24 ) );

        Object canvas = Phone.get( "unnamed.GameCanvas", "instance" );
        // hideNotify is called as it would be when the game is hidden: it must open pause menu 52
        // and stop the sound. After showNotify, fire on the first entry resumes to screen 20.
        Phone.call( canvas, "hideNotify", new Object[ 0 ] );
        assertEquals( "the pause menu", 52, Phone.menu() );
        assertFalse( "sound stops", music() );
        Phone.call( canvas, "showNotify", new Object[ 0 ] );
        Phone.key( Phone.FIRE );
        assertEquals( "resume", 20, Phone.menu() );

        quitToMenu();
        // Fire on New game loads screen 6, and the next fire starts room 3. No panel may remain
        // from the last game, and the active ids must match those of the first fresh game.
        Phone.key( Phone.FIRE );
        Room.continueWhenLoaded( 6 );
        Phone.key( Phone.FIRE );
        Room.continueWhenLoaded( 20 );
        assertEquals( 3, room() );
        assertFalse( "no panel left from the last game", Room.panelShown() );
        Room.settle();
        assertEquals( clean, java.util.Arrays.toString( activeIds() ) );
    }

    static Object action( int step, int trigger ) throws Exception
    {
        // Builds a one-element PendingAction array, with id holding the step and param the
        // trigger, in the form an object's items field takes.
        Object a = Phone.type( "zalvario.PendingAction" ).newInstance();
        Phone.set( a, "id", Integer.valueOf( step ) );
        Phone.set( a, "param", Integer.valueOf( trigger ) );
        Object[] items = (Object[]) java.lang.reflect.Array.newInstance( Phone.type( "zalvario.PendingAction" ), 1 );
        items[ 0 ] = a;
        return items;
    }

    /** A room object's own actions: trigger 4 when the player comes near it, 6 when the room is left. */
    @Test
    public void objectActionsRunWhenComingNearAndOnLeaving() throws Exception
    {
        Room.newGame();
        // Jack gets step 21 on trigger 4 and is moved 48 pixels right of the notes; the notes get
        // step 27 on trigger 6. Standing beside the notes brings the player near Jack as well,
        // which runs his step.
        Phone.set( Room.object( 4 ), "items", action( 21, 4 ) );
        Phone.set( Room.object( 4 ), "x", Integer.valueOf( Phone.intField( Room.object( 2 ), "x" ) + 48 ) );
        Phone.set( Room.object( 4 ), "y", Integer.valueOf( Phone.intField( Room.object( 2 ), "y" ) ) );
        Phone.set( Room.object( 2 ), "items", action( 27, 6 ) );
        assertTrue( "next to the notes, with Jack further off", Room.standBeside( 2 ) );
        Phone.waitForVisible( 24 );
        assertTrue( "Jack's line 145 on coming near", Room.panelShown() );
        assertEquals( "Line 145.", Phone.text( 28 ) );
        Room.settle();

        Phone.call( "unnamed.RoomScreen", "enterRoom", new Object[] { Integer.valueOf( 0 ) } );
        Room.continueWhenLoaded( 20 );
        Phone.waitForText( 28, "Line 167." );
        assertEquals( "the notes' leave action, step 27", "Line 167.", Phone.text( 28 ) );
    }

    /**
     * The other version's scenes (SceneManager), built by reflection: a switch keeps the scene it
     * left; moving through items that are all hidden ends after one round on the same item.
     */
    @Test
    public void aSceneSwitchKeepsTheSceneLeftAndHiddenItemsEndTheRound() throws Exception
    {
        Phone.boot( "ZalvaRio.jad" );
        // A ZalvaRioCanvas is built with the running MIDlet and given a KeyHandler as its screen.
        // SceneManager's static dataPath and sceneIndex are set before switching.
        Object canvas = Phone.type( "unnamed.ZalvaRioCanvas" ).getConstructors()[ 0 ].newInstance( new Object[] { MIDletBridge.getCurrentMIDlet() } );
        Phone.set( canvas, "screen", Phone.type( "unnamed.KeyHandler" ).newInstance() );
        Phone.set( "unnamed.SceneManager", "dataPath", "/text.dat" );
        Phone.set( "unnamed.SceneManager", "sceneIndex", Integer.valueOf( 10 ) );
        // Switching from scene 10 to scene 39 must keep 10 as the previous index.
        Phone.call( "unnamed.SceneManager", "switchScene", new Object[] { Integer.valueOf( 39 ) } );
        assertEquals( Integer.valueOf( 10 ), Phone.call( "unnamed.SceneManager", "getPreviousIndex", new Object[ 0 ] ) );

        // A new scene holds three TextEntryField items, which the test treats as all hidden. With
        // index 1 selected, nextItem and then previousItem must end back on 1.
        Object scene = Phone.type( "unnamed.SceneManager" ).newInstance();
        for ( int i = 0; i < 3; i++ )
        {
            Phone.call( scene, "addItem", new Object[] { Phone.type( "unnamed.TextEntryField" ).newInstance() } );
        }
        Phone.set( "unnamed.SceneManager", "activeScene", scene );
        Phone.set( "unnamed.SceneManager", "selectedIndex", Integer.valueOf( 1 ) );
        Phone.call( "unnamed.SceneManager", "nextItem", new Object[ 0 ] );
        Phone.call( "unnamed.SceneManager", "previousItem", new Object[ 0 ] );
        assertEquals( Integer.valueOf( 1 ), Phone.get( "unnamed.SceneManager", "selectedIndex" ) );
    }
}
