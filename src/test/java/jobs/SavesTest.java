package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import emu.Phone;
import emu.Room;

/** What the game keeps and reads back: its save record, and the promotion's settings file at start-up. */
public class SavesTest
{
    static void save( Object game ) throws Exception
    {
        Phone.call( game, "saveState", new Object[ 0 ] );
    }

    /**
     * The ending (step 58) deletes the save; the next save (a room change) is kept, and Continue is
     * shown for it. A write that fails, as when the record is gone, shows no Continue.
     */
    @Test
    public void aSaveAfterTheEndingIsKeptAndAFailedOneShowsNoContinue() throws Exception
    {
        Room.newGame();
        Object game = Phone.get( "unnamed.GameControl", "instance" );
        Phone.call( game, "deleteRecord", new Object[ 0 ] );
        save( game );
        assertTrue( "Continue", Phone.visible( 44 ) );
        RecordStore store = RecordStore.openRecordStore( "CN_ZalvaRio", false );
        assertTrue( "the record holds the save", store.getRecordSize( 1 ) > 1 );
        store.closeRecordStore();

        RecordStore.deleteRecordStore( "CN_ZalvaRio" );
        save( game );
        assertFalse( "no Continue", Phone.visible( 44 ) );
        assertEquals( Boolean.FALSE, Phone.get( "unnamed.GameControl", "hasSave" ) );
    }

    /** The promotion is on but its settings file is missing: the loading step goes on without it. */
    @Test
    public void aMissingSettingsFileTurnsThePromotionOff() throws Exception
    {
        Phone.boot( "ZalvaRio.jad" );
        Object game = Phone.get( "unnamed.GameControl", "instance" );
        Phone.set( "unnamed.GameControl", "gmgEnabled", Boolean.TRUE );
        Phone.set( "unnamed.GameControl", "settingsPath", "/GMG/missing.txt" );
        Phone.set( game, "loadStep", Integer.valueOf( 3 ) );
        Phone.call( game, "setRunState", new Object[ 0 ] );
        assertEquals( Boolean.FALSE, Phone.get( "unnamed.GameControl", "gmgEnabled" ) );
        assertFalse( "no promotion item", Phone.visible( 48 ) );
    }
}
