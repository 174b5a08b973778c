package jobs;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Array;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import emu.Phone;

/**
 * Widgets of the list, badge, text entry and option panels that the running menus do not load:
 * each is built from its record (or its fields) after boot and drawn on an image.
 */
public class WidgetsTest
{
    static final int RED = 0xFF0000;

    @BeforeClass
    public static void boot() throws Exception
    {
        Phone.boot( "ZalvaRio.jad" );
    }

    static Object make( String className ) throws Exception
    {
        return Phone.type( className ).getDeclaredConstructor().newInstance();
    }

    /** The string table of these widgets with font 0 and the given texts, drawing on g. */
    static void strings( String[] texts, Graphics g ) throws Exception
    {
        Object font = make( "unnamed.BitmapFont" );
        Phone.call( font, "load", new Object[] { "/font0" } );
        Vector fonts = new Vector();
        fonts.addElement( font );
        Phone.set( "unnamed.StringTable", "fonts", fonts );
        String[][] lines = new String[ texts.length ][];
        for ( int i = 0; i < texts.length; i++ )
        {
            lines[ i ] = new String[] { texts[ i ] };
        }
        Phone.set( "unnamed.StringTable", "strings", lines );
        Phone.set( "unnamed.StringTable", "widths", new int[ texts.length ] );
        Phone.call( "unnamed.StringTable", "setGraphics", new Object[] { g } );
    }

    static Object gfx( String className, Image image ) throws Exception
    {
        Object gfx = make( className );
        Phone.set( gfx, "graphics", image.getGraphics() );
        return gfx;
    }

    static int pixel( Image image, int x, int y )
    {
        int[] rgb = new int[ 1 ];
        image.getRGB( rgb, 0, 1, x, y, 1, 1 );
        return rgb[ 0 ] & 0xFFFFFF;
    }

    static void place( Object widget, int x, int y, int width, int height ) throws Exception
    {
        Phone.set( widget, "x", Integer.valueOf( x ) );
        Phone.set( widget, "y", Integer.valueOf( y ) );
        Phone.set( widget, "width", Integer.valueOf( width ) );
        Phone.set( widget, "height", Integer.valueOf( height ) );
    }

    /** A list tile (mode 0) and an option selector (layout 0) without a list mosaic / arrows load and draw. */
    @Test
    public void listTileAndOptionSelectorWithoutArrowsLoadAndDraw() throws Exception
    {
        Image image = Image.createImage( 240, 320 );
        strings( new String[] { "Red" }, image.getGraphics() );

        // mode 0, frame 0, one text id (1), font 0, sheet -1; button: command 0, kind 3; a visible
        // 100x20 object at 10,10
        byte[] tile = { 0, 0, 1, 0, 1, 0, -1, 0, 0, 0, 0, 3, 0, 0, 10, 0, 10, 100, 20, 0, 0, 0, 0 };
        Object reader = make( "unnamed.DataReader" );
        Phone.set( reader, "data", tile );
        Object[] objects = (Object[]) Phone.get( "unnamed.ScreenObject", "objects" );
        Object count = Phone.get( "unnamed.ScreenObject", "objectCount" );
        Object[] grown = (Object[]) Array.newInstance( objects.getClass().getComponentType(), objects.length + 1 );
        System.arraycopy( objects, 0, grown, 0, objects.length );
        Object mosaicTile = make( "unnamed.MosaicTile" );
        try
        {
            Phone.set( "unnamed.ScreenObject", "objects", grown );
            Phone.set( "unnamed.ScreenObject", "objectCount", Integer.valueOf( objects.length ) );
            Phone.call( mosaicTile, "load", new Object[] { reader } );
        }
        finally
        {
            Phone.set( "unnamed.ScreenObject", "objects", objects );
            Phone.set( "unnamed.ScreenObject", "objectCount", count );
        }
        assertEquals( "no end pieces: the 3-pixel reserve on each side", 6, Phone.intField( mosaicTile, "scrollSpeed" ) );
        Phone.call( mosaicTile, "draw", new Object[] { gfx( "unnamed.GraphicsWrapper", image ) } );

        // layout 0, value 0 of one (text id 0), font 0, icon set -1; field: command 0, argument 0;
        // a visible 100x20 widget at 10,40
        byte[] selector = { 0, 0, 1, 0, 0, 0, -1, -1, 0, 0, 0, 0, 0, 0, 10, 0, 40, 0, 100, 0, 20, 0, 0, 0, 0 };
        Object in = make( "unnamed.DataStreamReader" );
        Phone.set( in, "buffer", selector );
        Phone.set( "unnamed.Widget", "widgets", Array.newInstance( Phone.type( "unnamed.Widget" ), 1 ) );
        Phone.set( "unnamed.Widget", "widgetCount", Integer.valueOf( 0 ) );
        Object optionSelector = make( "unnamed.OptionSelector" );
        Phone.call( optionSelector, "read", new Object[] { in } );
        assertEquals( "no arrows: the 3-pixel reserve on each side", 6, Phone.intField( optionSelector, "margin" ) );
        Phone.call( optionSelector, "paint", new Object[] { gfx( "unnamed.GfxContext", image ) } );
    }

    /** Up and down on an empty friends list keep the selection on row 0, so the list still draws. */
    @Test
    public void emptyFriendsListTakesUpAndDownAndDraws() throws Exception
    {
        Object reporter = make( "unnamed.Reporter" );
        place( reporter, 0, 0, 200, 100 );
        Phone.set( reporter, "visible", Boolean.TRUE );
        Phone.call( reporter, "handleKey", new Object[] { Integer.valueOf( 1 ) } );
        Phone.call( reporter, "handleKey", new Object[] { Integer.valueOf( 4 ) } );
        assertEquals( 0, Phone.intField( reporter, "selected" ) );
        Phone.set( "unnamed.GameData", "statSets", Array.newInstance( Phone.type( "zalvario.CharacterDef" ), 0 ) );
        try
        {
            Phone.call( reporter, "draw", new Object[] { gfx( "unnamed.GraphicsWrapper", Image.createImage( 240, 320 ) ) } );
        }
        finally
        {
            Phone.set( "unnamed.GameData", "statSets", null );
        }
    }

    /** A 10x10 badge on a 40 pixel high panel is drawn mirrored left of the panel's centre, at its own height. */
    @Test
    public void badgeOnATallerPanelIsDrawn() throws Exception
    {
        Image badgeImage = Image.createImage( 10, 10 );
        Graphics g = badgeImage.getGraphics();
        g.setColor( RED );
        g.fillRect( 0, 0, 10, 10 );
        Object frame = make( "zalvario.RasterFrame" );
        Phone.set( frame, "image", Phone.type( "unnamed.PalettedImage" ).getConstructor( Image.class ).newInstance( badgeImage ) );
        Phone.set( "zalvario.BadgeLayer", "badge", frame );
        Object badge = make( "zalvario.BadgeLayer" );
        place( badge, 20, 20, 100, 40 );
        Image image = Image.createImage( 240, 320 );
        Phone.call( badge, "paint", new Object[] { gfx( "unnamed.GfxContext", image ) } );
        assertEquals( RED, pixel( image, 65, 25 ) );
        assertEquals( "no more than the image's height", 0xFFFFFF, pixel( image, 65, 35 ) );
    }

    /** Editing a field shows its text with the composing character, in the edit view with its colour. */
    @Test
    public void editedFieldShowsItsTextAndComposingCharacter() throws Exception
    {
        Image image = Image.createImage( 240, 320 );
        strings( new String[] { " Ann " }, image.getGraphics() );
        Object field = make( "unnamed.TextEntryField" );
        place( field, 10, 10, 100, 20 );
        Phone.set( field, "drawX", Integer.valueOf( 10 ) );
        Phone.set( field, "drawY", Integer.valueOf( 10 ) );
        Phone.set( field, "textId", Integer.valueOf( 0 ) );
        Phone.set( field, "selectedColor", Integer.valueOf( RED ) );
        Phone.call( field, "start", new Object[ 0 ] );
        Phone.set( field, "composingChar", Character.valueOf( 'b' ) );
        assertEquals( "Annb", Phone.call( field, "getText", new Object[ 0 ] ) );
        Phone.call( field, "paint", new Object[] { gfx( "unnamed.GfxContext", image ) } );
        assertEquals( "the edit view", RED, pixel( image, 105, 25 ) );
        assertEquals( "Ann", Phone.call( field, "finishText", new Object[ 0 ] ) );
    }

    /** New items after the choice list was scrolled and left with a soft key start at the top, unscrolled. */
    @Test
    public void newChoicesStartAtTheTopAfterASoftKey() throws Exception
    {
        strings( new String[] { "A choice too wide for the list", "Yes" }, Image.createImage( 1, 1 ).getGraphics() );
        Object menu = make( "zalvario.OptionsMenu" );
        place( menu, 0, 0, 30, 94 );
        Phone.set( menu, "visible", Boolean.TRUE );
        Phone.call( menu, "setItems", new Object[] { new int[] { 0, 0, 0, 0, 0, 0 } } );
        for ( int i = 0; i < 5; i++ )
        {
            Phone.call( menu, "handleKey", new Object[] { Integer.valueOf( 4 ) } );
        }
        assertEquals( Boolean.TRUE, Phone.get( menu, "textOverflows" ) );
        Phone.call( menu, "handleKey", new Object[] { Integer.valueOf( 32 ) } );
        Phone.call( menu, "setItems", new Object[] { new int[] { 1, 1 } } );
        assertEquals( "highlighted row", 0, Phone.intField( menu, "cursorRow" ) );
        assertEquals( "first row shown", 0, Phone.intField( menu, "scrollTop" ) );
        assertEquals( "the fitting first choice is centred", Boolean.FALSE, Phone.get( menu, "textOverflows" ) );
    }
}
