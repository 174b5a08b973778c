package unnamed;

/**
 * Background sound channels. Channel 0 is the room's music: the canvas starts it while the room
 * menu is current and stops it elsewhere.
 */
public final class Channels
{
    public static Channels[] channels = new Channels[] { new Channels( "/SD_Theme_4.mid" ) };

    private SoundPlayer sound;

    private Channels( String path )
    {
        sound = new SoundPlayer( path );
    }

    public final void start()
    {
        if ( !sound.isPlaying() )
        {
            sound.playOnce();
        }
    }

    public final void stop()
    {
        sound.stop();
    }
}
