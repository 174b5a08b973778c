/*
 * Starts the room minigames, either with RoomScreen.startEffect or by acting on an object, then
 * plays them with key presses while reading and setting the games' fields by reflection. It checks
 * that a score or a success reaches the room script. step starts a script step. waitForMinigame
 * polls until panel 22 is shown and RoomScreen reports a running minigame, pressing fire on any
 * panel in the way. field, head and cards read the current minigame's state. The card test moves
 * the cursor with pick and waits on the game's phase with waitForPhase, and the code tests reach
 * the single CombinationScreen.instance through codeGame.
 */
package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.microemu.MIDletBridge;

import emu.Phone;
import emu.Room;

/** The minigames that script steps start from a room: snake, memory cards and the code game. */
public class MinigamesTest
{
    static void step( int step ) throws Exception
    {
        // Calls the same entry the room scripts use, with the step number, so no walking or acting
        // is needed.
        Phone.call( "unnamed.RoomScreen", "startEffect", new Object[] { Integer.valueOf( step ) } );
    }

    static Object minigame() throws Exception
    {
        return Phone.get( "unnamed.RoomScreen", "minigame" );
    }

    static int field( String name ) throws Exception
    {
        return Phone.intField( minigame(), name );
    }

    static void waitForMinigame() throws Exception
    {
        // Allows 20 seconds. Each round, any script panel shown before the game is closed with
        // fire. The loop ends only when object 22 is visible and minigameRunning is TRUE;
        // Boolean.TRUE.equals also treats a null field as not running.
        long end = System.currentTimeMillis() + 20000;
        while ( !( Phone.visible( 22 ) && Boolean.TRUE.equals( Phone.get( "unnamed.RoomScreen", "minigameRunning" ) ) ) )
        {
            assertTrue( "no minigame", System.currentTimeMillis() < end );
            if ( Room.panelShown() )
            {
                Phone.key( Phone.FIRE );
            }
            Phone.pause( 100 );
        }
    }

    static boolean active( int id ) throws Exception
    {
        // activeIds can be null when no group is active; the null check in the loop condition then
        // returns false.
        int[] ids = (int[]) Phone.get( "unnamed.GroupTable", "activeIds" );
        for ( int i = 0; ids != null && i < ids.length; i++ )
        {
            if ( ids[ i ] == id )
            {
                return true;
            }
        }
        return false;
    }

    /** Step 51: the snake, then 500 points or more turn key 19 (group 23) on. */
    @Test
    public void snakeSteersCollectsGrowsDiesAndTheScoreReachesTheScript() throws Exception
    {
        Room.newGame();
        step( 51 );
        waitForMinigame();
        assertEquals( "the snake's own introduction", "Steer the snake with the arrow keys and collect the numbers.", Phone.text( 36 ) );
        Phone.key( Phone.FIRE );
        // As the asserts read it, state3 is 1 after the first key, 2 once a direction is pressed,
        // and 3 after a life is lost.
        assertEquals( "a key starts the level", 1, field( "state3" ) );
        // The items are moved off the board and none come, so that the snake eats only the one put
        // below; the game's array is changed in place, as the game reads it while the test runs.
        int[][] items = (int[][]) Phone.get( minigame(), "obstacles" );
        for ( int i = 0; i < items.length; i++ )
        {
            items[ i ][ 0 ] = -99;
        }
        Phone.set( minigame(), "nextSpawnTime", Long.valueOf( Long.MAX_VALUE ) );
        Object snake = Phone.get( minigame(), "snake" );
        // xs and ys are parallel arrays indexed by head. The head's x is kept so the loop below
        // can see it grow after RIGHT.
        int head = ( (int[]) Phone.get( snake, "xs" ) )[ Phone.intField( snake, "head" ) ];
        Phone.key( Phone.RIGHT );
        assertEquals( 2, field( "state3" ) );
        long end = System.currentTimeMillis() + 10000;
        while ( ( (int[]) Phone.get( snake, "xs" ) )[ Phone.intField( snake, "head" ) ] <= head && System.currentTimeMillis() < end )
        {
            Phone.pause( 50 );
        }
        assertTrue( "it moves right", ( (int[]) Phone.get( snake, "xs" ) )[ Phone.intField( snake, "head" ) ] > head );
        // The snake turns towards the larger half of the board. With 20 rows, a head on row 14 is
        // past 10, so UP is pressed and direction must become 1; otherwise DOWN gives 4.
        boolean up = ( (int[]) Phone.get( snake, "ys" ) )[ Phone.intField( snake, "head" ) ] > field( "rows" ) / 2;
        Phone.key( up ? Phone.UP : Phone.DOWN );
        assertEquals( "steered", up ? 1 : 4, Phone.intField( snake, "direction" ) );

        int headX = ( (int[]) Phone.get( snake, "xs" ) )[ Phone.intField( snake, "head" ) ];
        int headY = ( (int[]) Phone.get( snake, "ys" ) )[ Phone.intField( snake, "head" ) ];
        int score = field( "score" );
        int grow = Phone.intField( snake, "grow" );
        // Item 0 is replaced by a new array two cells ahead of the head in the chosen direction,
        // with 0 and 1 as its last two entries. For a head at 7, 14 going up, the item goes to 7,
        // 12. Collecting it must add at least 25 to the score.
        items[ 0 ] = new int[] { headX, headY + ( up ? -2 : 2 ), 0, 1 };
        end = System.currentTimeMillis() + 10000;
        while ( field( "score" ) < score + 25 && System.currentTimeMillis() < end )
        {
            Phone.pause( 50 );
        }
        assertTrue( "collecting scores", field( "score" ) >= score + 25 );
        // Growth can still be pending when the score changes, so grow and length are added
        // together and compared with the grow value read before.
        assertTrue( "and grows", Phone.intField( snake, "grow" ) + Phone.intField( snake, "length" ) > grow );

        // No more turns are made, so the snake runs on until it hits a wall and state3 becomes 3.
        // Fire then continues, with lives at 2.
        end = System.currentTimeMillis() + 20000;
        while ( field( "state3" ) != 3 )
        {
            assertTrue( "running into the wall costs a life", System.currentTimeMillis() < end );
            Phone.pause( 100 );
        }
        Phone.key( Phone.FIRE );
        assertEquals( 2, field( "lives" ) );

        // The score is forced to 500 so that #, which leaves the game, hands a known value to
        // minigameResult. The script's branch for that score must then make id 80 active.
        Phone.set( minigame(), "score", Integer.valueOf( 500 ) );
        Phone.key( '#' );
        assertEquals( "# leaves with the score", 500, ( (Integer) Phone.get( "unnamed.RoomScreen", "minigameResult" ) ).intValue() );
        Room.settle();
        assertTrue( "the script's branch for 500 points turns key 19's group 23 on", active( 80 ) );
    }

    /**
     * axis is "xs" or "ys"; the snake is fetched again on each call.
     */
    static int head( String axis ) throws Exception
    {
        Object snake = Phone.get( minigame(), "snake" );
        return ( (int[]) Phone.get( snake, axis ) )[ Phone.intField( snake, "head" ) ];
    }

    /** Two turns within one step do not reverse the snake; clearing its last level ends the game. */
    @Test
    public void snakeTurnsOnlyAcrossItsLastStepAndItsLastLevelEndsIt() throws Exception
    {
        Room.newGame();
        step( 51 );
        waitForMinigame();
        Phone.key( Phone.FIRE );
        int[][] items = (int[][]) Phone.get( minigame(), "obstacles" );
        for ( int i = 0; i < items.length; i++ )
        {
            items[ i ][ 0 ] = -99;
        }
        Phone.set( minigame(), "nextSpawnTime", Long.valueOf( Long.MAX_VALUE ) );
        int x = head( "xs" );
        Phone.key( Phone.RIGHT );
        long end = System.currentTimeMillis() + 10000;
        while ( head( "xs" ) <= x && System.currentTimeMillis() < end )
        {
            Phone.pause( 20 );
        }
        Object snake = Phone.get( minigame(), "snake" );
        // Once the snake has moved, the huge speed value keeps it from stepping again during the
        // next keys. The first turn is then pending, and LEFT must be refused, leaving direction
        // as it was after the turn.
        Phone.set( snake, "speed", Integer.valueOf( 1000000 ) );
        Phone.key( head( "ys" ) > field( "rows" ) / 2 ? Phone.UP : Phone.DOWN );
        int turned = Phone.intField( snake, "direction" );
        Phone.key( Phone.LEFT );
        assertEquals( "left after a turn but before a step would run back into the body", turned, Phone.intField( snake, "direction" ) );

        // A snake of one level: collecting the goal ends it, and the key after the message leaves.
        Phone.set( minigame(), "levelsLeft", Integer.valueOf( 1 ) );
        // collected is set to goalWidth times goalHeight, the whole goal (a 4 by 3 goal needs 12).
        // With levelsLeft at 1, this counts as clearing the last level, and the game shows its
        // message on panel 34.
        Phone.set( minigame(), "collected", Integer.valueOf( field( "goalWidth" ) * field( "goalHeight" ) ) );
        assertTrue( "the last level's message", Phone.waitForVisible( 34 ) );
        Phone.key( Phone.FIRE );
        // The result of waitFor is asserted: minigameRunning must turn FALSE within 5000 ms.
        assertTrue( "the game ends instead of starting another level", Phone.waitFor( "unnamed.RoomScreen", "minigameRunning", Boolean.FALSE, 5000 ) );
    }

    static void pick( int card ) throws Exception
    {
        // Card index to grid position: the column is the index mod cols and the row is the index
        // div cols, so with 4 columns card 6 is at column 2, row 1. The cursor is set directly
        // rather than moved with keys, then fire flips the card.
        int cols = field( "cols" );
        Phone.set( minigame(), "cursorCol", Integer.valueOf( card % cols ) );
        Phone.set( minigame(), "cursorRow", Integer.valueOf( card / cols ) );
        Phone.key( Phone.FIRE );
    }

    static int[][] cards() throws Exception
    {
        // One row per card. Entry 0 is its pair value. Entry 1 is its state, which the asserts
        // read as 0 face down, 2 shown as a mismatch, and 1 matched and open.
        return (int[][]) Phone.get( minigame(), "cardGrid" );
    }

    static void waitForPhase( int phase ) throws Exception
    {
        // The asserts use phase 3 for waiting for a pick, 6 for a mismatch being shown, 7 for all
        // pairs found and 8 for time out. After 10 seconds the test fails, naming the wanted phase
        // and the current one.
        long end = System.currentTimeMillis() + 10000;
        while ( field( "phase" ) != phase )
        {
            assertTrue( "phase " + phase + ", is " + field( "phase" ), System.currentTimeMillis() < end );
            Phone.pause( 20 );
        }
    }

    /** Step 30: the code, then the cards; 200 points or more set flag 5 and turn group 6 on. */
    @Test
    public void cardsFlipPairsStayMismatchesTurnBackTimeEndsItAndTheScoreReachesTheScript() throws Exception
    {
        Room.newGame();
        step( 30 );
        // Step 30 opens the code game on panel 23 first; solveCode completes it, and then the card
        // game starts.
        Room.closePanelsUntil( 23 );
        Room.solveCode();
        waitForMinigame();
        Phone.key( Phone.FIRE );
        waitForPhase( 3 );
        Phone.key( Phone.RIGHT );
        assertEquals( "the arrows move the cursor", 1, field( "cursorCol" ) );

        int pairs = field( "pairs" );
        // Finds the first card whose pair value differs from card 0, so picking 0 and then other
        // is a certain mismatch.
        int other = 1;
        while ( cards()[ other ][ 0 ] == cards()[ 0 ][ 0 ] )
        {
            other++;
        }
        pick( 0 );
        pick( other );
        waitForPhase( 6 );
        assertEquals( "a mismatch is still shown while it turns back", 2, cards()[ other ][ 1 ] );
        waitForPhase( 3 );
        assertEquals( "then turns back", 0, cards()[ other ][ 1 ] );

        // For each pair value, the cards are scanned for its two positions, and the second find
        // picks both. After the last pair the game moves to phase 7 instead of back to 3.
        for ( int value = 0; value < pairs; value++ )
        {
            int first = -1;
            for ( int card = 0; card < pairs * 2; card++ )
            {
                if ( cards()[ card ][ 0 ] == value )
                {
                    if ( first < 0 )
                    {
                        first = card;
                    }
                    else
                    {
                        pick( first );
                        pick( card );
                        waitForPhase( value < pairs - 1 ? 3 : 7 );
                        assertEquals( "a pair stays open", 1, cards()[ card ][ 1 ] );
                    }
                }
            }
        }
        waitForPhase( 7 );
        // At least ten points per pair: with 8 pairs the score must be 80 or more.
        assertTrue( field( "score" ) >= pairs * 10 );

        // Fire after the win starts another round. Moving turnStart 60 seconds into the past makes
        // the round's time run out (phase 8). The score is then set to 200 before fire leaves, so
        // the script's branch for 200 sets values[5] to 1.
        Phone.key( Phone.FIRE );
        waitForPhase( 3 );
        Phone.set( minigame(), "turnStart", Long.valueOf( System.currentTimeMillis() - 60000 ) );
        waitForPhase( 8 );
        Phone.set( minigame(), "score", Integer.valueOf( 200 ) );
        Phone.key( Phone.FIRE );
        Room.settle();
        assertEquals( 200, ( (Integer) Phone.get( "unnamed.RoomScreen", "minigameResult" ) ).intValue() );
        assertEquals( "the script's branch for 200 points", 1, ( (int[]) Phone.get( "unnamed.GroupTable", "values" ) )[ 5 ] );
    }

    /** A memory game made without card images draws each face in its pair's colour. */
    @Test
    public void cardsWithoutImagesDrawTheirFacesInColour() throws Exception
    {
        Room.newGame();
        // Builds a MemoryGame directly from its first constructor with nine arguments: a 240 by
        // 320 area at 0, 0, null as the fifth argument, and the remaining numbers as given.
        final Object game = Phone.type( "unnamed.MemoryGame" ).getConstructors()[ 0 ].newInstance( new Object[] { Integer.valueOf( 0 ), Integer.valueOf( 0 ),
            Integer.valueOf( 240 ), Integer.valueOf( 320 ), null, Integer.valueOf( 0 ), Integer.valueOf( 64 ), Integer.valueOf( 58 ), Integer.valueOf( 59 ) } );
        // setState 16 followed by one updateState deals the cards and shows the faces, which is
        // phase 1.
        Phone.call( game, "setState", new Object[] { Integer.valueOf( 16 ) } );
        Phone.call( game, "updateState", new Object[ 0 ] );
        assertEquals( "dealt, the faces are shown", 1, Phone.intField( game, "phase" ) );
        // An off-screen 240 by 320 image, wrapped in a GraphicsWrapper, receives the drawing so
        // its pixels can be read back with getRGB.
        Object image = Phone.call( "javax.microedition.lcdui.Image", "createImage", new Object[] { Integer.valueOf( 240 ), Integer.valueOf( 320 ) } );
        final Object g = Phone.type( "unnamed.GraphicsWrapper" ).getDeclaredConstructor().newInstance();
        Phone.set( g, "graphics", Phone.call( image, "getGraphics", new Object[ 0 ] ) );
        // Drawn on the display thread, between the game's own frames.
        FutureTask draw = new FutureTask( new Callable()
        {
            public Object call() throws Exception
            {
                return Phone.call( game, "drawContent", new Object[] { g } );
            }
        } );
        // callSerially runs the draw on the display thread. The FutureTask lets the test wait up
        // to 10 seconds and passes on any exception from drawContent.
        MIDletBridge.getMIDletAccess().getDisplayAccess().getDisplay().callSerially( draw );
        draw.get( 10, TimeUnit.SECONDS );
        int[] pixel = new int[ 1 ];
        // Samples the single pixel at the centre of card 0: originX plus half of cardW, and
        // originY plus half of cardH.
        Phone.call( image, "getRGB", new Object[] { pixel, Integer.valueOf( 0 ), Integer.valueOf( 1 ), Integer.valueOf( Phone.intField( game, "originX" ) + Phone.intField( game, "cardW" ) / 2 ),
            Integer.valueOf( Phone.intField( game, "originY" ) + Phone.intField( game, "cardH" ) / 2 ), Integer.valueOf( 1 ), Integer.valueOf( 1 ) } );
        // fillColors is indexed by card 0's pair value. The alpha byte is masked off the pixel, so
        // 0xFF3366CC compares equal to 0x3366CC.
        int colour = ( (int[]) Phone.get( game, "fillColors" ) )[ ( (int[][]) Phone.get( game, "cardGrid" ) )[ 0 ][ 0 ] ];
        assertEquals( "the first card's face", colour, pixel[ 0 ] & 0xFFFFFF );
    }

    static Object codeGame() throws Exception
    {
        return Phone.get( "unnamed.CombinationScreen", "instance" );
    }

    /** Step 19 from the computer in room 3: a code of 3 growing to 4; success travels to room 1. */
    static void startCode() throws Exception
    {
        // Fire on the computer, then every script panel is closed until the code game's panel 23
        // shows. The 2200 ms pause waits out the time the code is displayed before digits are
        // taken.
        assertTrue( Room.standBeside( 3 ) );
        Phone.key( Phone.FIRE );
        Room.closePanelsUntil( 23 );
        Phone.pause( 2200 );
    }

    @Test
    public void codeIsKeyedInWrongDigitRetriesRightOneGrowsAndTheResultReachesTheScript() throws Exception
    {
        Room.newGame();
        startCode();
        int[] code = (int[]) Phone.get( codeGame(), "code" );
        assertEquals( 3, code.length );
        // code[0] % 9 + 1 is a digit from 1 to 9 that never equals code[0]: 0 gives 1, 8 gives 9,
        // 9 gives 1. Adding it to '0' turns it into that digit's key.
        Phone.key( '0' + code[ 0 ] % 9 + 1 );
        assertTrue( "a wrong digit says so", Phone.visible( 34 ) );
        assertEquals( "Wrong digit. Press 5 or fire to see the code again.", Phone.text( 36 ) );
        Phone.key( Phone.FIRE );
        assertFalse( Phone.visible( 34 ) );
        // Once the wrong digit is acknowledged, the deadline lies in the future again while the
        // code is shown. The code is read again after the pause, so the digits typed are whatever
        // it holds now.
        assertTrue( "the new code is shown again", ( (Long) Phone.get( codeGame(), "deadline" ) ).longValue() > System.currentTimeMillis() );
        Phone.pause( 2200 );
        code = (int[]) Phone.get( codeGame(), "code" );
        for ( int i = 0; i < code.length; i++ )
        {
            Phone.key( '0' + code[ i ] );
        }
        // Three right digits make length 4, which waitFor polls for up to 10 seconds. solveCode
        // then completes the longer code, and the script moves the game to room 1.
        Phone.waitFor( codeGame(), "length", Integer.valueOf( 4 ), 10000 );
        assertEquals( "a right code grows", 4, Phone.intField( codeGame(), "length" ) );
        Room.solveCode();
        Room.settle();
        Room.continueWhenLoaded( 20 );
        assertEquals( "the script travels on success", 1, ( (Integer) Phone.get( "unnamed.RoomScreen", "roomIndex" ) ).intValue() );
    }

    @Test
    public void leavingTheCodeInItsLastRoundIsNoSuccess() throws Exception
    {
        Room.newGame();
        startCode();
        int[] code = (int[]) Phone.get( codeGame(), "code" );
        for ( int i = 0; i < code.length; i++ )
        {
            Phone.key( '0' + code[ i ] );
        }
        Phone.waitFor( codeGame(), "length", Integer.valueOf( 4 ), 10000 );
        // Fire, then # leaves the game while length is still 4, its last round. Panel 23 closes
        // and the room stays 3, so leaving here counts as no success.
        Phone.key( Phone.FIRE );
        assertEquals( 4, Phone.intField( codeGame(), "length" ) );
        Phone.key( '#' );
        assertFalse( Phone.visible( 23 ) );
        Room.settle();
        assertEquals( "no travel", 3, ( (Integer) Phone.get( "unnamed.RoomScreen", "roomIndex" ) ).intValue() );
    }
}
