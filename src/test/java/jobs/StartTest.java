package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import emu.Phone;

public class StartTest
{
    /** The MIDlet starts on the phone with GameControl as its canvas, which begins loading. */
    @Test
    public void midletStartsGameControlLoading() throws Exception
    {
        Phone.start( "ZalvaRio.jad" );
        Object canvas = Phone.get( "unnamed.GameControl", "instance" );
        assertEquals( "unnamed.GameControl", canvas.getClass().getName() );
        assertTrue( Phone.waitFor( "unnamed.GameCanvas", "instance", canvas, 2000 ) );
        long end = System.currentTimeMillis() + 10000;
        while ( ( (Integer) Phone.get( canvas, "loadStep" ) ).intValue() == 0 && System.currentTimeMillis() < end )
        {
            Phone.pause( 50 );
        }
        assertTrue( ( (Integer) Phone.get( canvas, "loadStep" ) ).intValue() > 0 );
    }
}
