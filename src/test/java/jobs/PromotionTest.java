/*
 * Boots the game from JAD files written on the fly with GMG-Type, GMG-Location and GMG-AppState
 * set, and checks where the promotion appears: screen 17 at boot, the More games item at menu
 * index 5, or screen 17 after the exit question. jad writes a temporary file in target and returns
 * its path for Phone.boot. mainMenuItem presses DOWN until the wanted index has the focus, then
 * fires. The last test boots the plain JAD and checks that gmgEnabled is FALSE and the menu item
 * is hidden.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

import emu.Phone;

/** The promotion the JAD sets up: at boot, as a main-menu item, at the exit question; none without it. */
public class PromotionTest
{
    static String jad( String type, String location, String appState ) throws Exception
    {
        // The file is created in target, which must exist. createTempFile gives each call a new
        // name, so one test's JAD never overwrites another's. The three arguments are written into
        // their GMG lines exactly as given.
        File f = File.createTempFile( "promo", ".jad", new File( "target" ) );
        FileWriter w = new FileWriter( f );
        w.write( "MIDlet-1: ZalvaRio, , zalvario.SchoolMidlet\nMIDlet-Name: ZalvaRio\nMIDlet-Vendor: Calnotra\n"
            + "MIDlet-Version: 1.0.0\nGMG-Mode: On\nGMG-Type: " + type + "\nGMG-Location: " + location
            + "\nGMG-AppState: " + appState + "\nGMG-URLT: http://localhost/games\n" );
        w.close();
        return f.getPath();
    }

    static void mainMenuItem( int index ) throws Exception
    {
        // Same loop as MenusTest.open: only a visible index can be reached, because hidden items
        // are skipped.
        while ( ( (Integer) Phone.get( "unnamed.Menu", "selectedIndex" ) ).intValue() != index )
        {
            Phone.key( Phone.DOWN );
        }
        Phone.key( Phone.FIRE );
    }

    @Test
    public void staticPromotionAtBootThenTheMainMenu() throws Exception
    {
        Phone.boot( jad( "Static", "Boot", "Close" ) );
        Phone.key( Phone.FIRE );
        // With location Boot, promotion screen 17 comes before the menu and promoImage is already
        // loaded; fire then passes on to menu 39.
        assertEquals( 17, Phone.menu() );
        assertNotNull( Phone.get( "unnamed.GameControl", "promoImage" ) );
        Phone.key( Phone.FIRE );
        assertEquals( 39, Phone.menu() );
    }

    @Test
    public void wapPromotionInTheMenuClosesAfterTheLink() throws Exception
    {
        Phone.boot( jad( "WAP", "Menu", "Close" ) );
        Phone.key( Phone.FIRE );
        assertEquals( 39, Phone.menu() );
        // Object 48 is the More games item at index 5, visible only with a menu promotion.
        // Choosing it opens question screen 60 with text id 318, and fire there ends the MIDlet.
        assertTrue( Phone.visible( 48 ) );
        assertEquals( " More games", Phone.text( 48 ) );
        mainMenuItem( 5 );
        assertEquals( 60, Phone.menu() );
        assertEquals( Integer.valueOf( 318 ), Phone.get( Phone.object( 62 ), "textId" ) );
        assertTrue( Phone.text( 63 ).indexOf( "Get more games" ) >= 0 );
        Phone.key( Phone.FIRE );
        assertNull( "the link ends the MIDlet", Phone.get( "unnamed.GameCanvas", "instance" ) );
    }

    @Test
    public void staticPromotionAtTheExitQuestion() throws Exception
    {
        Phone.boot( jad( "Static", "Exit", "Keep" ) );
        Phone.key( Phone.FIRE );
        mainMenuItem( 6 );
        assertEquals( 60, Phone.menu() );
        // With location Exit, confirming the exit question shows screen 17 first; one more fire
        // ends the game.
        Phone.key( Phone.FIRE );
        assertEquals( "the promotion instead of leaving", 17, Phone.menu() );
        Phone.key( Phone.FIRE );
        assertNull( Phone.get( "unnamed.GameCanvas", "instance" ) );
    }

    @Test
    public void noPromotionWithoutTheProperties() throws Exception
    {
        Phone.boot( "ZalvaRio.jad" );
        assertEquals( Boolean.FALSE, Phone.get( "unnamed.GameControl", "gmgEnabled" ) );
        Phone.key( Phone.FIRE );
        assertEquals( 39, Phone.menu() );
        assertFalse( Phone.visible( 48 ) );
    }
}
