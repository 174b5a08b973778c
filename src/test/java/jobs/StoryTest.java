package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import emu.Phone;
import emu.Room;

/** The story from a new game, played from the keys, past step 31. */
public class StoryTest
{
    /**
     * Step 11 at the bell ends room 2's round and runs step 31, whose keys 5, 8, 13 and 17 switch on
     * groups 5, 9, 15 and 21; group 5 answers object 14 in room 0 with step 30: the code, then the cards.
     */
    @Test
    public void afterStep31TheCourtyardGivesTheCodeThenTheCards() throws Exception
    {
        Room.newGame();
        RoomsTest.toRoom1();
        RoomsTest.actThenCode( 18 );
        RoomsTest.toRoom2();
        Room.settle();
        RoomsTest.actThenCode( 24 );
        assertTrue( Room.standBeside( 11 ) );
        Phone.key( Phone.FIRE );
        Room.settle();
        assertEquals( "step 31 ran", "[26, 39, 52, 76]", java.util.Arrays.toString( RoomsTest.activeIds() ) );

        assertTrue( Room.standBeside( 26 ) );
        Phone.key( Phone.FIRE );
        assertTrue( "the travel list", Phone.waitForVisible( 38 ) );
        Phone.key( Phone.FIRE );
        Room.continueWhenLoaded( 20 );
        assertEquals( "the travel list's first room", 0, RoomsTest.room() );
        Room.settle();
        assertTrue( Room.standBeside( 14 ) );
        Phone.key( Phone.FIRE );
        Room.closePanelsUntil( 23 );
        Room.solveCode();
        MinigamesTest.waitForMinigame();
        assertEquals( "then the cards", "unnamed.MemoryGame", MinigamesTest.minigame().getClass().getName() );
    }
}
