/*
 * Drives the booted game with Phone key presses and reads its state by reflection, to check the
 * main menu's focus movement, its soft keys, and the help, about, credits and exit screens. Each
 * test begins in mainMenu, which boots the JAD and presses fire once to reach menu 39. selected
 * reads the menu's focus index. open presses DOWN until the wanted index has the focus and then
 * fires. scroll reads a screen object's scroll position, so a test can see whether an arrow key
 * moved the text.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

import emu.Phone;

/** The main menu and the screens it opens, from the phone's keys. */
public class MenusTest
{
    /** Item order in menu 39: New game, Continue (hidden), About, Credits, Help, More games (hidden), Exit. */
    static final int ABOUT = 2, CREDITS = 3, HELP = 4, EXIT = 6;

    /**
     * Runs before each test, so every test starts from a fresh boot on menu 39.
     */
    @Before
    public void mainMenu() throws Exception
    {
        Phone.boot( "ZalvaRio.jad" );
        Phone.key( Phone.FIRE );
        assertEquals( 39, Phone.menu() );
    }

    static int selected() throws Exception
    {
        return ( (Integer) Phone.get( "unnamed.Menu", "selectedIndex" ) ).intValue();
    }

    static void open( int index ) throws Exception
    {
        // Only DOWN is pressed, so index must belong to a visible item; a hidden item is skipped
        // and never becomes selected.
        while ( selected() != index )
        {
            Phone.key( Phone.DOWN );
        }
        Phone.key( Phone.FIRE );
    }

    @Test
    public void upAndDownMoveTheFocusAndKeysRunCommands() throws Exception
    {
        // From 0, one DOWN lands on 2 rather than 1 because Continue is hidden. Two UPs from 2 go
        // to 0 and then wrap to 6, Exit.
        assertEquals( 0, selected() );
        Phone.key( Phone.DOWN );
        assertEquals( "hidden Continue is skipped", ABOUT, selected() );
        Phone.key( Phone.UP );
        Phone.key( Phone.UP );
        assertEquals( "wraps to the last item", EXIT, selected() );
        // Fire on Exit opens screen 60, the exit question, and its left soft key returns to 39. On
        // the menu the right soft key opens 60 directly. One DOWN and the left soft key then open
        // 68, the screen that About opens in the help test.
        Phone.key( Phone.FIRE );
        assertEquals( 60, Phone.menu() );
        Phone.key( Phone.SOFT_LEFT );
        assertEquals( 39, Phone.menu() );
        Phone.key( Phone.SOFT_RIGHT );
        assertEquals( "the right soft key asks to exit", 60, Phone.menu() );
        Phone.key( Phone.SOFT_LEFT );
        Phone.key( Phone.DOWN );
        Phone.key( Phone.SOFT_LEFT );
        assertEquals( "the left soft key selects", 68, Phone.menu() );
    }

    @Test
    public void upAndDownWithEveryItemHiddenKeepTheFocus() throws Exception
    {
        // Every item of the current menu is hidden through its visible field. The old values are
        // kept in shown and restored afterwards, because the last key of this test needs visible
        // items again.
        Object[] items = (Object[]) Phone.get( Phone.get( "unnamed.Menu", "currentMenu" ), "items" );
        Object[] shown = new Object[ items.length ];
        for ( int i = 0; i < items.length; i++ )
        {
            shown[ i ] = Phone.get( items[ i ], "visible" );
            Phone.set( items[ i ], "visible", Boolean.FALSE );
        }
        // With nothing visible, UP and DOWN must leave the focus on 0.
        Phone.key( Phone.UP );
        assertEquals( 0, selected() );
        Phone.key( Phone.DOWN );
        assertEquals( 0, selected() );
        for ( int i = 0; i < items.length; i++ )
        {
            Phone.set( items[ i ], "visible", shown[ i ] );
        }
        Phone.key( Phone.DOWN );
        assertEquals( "keys still move the focus", ABOUT, selected() );
    }

    static int scroll( int objectId ) throws Exception
    {
        // Phone.object finds a screen object by its id; its scrollPosition is compared against one
        // renderer line height.
        return Phone.intField( Phone.object( objectId ), "scrollPosition" );
    }

    @Test
    public void helpAndAboutScrollALineAndGoBack() throws Exception
    {
        // One arrow press on a scrolling text is expected to move it by exactly one line, so the
        // step is read from TextRenderer rather than fixed.
        int line = ( (Integer) Phone.get( "unnamed.TextRenderer", "lineHeight" ) ).intValue();
        open( HELP );
        assertEquals( 82, Phone.menu() );
        Phone.key( Phone.DOWN );
        // Object 85 is the help text on screen 82. DOWN scrolls it one line, UP brings it back to
        // 0, and the right soft key returns to menu 39.
        assertEquals( line, scroll( 85 ) );
        Phone.key( Phone.UP );
        assertEquals( 0, scroll( 85 ) );
        Phone.key( Phone.SOFT_RIGHT );
        assertEquals( 39, Phone.menu() );

        open( ABOUT );
        assertEquals( 68, Phone.menu() );
        // The About text itself is the failure message, so the whole text is shown if the version
        // string is missing.
        assertTrue( Phone.text( 71 ), Phone.text( 71 ).indexOf( "Version 1.0.0" ) >= 0 );
        Phone.key( Phone.DOWN );
        assertEquals( line, scroll( 71 ) );
        Phone.key( Phone.SOFT_RIGHT );
        assertEquals( 39, Phone.menu() );
    }

    @Test
    public void exitAsksThenBackReturnsAndFireEnds() throws Exception
    {
        open( EXIT );
        assertEquals( 60, Phone.menu() );
        // On its own the exit question carries text id 319; the WAP promotion in PromotionTest
        // puts 318 on the same screen.
        assertEquals( Integer.valueOf( 319 ), Phone.get( Phone.object( 62 ), "textId" ) );
        Phone.key( Phone.DOWN );
        assertEquals( "the question fits, so it is not scrolled", 0, scroll( 63 ) );
        // Left soft key goes back; after reopening, fire on the question ends the game and leaves
        // GameCanvas.instance null.
        Phone.key( Phone.SOFT_LEFT );
        assertEquals( 39, Phone.menu() );
        open( EXIT );
        Phone.key( Phone.FIRE );
        assertNull( Phone.get( "unnamed.GameCanvas", "instance" ) );
    }

    @Test
    public void creditsRollAndReturn() throws Exception
    {
        open( CREDITS );
        assertEquals( 75, Phone.menu() );
        // The credits object's lines Vector gets shorter as the roll moves up, so its size is
        // polled every 50 ms for up to 10 seconds until it drops below the starting count.
        Vector lines = (Vector) Phone.get( Phone.object( 77 ), "lines" );
        int count = lines.size();
        long end = System.currentTimeMillis() + 10000;
        while ( lines.size() >= count && System.currentTimeMillis() < end )
        {
            Phone.pause( 50 );
        }
        assertTrue( "the roll moved up", lines.size() < count );
        Phone.key( Phone.SOFT_RIGHT );
        assertEquals( 39, Phone.menu() );
    }
}
