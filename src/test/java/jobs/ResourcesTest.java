package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import org.junit.Test;

import emu.Phone;

/** Loading images with a new palette. */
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
}
