package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.junit.Test;
import org.microemu.MIDletBridge;

import emu.Phone;
import emu.Room;

/** Loading images with a new palette, and the world data. */
public class ResourcesTest
{
    /** /manifest.png's last palette colour (its fifth entry) fills the rectangle at 12, 0. */
    static final byte[] LAST = { 0x30, 0x3c, (byte) 0x90 }, GREEN = { 0, (byte) 0xff, 0 };

    static int pixel( Object image, int x, int y ) throws Exception
    {
        int[] rgb = new int[ 1 ];
        Phone.call( image, "getRGB", new Object[] { rgb, Integer.valueOf( 0 ), Integer.valueOf( 1 ), Integer.valueOf( x ), Integer.valueOf( y ), Integer.valueOf( 1 ), Integer.valueOf( 1 ) } );
        return rgb[ 0 ] & 0xffffff;
    }

    static Object load( String loader, String method, String png, byte[] from, byte[] to ) throws Exception
    {
        return Phone.call( loader, method, new Object[] { png, from, to } );
    }

    @Test
    public void recolouringReplacesTheLastPaletteColourToo() throws Exception
    {
        Phone.boot( "ZalvaRio.jad" );
        assertEquals( 0x303c90, pixel( load( "unnamed.PalettedPngLoader", "loadPalettedImage", "/manifest.png", LAST, LAST ), 15, 5 ) );
        assertEquals( 0x00ff00, pixel( load( "unnamed.PngLoader", "loadRecoloredImage", "/manifest.png", LAST, GREEN ), 15, 5 ) );
        assertEquals( 0x00ff00, pixel( load( "zalvario.PngLoader", "loadPaletteImage", "/manifest.png", LAST, GREEN ), 15, 5 ) );
    }

    /** A truecolour PNG has no palette chunk: the loaders end with an IOException instead of reading past its end. */
    @Test( timeout = 20000 )
    public void aPngWithoutPaletteFailsToLoad() throws Exception
    {
        Phone.boot( "ZalvaRio.jad" );
        String[][] loaders = { { "unnamed.PaletteImageLoader", "loadImageWithPalette" }, { "unnamed.PngLoader", "loadRecoloredImage" } };
        for ( int i = 0; i < loaders.length; i++ )
        {
            try
            {
                load( loaders[ i ][ 0 ], loaders[ i ][ 1 ], "/back.png", LAST, GREEN );
                fail( loaders[ i ][ 0 ] + " loaded a PNG without palette" );
            }
            catch ( InvocationTargetException e )
            {
                assertTrue( loaders[ i ][ 0 ] + ": " + e.getCause(), e.getCause() instanceof IOException );
            }
        }
    }

    /** A colour whose row of shades is shorter than the shade count takes the whole row, then its own colour. */
    @Test
    public void aShortPaletteRowIsCopiedWhole() throws Exception
    {
        Phone.boot( "ZalvaRio.jad" );
        Object loader = Phone.type( "unnamed.WorldDataLoader" ).getDeclaredConstructor().newInstance();
        Object colours = Phone.get( "zalvario.Game", "colours" );
        // one colour 0x112233 on row 0, three shades; row 0 holds two: 0x445566, 0x778899
        byte[] data = { 0, 1, 3, 0, 0x11, 0x22, 0x33, 0, 0, 0, 1, 2, 0x44, 0x55, 0x66, 0x77, (byte) 0x88, (byte) 0x99 };
        Phone.call( loader, "loadPalette", new Object[] { new ByteArrayInputStream( data ) } );
        int[] shades = (int[]) Phone.get( ( (Object[]) Phone.get( "zalvario.Game", "colours" ) )[ 0 ], "shades" );
        Phone.set( "zalvario.Game", "colours", colours );
        assertEquals( 0xff445566, shades[ 0 ] );
        assertEquals( 0xff778899, shades[ 1 ] );
        assertEquals( 0x112233, shades[ 2 ] );
    }

    /** Entering a room before the world data is read loads both: the data, then the room's file, then its images. */
    @Test
    public void aFullLoadWithARoomReadsTheRoom() throws Exception
    {
        Room.newGame();
        Phone.set( "zalvario.Game", "dataReady", Boolean.FALSE );
        MIDletBridge.getMIDletAccess().getDisplayAccess().getDisplay().callSerially( new Runnable()
        {
            public void run()
            {
                try
                {
                    Phone.call( "unnamed.RoomScreen", "enterRoom", new Object[] { Integer.valueOf( 3 ) } );
                }
                catch ( Exception e )
                {
                    throw new RuntimeException( e );
                }
            }
        } );
        Room.continueWhenLoaded( 20 );
        Object room = ( (Object[]) Phone.get( "zalvario.Game", "rooms" ) )[ 3 ];
        assertNotNull( Phone.get( room, "tiles" ) );
        assertSame( room, Room.level() );
    }
}
