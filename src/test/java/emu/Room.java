package emu;

/**
 * Plays the game into its rooms from the phone's keys: a new game, standing next to a room object
 * so that it is the one selected, and closing the panels the script opens.
 */
public final class Room
{
    private Room()
    {
    }

    /** From the start through the main menu, menu 6 and the loading screens into room 3. */
    public static void newGame() throws Exception
    {
        Phone.boot( "ZalvaRio.jad" );
        Phone.key( Phone.FIRE );
        Phone.key( Phone.FIRE );
        continueWhenLoaded( 6 );
        Phone.key( Phone.FIRE );
        continueWhenLoaded( 20 );
        settle();
    }

    /** Waits for the loading screen to start and finish, then fire goes on to the given menu. */
    public static void continueWhenLoaded( int menu ) throws Exception
    {
        long end = System.currentTimeMillis() + 30000;
        while ( Phone.get( "unnamed.LoadingScreen", "loadTask" ) == null && System.currentTimeMillis() < end - 25000 )
        {
            Phone.pause( 20 );
        }
        while ( Phone.menu() != 0 || Phone.get( "unnamed.LoadingScreen", "loadTask" ) != null )
        {
            if ( System.currentTimeMillis() > end )
            {
                throw new AssertionError( "still loading, menu " + Phone.menu() );
            }
            Phone.pause( 50 );
        }
        Phone.key( Phone.FIRE );
        if ( !Phone.waitForMenu( menu, 5000 ) )
        {
            throw new AssertionError( "menu " + menu + " not reached, menu is " + Phone.menu() );
        }
    }

    public static boolean panelShown() throws Exception
    {
        return Phone.visible( 24 ) || Phone.visible( 34 );
    }

    /** Closes the panels the running scripts show, until the player can walk again. */
    public static void settle() throws Exception
    {
        long end = System.currentTimeMillis() + 30000;
        int quiet = 0;
        while ( quiet < 25 )
        {
            if ( System.currentTimeMillis() > end )
            {
                throw new AssertionError( "the room did not settle" );
            }
            if ( panelShown() )
            {
                quiet = 0;
                Phone.key( Phone.FIRE );
            }
            else
            {
                quiet = Boolean.TRUE.equals( Phone.get( "unnamed.RoomScreen", "inputEnabled" ) ) ? quiet + 1 : 0;
                Phone.pause( 100 );
            }
        }
    }

    public static Object level() throws Exception
    {
        return Phone.get( "unnamed.RoomScreen", "currentRoom" );
    }

    public static Object object( int index ) throws Exception
    {
        return ( (Object[]) Phone.get( level(), "grids" ) )[ index ];
    }

    public static Object player() throws Exception
    {
        return Phone.get( "zalvario.Game", "player" );
    }

    static int game( String field ) throws Exception
    {
        return ( (Integer) Phone.get( "zalvario.Game", field ) ).intValue();
    }

    static int renderer( String method, int a, int b ) throws Exception
    {
        return ( (Integer) Phone.call( "unnamed.SceneRenderer", method, new Object[] { Integer.valueOf( a ), Integer.valueOf( b ) } ) ).intValue();
    }

    /**
     * Puts the player on a free floor tile beside the object and takes a step, after which the room
     * selects the nearest object that has an action; true when that is the object.
     */
    public static boolean standBeside( int index ) throws Exception
    {
        Object target = object( index );
        int[][] tiles = (int[][]) Phone.get( level(), "tiles" );
        int tx = Phone.intField( target, "x" ), ty = Phone.intField( target, "y" );
        int col = renderer( "pixelToGridX", tx, ty ), row = renderer( "pixelToGridY", tx, ty );
        int[] keys = { Phone.LEFT, Phone.RIGHT, Phone.UP, Phone.DOWN };
        for ( int ring = 1; ring <= 3; ring++ )
        {
            for ( int dr = -ring; dr <= ring; dr++ )
            {
                for ( int dc = -ring; dc <= ring; dc++ )
                {
                    int c = col + dc, r = row + dr;
                    if ( r < 0 || c < 0 || r >= tiles.length || c >= tiles[ 0 ].length || tiles[ r ][ c ] <= 0 )
                    {
                        continue;
                    }
                    for ( int k = 0; k < keys.length; k++ )
                    {
                        Object player = player();
                        Phone.set( player, "x", Integer.valueOf( renderer( "gridToPixelX", c, r ) + game( "halfTileWidth" ) ) );
                        Phone.set( player, "y", Integer.valueOf( renderer( "gridToPixelY", c, r ) ) );
                        Phone.hold( keys[ k ], 40 );
                        if ( Phone.get( "unnamed.RoomScreen", "selectedObject" ) == target )
                        {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /** Closes the panels the scripts show until the object (23 the code game, 22 a minigame) is shown. */
    public static void closePanelsUntil( int id ) throws Exception
    {
        long end = System.currentTimeMillis() + 30000;
        while ( !Phone.visible( id ) )
        {
            if ( System.currentTimeMillis() > end )
            {
                throw new AssertionError( "object " + id + " not shown" );
            }
            if ( panelShown() )
            {
                Phone.key( Phone.FIRE );
            }
            else
            {
                Phone.pause( 50 );
            }
        }
    }

    /**
     * Plays the code game (object 23) to its end: after each shown code has gone, types its digits;
     * fire closes the messages between rounds and shows the next code.
     */
    public static void solveCode() throws Exception
    {
        long end = System.currentTimeMillis() + 60000;
        while ( Phone.visible( 23 ) )
        {
            if ( System.currentTimeMillis() > end )
            {
                throw new AssertionError( "the code game did not end" );
            }
            Object game = Phone.get( "unnamed.CombinationScreen", "instance" );
            int[] code = (int[]) Phone.get( game, "code" );
            int pos = Phone.intField( game, "pos" );
            long deadline = ( (Long) Phone.get( game, "deadline" ) ).longValue();
            if ( Phone.visible( 34 ) )
            {
                Phone.key( Phone.FIRE );
            }
            else if ( System.currentTimeMillis() > deadline + 100 && pos < code.length )
            {
                Phone.key( '0' + code[ pos ] );
            }
            else
            {
                Phone.pause( 100 );
            }
        }
    }
}
