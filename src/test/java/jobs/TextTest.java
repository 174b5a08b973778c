/*
 * Tests the placeholder tables of two text engines and a bitmap font. Before each test the MIDlet
 * is booted. The StringTable and TextRenderer statics are swapped for arrays sized to what each
 * test parses. Strings with {n} placeholders are then parsed, values or texts are set by key, and
 * the composed text is read back through getText. The font test loads /font0 into BitmapFont2,
 * checks the measured width of a string with a tab, a newline and an accent, and draws it on an
 * image.
 */
package jobs;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import emu.Phone;

/** The text tables' placeholders and the other versions' font, reached by reflection. */
public class TextTest
{
    /** A string of the running table that no screen shows at boot. */
    static final int SLOT = 1500;

    /**
     * These are TextRenderer's parallel arrays, indexed by segment; the menus test grows each one
     * by two.
     */
    static final String[] SEGMENTS = { "segmentValue", "segmentString", "segmentStart", "segmentEnd", "segmentMode", "segmentKey" };

    /**
     * These are StringTable's parallel arrays of placeholder entries, each replaced with one of
     * the given capacity.
     */
    static final String[] ENTRIES = { "values", "stringIds", "starts", "ends", "modes", "ids" };

    @Before
    public void boot() throws Exception
    {
        // Boots before each test, so the tests that grow TextRenderer's arrays start from the
        // table as boot leaves it.
        Phone.boot( "ZalvaRio.jad" );
    }

    /** Gives the Widget engine's table two strings and room for the given number of placeholders. */
    static void stringTable( int capacity ) throws Exception
    {
        // Two strings, ids 0 and 1, each held as a one-element array.
        Phone.set( "unnamed.StringTable", "strings", new String[ 2 ][ 1 ] );
        for ( int i = 0; i < ENTRIES.length; i++ )
        {
            // Every parallel array gets the same length, so an entry index is valid in all of
            // them.
            Phone.set( "unnamed.StringTable", ENTRIES[ i ], new int[ capacity ] );
        }
        // Resets the count so that parsing fills the new arrays from entry 0.
        Phone.set( "unnamed.StringTable", "entryCount", Integer.valueOf( 0 ) );
    }

    static Object stringTable( String method, Object[] args ) throws Exception
    {
        return Phone.call( "unnamed.StringTable", method, args );
    }

    static void setValue( int id, int value ) throws Exception
    {
        // Every call passes the same third argument, 4.
        stringTable( "setValue", new Object[] { Integer.valueOf( id ), Integer.valueOf( value ), Integer.valueOf( 4 ) } );
    }

    @Test
    public void unusedPlaceholderRoomFillsNothing() throws Exception
    {
        // The capacity is 3, but "Hi {0}" needs one entry; the two unused entries must change
        // nothing.
        stringTable( 3 );
        stringTable( "parseEntries", new Object[] { Integer.valueOf( 0 ), "Hi {0}" } );
        setValue( 0, 5 );
        // Value 5 for key 0 fills the placeholder, giving "Hi 5".
        assertEquals( "Hi 5", stringTable( "getText", new Object[] { Integer.valueOf( 0 ) } ) );
        // Text set for key 0 takes the place of the number, giving "Hi Sam".
        stringTable( "replaceText", new Object[] { Integer.valueOf( 0 ), "Sam" } );
        assertEquals( "Hi Sam", stringTable( "getText", new Object[] { Integer.valueOf( 0 ) } ) );
    }

    @Test
    public void adjacentPlaceholdersKeepTheirOrderInTheWidgetTable() throws Exception
    {
        // Four entries hold the two placeholders of each of the two strings.
        stringTable( 4 );
        stringTable( "parseEntries", new Object[] { Integer.valueOf( 0 ), "{1}{2}!" } );
        stringTable( "parseEntries", new Object[] { Integer.valueOf( 1 ), "{3}{4}!" } );
        setValue( 1, 7 );
        setValue( 2, 8 );
        // Keys 1 and 2 are set in text order, giving "78!".
        assertEquals( "78!", stringTable( "getText", new Object[] { Integer.valueOf( 0 ) } ) );
        setValue( 4, 8 );
        setValue( 3, 7 );
        setValue( 4, 9 );
        // Key 4 is set before key 3 and then overwritten with 9. The text still follows the
        // string's order, giving 7 then 9.
        assertEquals( "the second filled first", "79!", stringTable( "getText", new Object[] { Integer.valueOf( 1 ) } ) );
    }

    static String text() throws Exception
    {
        // Reads slot SLOT, the string that the menus test parses placeholders into.
        return (String) Phone.call( "unnamed.TextRenderer", "getText", new Object[] { Integer.valueOf( SLOT ) } );
    }

    static void setSegmentValue( int key, int value ) throws Exception
    {
        Phone.call( "unnamed.TextRenderer", "setSegmentValue", new Object[] { Integer.valueOf( key ), Integer.valueOf( value ), Integer.valueOf( 4 ) } );
    }

    @Test
    public void adjacentPlaceholdersKeepTheirOrderInTheMenusTable() throws Exception
    {
        int count = ( (Integer) Phone.get( "unnamed.TextRenderer", "segmentCount" ) ).intValue();
        for ( int i = 0; i < SEGMENTS.length; i++ )
        {
            // Each array grows by two entries, one for each placeholder in "{41}{42}!". Copying
            // the first segmentCount entries keeps the segments that boot parsed.
            int[] grown = new int[ count + 2 ];
            System.arraycopy( Phone.get( "unnamed.TextRenderer", SEGMENTS[ i ] ), 0, grown, 0, count );
            Phone.set( "unnamed.TextRenderer", SEGMENTS[ i ], grown );
        }
        Phone.call( "unnamed.TextRenderer", "parseSegments", new Object[] { Integer.valueOf( SLOT ), "{41}{42}!" } );
        setSegmentValue( 41, 7 );
        setSegmentValue( 42, 8 );
        assertEquals( "78!", text() );
        // Text for key 41 replaces its number, and key 42 keeps its 8.
        Phone.call( "unnamed.TextRenderer", "setSegmentText", new Object[] { Integer.valueOf( 41 ), "Sam" } );
        assertEquals( "Sam8!", text() );
        // A new value for key 42 changes only the second placeholder and leaves "Sam" in place.
        setSegmentValue( 42, 9 );
        assertEquals( "Sam9!", text() );
    }

    @Test
    public void theOtherFontMeasuresAndDrawsLineBreaksAndAccents() throws Exception
    {
        Object font = Phone.type( "unnamed.BitmapFont2" ).getDeclaredConstructor().newInstance();
        Phone.call( font, "load", new Object[] { "/font0" } );
        Object image = Phone.call( "javax.microedition.lcdui.Image", "createImage", new Object[] { Integer.valueOf( 40 ), Integer.valueOf( 20 ) } );
        // The string has six characters: a, a tab, b, a newline, c and a c with cedilla.
        String text = "a\tb\nc\u00e7";
        int spacing = Phone.intField( font, "spacing" );
        // The expected width is six times the font's spacing field, the same count as the six
        // characters.
        assertEquals( 6 * spacing, ( (Integer) Phone.call( font, "measure", new Object[] { text } ) ).intValue() );
        // drawText has no assertion, so this call passes as long as it does not throw.
        Phone.call( font, "drawText", new Object[] { text, Integer.valueOf( 0 ), Integer.valueOf( 0 ), Phone.call( image, "getGraphics", new Object[0] ) } );
    }
}
