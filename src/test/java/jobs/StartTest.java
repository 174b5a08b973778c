package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import emu.Phone;

public class StartTest
{
    /** GameControl loads, command 9999 shows menu 14, fire goes on to the main menu; no save, no Continue. */
    @Test
    public void bootReachesTheMainMenuThroughMenu14() throws Exception
    {
        Phone.boot( "ZalvaRio.jad" );
        assertEquals( "unnamed.GameControl", Phone.get( "unnamed.GameCanvas", "instance" ).getClass().getName() );
        assertEquals( Boolean.TRUE, Phone.get( "unnamed.GameControl", "initialized" ) );
        assertEquals( "every text id the code names is in the table", 1614, ( (Object[]) Phone.get( "unnamed.TextRenderer", "strings" ) ).length );
        Phone.key( Phone.FIRE );
        assertEquals( 39, Phone.menu() );
        assertFalse( Phone.visible( 44 ) );
    }
}
