package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import emu.Phone;

/** Runs in its own emulator with a record store kept in files, so a second start sees the first one's save. */
public class ContinueShownTest
{
    /** A saved record in the game's store shows Continue at the next start. */
    @Test
    public void continueIsShownWhenASaveExists() throws Exception
    {
        File home = new File( "target/home-" + System.nanoTime() );
        System.setProperty( "rms", "file" );
        System.setProperty( "user.home", home.getAbsolutePath() );
        Phone.boot( "ZalvaRio.jad" );
        RecordStore store = RecordStore.openRecordStore( "CN_ZalvaRio", true );
        store.setRecord( 1, new byte[] { 1, 2, 3 }, 0, 3 );
        store.closeRecordStore();
        Phone.call( Phone.get( "unnamed.GameCanvas", "instance" ), "exit", new Object[ 0 ] );

        Phone.boot( "ZalvaRio.jad" );
        Phone.key( Phone.FIRE );
        assertEquals( 39, Phone.menu() );
        assertTrue( Phone.visible( 44 ) );
    }
}
