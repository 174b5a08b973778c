/*
 * Checks sound state by asking players whether they are playing. The music is the sound of channel
 * 0 in the static Channels array, and the voice is a static of MediaPlayer. The first test walks a
 * new game through the room, a speaker's panel, hiding and showing the canvas, and the pause menu.
 * At each point it polls until the music reaches the expected state. The second test makes three
 * MidiSound objects and checks that switching sound off closes each one's player.
 */
package jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import emu.Phone;
import emu.Room;

/** The room's music (channel 0) and the speakers' voice. */
public class SoundTest
{
    static boolean playing( Object soundPlayer ) throws Exception
    {
        // Unboxes the Boolean returned by the reflected isPlaying.
        return ( (Boolean) Phone.call( soundPlayer, "isPlaying", new Object[ 0 ] ) ).booleanValue();
    }

    static boolean music() throws Exception
    {
        // Reads the sound field of channel 0 of the static channels array and asks its player.
        return playing( Phone.get( ( (Object[]) Phone.get( "unnamed.Channels", "channels" ) )[ 0 ], "sound" ) );
    }

    /** Sound players start and stop on the event thread; this waits up to two seconds for the state. */
    static boolean music( boolean expected ) throws Exception
    {
        long end = System.currentTimeMillis() + 2000;
        // Polls every 50 ms until the state matches or the deadline passes. If the player starts
        // 300 ms in, about six pauses pass before the loop ends.
        while ( music() != expected && System.currentTimeMillis() < end )
        {
            Phone.pause( 50 );
        }
        // Returns the state read last, so a timeout gives the assertion the real state, not the
        // expected one.
        return music();
    }

    @Test
    public void musicPlaysInTheRoomMenuOnlyAndHidingStopsAllSound() throws Exception
    {
        Room.newGame();
        assertTrue( "the room's music", music( true ) );
        assertTrue( Room.standBeside( 2 ) );
        // Fire beside object 2 must lead to widget 24, by which time the voice is playing.
        Phone.key( Phone.FIRE );
        Phone.waitForVisible( 24 );
        assertTrue( "Jack's voice", playing( Phone.get( "zalvario.MediaPlayer", "voice" ) ) );
        // Calls hideNotify directly, as the platform does when the application is hidden.
        Phone.call( Phone.get( "unnamed.GameCanvas", "instance" ), "hideNotify", new Object[ 0 ] );
        assertFalse( music( false ) );
        assertFalse( playing( Phone.get( "zalvario.MediaPlayer", "voice" ) ) );
        Phone.call( Phone.get( "unnamed.GameCanvas", "instance" ), "showNotify", new Object[ 0 ] );
        Phone.key( Phone.FIRE );
        // After showNotify, fire leaves the panel and the room music must start again.
        assertTrue( "back in the room", music( true ) );
        Phone.key( Phone.SOFT_LEFT );
        org.junit.Assert.assertEquals( "the pause menu", 52, Phone.menu() );
        // The left soft key opens menu 52, where the music must stop.
        assertFalse( "not in the pause menu", music( false ) );
    }

    /** Turning sound off closes the players of every sound object, not every other one. */
    @Test
    public void disablingSoundClosesEveryMidiSound() throws Exception
    {
        Phone.boot( "ZalvaRio.jad" );
        Object[] sounds = new Object[ 3 ];
        for ( int i = 0; i < sounds.length; i++ )
        {
            // Each object gets its own player for /voice.mid.
            sounds[ i ] = Phone.type( "unnamed.MidiSound" ).getConstructor( new Class[] { String.class } ).newInstance( new Object[] { "/voice.mid" } );
        }
        // setEnabled is static, so one call covers all three objects.
        Phone.call( "unnamed.MidiSound", "setEnabled", new Object[] { Boolean.FALSE } );
        for ( int i = 0; i < sounds.length; i++ )
        {
            // State 0 is the MMAPI Player.CLOSED state; all three are checked, so no object is
            // skipped.
            org.junit.Assert.assertEquals( "sound " + i + " closed", Integer.valueOf( 0 ), Phone.call( Phone.get( sounds[ i ], "player" ), "getState", new Object[ 0 ] ) );
        }
        // Turns sound back on, because the switch is held by the class and not by these objects.
        Phone.call( "unnamed.MidiSound", "setEnabled", new Object[] { Boolean.TRUE } );
    }
}
