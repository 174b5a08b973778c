/*
 * Boots the MIDlet before every test, then builds the game's screen, menu and widget classes by
 * reflection through Phone.type, so they resolve in the running MIDlet's class loader. Each test
 * sets the fields or statics that the class would otherwise get at run time, calls its methods
 * reflectively, and checks fields or single pixels. The helpers make instances with no-argument
 * constructors, make mutable lcdui images from the same loader, and read one pixel back.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

import emu.Phone;

/**
 * The screen, menu and widget classes of the other engines, which nothing running starts: built by
 * reflection in the running MIDlet's class loader.
 */
public class ScreensTest
{
    /**
     * Runs before each test, so every test has a booted MIDlet whose loader Phone.type can resolve
     * the game classes in.
     */
    @Before
    public void boot() throws Exception
    {
        Phone.boot( "ZalvaRio.jad" );
    }

    static Object make( String className ) throws Exception
    {
        // The class needs a no-argument constructor; getDeclaredConstructor also finds one that is
        // not public.
        return Phone.type( className ).getDeclaredConstructor().newInstance();
    }

    static Object image( int width, int height ) throws Exception
    {
        // Image is taken from the MIDlet's loader so that the game code accepts it;
        // createImage(width, height) gives a mutable image that getGraphics can draw on.
        return Phone.type( "javax.microedition.lcdui.Image" ).getMethod( "createImage", int.class, int.class ).invoke( null, width, height );
    }

    static int pixel( Object image, int x, int y ) throws Exception
    {
        int[] rgb = new int[ 1 ];
        // getRGB with scan length 1 and a 1x1 area reads just the pixel at x, y into rgb[0].
        Phone.call( image, "getRGB", new Object[] { rgb, 0, 1, x, y, 1, 1 } );
        // The mask drops the alpha byte, so an opaque 0xFF009FF7 compares as 0x009FF7.
        return rgb[ 0 ] & 0xFFFFFF;
    }

    @Test
    public void widgetScrollBarGivesBackItsWidthAndFittingTextStaysAtTheTop() throws Exception
    {
        Object widget = make( "unnamed.Widget" );
        Phone.set( widget, "width", 100 );
        // Setting and then clearing the bar must leave width at the 100 it had before.
        Phone.call( widget, "setScrollBar", new Object[] { 11, 3, 0, 0, 0, 100 } );
        Phone.call( widget, "clearScrollBar", new Object[0] );
        assertEquals( 100, Phone.intField( widget, "width" ) );
        Phone.call( widget, "setScrollBar", new Object[] { 11, 3, 0, 0, 0, 100 } );
        // This range call with 50 and 100 is the fitting case named by the test, so scrollPosition
        // must stay 0.
        Phone.call( widget, "setScrollRange", new Object[] { 50, 100 } );
        assertEquals( 0, Phone.intField( widget, "scrollPosition" ) );
    }

    @Test
    public void menuManagerWithEveryItemHiddenKeepsTheFocusAndReloadsImages() throws Exception
    {
        Object menu = make( "unnamed.MenuManager" );
        Phone.call( menu, "addItem", new Object[] { make( "unnamed.Button" ) } );
        Phone.call( menu, "addItem", new Object[] { make( "unnamed.Button" ) } );
        // selectPrevious and selectNext are called on the class and act on the static currentMenu,
        // so it is set first.
        Phone.set( "unnamed.MenuManager", "currentMenu", menu );
        Phone.call( "unnamed.MenuManager", "selectPrevious", new Object[0] );
        Phone.call( "unnamed.MenuManager", "selectNext", new Object[0] );
        // With no item to move to, both moves must leave the focus on index 0.
        assertEquals( Integer.valueOf( 0 ), Phone.get( "unnamed.MenuManager", "selectedIndex" ) );

        // With hasDemo set, loadImages after releaseImages must rebuild splashImage and a
        // three-entry splashImages.
        Phone.set( "unnamed.MenuManager", "hasDemo", Boolean.TRUE );
        Phone.call( "unnamed.MenuManager", "releaseImages", new Object[0] );
        Phone.call( "unnamed.MenuManager", "loadImages", new Object[0] );
        assertNotNull( Phone.get( "unnamed.MenuManager", "splashImage" ) );
        assertEquals( 3, ( (Object[]) Phone.get( "unnamed.MenuManager", "splashImages" ) ).length );
    }

    @Test
    public void baseCanvasShowsTheProgressBarAndTheBlankScreen() throws Exception
    {
        // This takes the first public constructor and passes it the running MIDlet.
        Object canvas = Phone.type( "unnamed.ZalvaRioCanvas" ).getConstructors()[ 0 ].newInstance( MIDletBridge.getCurrentMIDlet() );
        // the buffer and hourglass as the constructor makes them when /HourGlass.png is there
        Object buffer = image( 176, 220 );
        Phone.set( canvas, "offscreenImage", buffer );
        Phone.set( canvas, "offscreenGraphics", Phone.call( buffer, "getGraphics", new Object[0] ) );
        Phone.set( canvas, "hourGlass", image( 10, 10 ) );
        // The screen is larger than the 176x220 buffer, and the check reads it at 1,1.
        Object screen = image( 240, 320 );
        Object graphics = Phone.call( screen, "getGraphics", new Object[0] );

        Phone.set( canvas, "phase", 1 );
        Phone.call( canvas, "paint", new Object[] { graphics } );
        // In phase 1, paint fills the screen with the loading colour.
        assertEquals( "the loading background", 0x009FF7, pixel( screen, 1, 1 ) );

        Phone.set( canvas, "phase", 2 );
        // In phase 2 with blank set, the same pixel must come out black.
        Phone.set( canvas, "blank", Boolean.TRUE );
        Phone.call( canvas, "paint", new Object[] { graphics } );
        assertEquals( "the blank screen", 0, pixel( screen, 1, 1 ) );
    }
}
