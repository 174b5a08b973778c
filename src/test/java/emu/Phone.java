package emu;

import java.awt.image.BufferedImage;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.FutureTask;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Runs the MIDlet in MicroEmulator's headless mode, as the phone would, and reaches its classes by
 * reflection: the emulator loads the MIDlet through its own class loader, so these are the only
 * copies of the game's classes that run.
 */
public final class Phone
{
    /** Game-action key codes of the emulated device. */
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;

    private Phone()
    {
    }

    /** Starts zalvario.SchoolMidlet with the properties of the given JAD and waits for the menus. */
    public static void start( String jad )
    {
        Headless.main( new String[] { "--rms", System.getProperty( "rms", "memory" ), "--resizableDevice", "240", "320", "zalvario.SchoolMidlet", "--propertiesjad", jad } );
    }

    /** Starts the MIDlet and waits until loading has ended with the first menu (14) current. */
    public static void boot( String jad ) throws Exception
    {
        start( jad );
        long end = System.currentTimeMillis() + 30000;
        while ( !( menu() == 14 && intField( get( "unnamed.GameCanvas", "instance" ), "state" ) == 2 ) )
        {
            if ( System.currentTimeMillis() > end )
            {
                throw new AssertionError( "loading did not end on menu 14, menu is " + menu() );
            }
            pause( 50 );
        }
    }

    public static int menu() throws Exception
    {
        return ( (Integer) get( "unnamed.Menu", "currentMenuId" ) ).intValue();
    }

    /** Waits until the given menu is current; false on time-out. */
    public static boolean waitForMenu( int id, long millis ) throws Exception
    {
        return waitFor( "unnamed.Menu", "currentMenuId", Integer.valueOf( id ), millis );
    }

    public static Object object( int id ) throws Exception
    {
        return ( (Object[]) get( "unnamed.ScreenObject", "objects" ) )[ id ];
    }

    public static boolean visible( int id ) throws Exception
    {
        return ( (Boolean) get( object( id ), "visible" ) ).booleanValue();
    }

    public static int intField( Object target, String field ) throws Exception
    {
        return ( (Integer) get( target, field ) ).intValue();
    }

    /** The text an object shows, as the text table holds it now. */
    public static String text( int objectId ) throws Exception
    {
        return (String) call( "unnamed.TextRenderer", "getText", new Object[] { get( object( objectId ), "textId" ) } );
    }

    public static ClassLoader loader()
    {
        return MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
    }

    public static Class type( String name ) throws Exception
    {
        return Class.forName( name, true, loader() );
    }

    public static Object get( String className, String field ) throws Exception
    {
        return field( type( className ), field ).get( null );
    }

    public static Object get( Object target, String field ) throws Exception
    {
        return field( target.getClass(), field ).get( target );
    }

    public static void set( String className, String field, Object value ) throws Exception
    {
        field( type( className ), field ).set( null, value );
    }

    public static void set( Object target, String field, Object value ) throws Exception
    {
        field( target.getClass(), field ).set( target, value );
    }

    private static Field field( Class c, String name ) throws Exception
    {
        for ( ; c != null; c = c.getSuperclass() )
        {
            try
            {
                Field f = c.getDeclaredField( name );
                f.setAccessible( true );
                return f;
            }
            catch ( NoSuchFieldException e )
            {
            }
        }
        throw new NoSuchFieldException( name );
    }

    /** Calls a static method by name; the arguments must match its parameter count. */
    public static Object call( String className, String method, Object[] args ) throws Exception
    {
        return invoke( type( className ), null, method, args );
    }

    public static Object call( Object target, String method, Object[] args ) throws Exception
    {
        return invoke( target.getClass(), target, method, args );
    }

    private static Object invoke( Class c, Object target, String name, Object[] args ) throws Exception
    {
        for ( ; c != null; c = c.getSuperclass() )
        {
            Method[] methods = c.getDeclaredMethods();
            for ( int i = 0; i < methods.length; i++ )
            {
                if ( methods[ i ].getName().equals( name ) && methods[ i ].getParameterTypes().length == args.length )
                {
                    methods[ i ].setAccessible( true );
                    return methods[ i ].invoke( target, args );
                }
            }
        }
        throw new NoSuchMethodException( name );
    }

    /** A tap: holds the key for a few frames, as a finger does, then lets the game draw. */
    public static void key( int code ) throws Exception
    {
        hold( code, 120 );
    }

    /** Holds the key at least as long and until the game has drawn with it; released, until it has drawn again. */
    public static void hold( int code, long millis ) throws Exception
    {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.keyPressed( code );
        pause( millis );
        frame( display );
        display.keyReleased( code );
        frame( display );
    }

    /**
     * Waits (each time at most ten seconds, or until the game has ended) until the display has
     * handled the events sent so far and the game has drawn a frame after them: the game queues its
     * frame task again after each frame, so one comes between two empty tasks queued one after the
     * other (an unstarted Thread runs nothing).
     */
    private static void frame( DisplayAccess display ) throws Exception
    {
        for ( int i = 0; i < 2; i++ )
        {
            FutureTask done = new FutureTask( new Thread(), null );
            display.getDisplay().callSerially( done );
            long end = System.currentTimeMillis() + 10000;
            while ( !done.isDone() && get( "unnamed.GameCanvas", "instance" ) != null && System.currentTimeMillis() < end )
            {
                pause( 5 );
            }
        }
    }

    public static void keys( int[] codes ) throws Exception
    {
        for ( int i = 0; i < codes.length; i++ )
        {
            key( codes[ i ] );
        }
    }

    public static void pause( long millis ) throws InterruptedException
    {
        Thread.sleep( millis );
    }

    /** Waits until a field (static when the target is a class name) equals the value; false on time-out. */
    public static boolean waitFor( Object target, String field, Object value, long millis ) throws Exception
    {
        long end = System.currentTimeMillis() + millis;
        while ( System.currentTimeMillis() < end )
        {
            if ( value.equals( target instanceof String ? get( (String) target, field ) : get( target, field ) ) )
            {
                return true;
            }
            pause( 50 );
        }
        return false;
    }

    /** Waits up to ten seconds until the object is shown; whether it is. */
    public static boolean waitForVisible( int id ) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while ( !visible( id ) && System.currentTimeMillis() < end )
        {
            pause( 50 );
        }
        return visible( id );
    }

    /** Waits up to ten seconds until the object shows the text; whether it does. */
    public static boolean waitForText( int objectId, String value ) throws Exception
    {
        long end = System.currentTimeMillis() + 10000;
        while ( !value.equals( text( objectId ) ) && System.currentTimeMillis() < end )
        {
            pause( 50 );
        }
        return value.equals( text( objectId ) );
    }

    /** The current screen as drawn by the game. */
    public static BufferedImage screen() throws Exception
    {
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        display.repaint();
        display.serviceRepaints();
        return (BufferedImage) ( (J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage() ).getImage();
    }
}
