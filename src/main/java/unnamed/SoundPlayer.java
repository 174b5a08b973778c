package unnamed;

import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class SoundPlayer
    //Plays MIDI resources.
    //Every created sound is kept in a Vector for later use.
{
    //Whether sound is on.
    public static boolean enabled = true;

    //All sounds that were created successfully.
    private static Vector activeSounds = new Vector();

    //Each instance of this object will reference the following two.
    //A player (of course) and the file it refers to.
    private Player player;
    private String soundPath;

    public SoundPlayer(String path)
    {
        ("CNSound > I'm making a sound object from the path: '"
            + path + "'").toString();
        try
        {
            soundPath = path;
            // Any failure leaves player null and the object out of the list, so every later call
            // does nothing.
            this.player = Manager.createPlayer(this.getClass().getResourceAsStream(soundPath),
                "audio/midi");

            activeSounds.addElement(this);
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Free the current Player's resources (current song).
     */
    private void release()
    {
        //If the player exists, stop and close it.
        if (player != null)
        {
            try
            {
                ("CNSound > Killing sound " + soundPath).toString();
                player.stop();
                player.deallocate();
                player.close();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        //Remove the sound objects which called the method from the
        //list of active sound objects.
        activeSounds.removeElement(this);
    }

    //Plays the current sound.
    //*MUST* specify a number of times for the song to be played.
    private boolean play(int howManyTimes)
    {
        if (enabled)
        {
            try
            {
                // A null player still returns true as long as sound is enabled.
                if (!(player == null))
                {
                    ("CNSound > Playing sound " + soundPath).toString();
                    player.setLoopCount(howManyTimes);
                    player.start();
                }
            }
            catch (Exception e2)
            {
                return false;
            }
        }
        else
        {
            return false;
        }
        return true;
    }

    //Denotes the state of the object (playing and so on).
    public final boolean isPlaying()
    {
        if (player == null)
        {
            return false;
        }
        else if (player.getState() == Player.STARTED)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public final boolean playOnce()
    {
        return play(1);
    }

    /**
     * Behaves exactly like playOnce.
     */
    public final boolean playOnceNow()
    {
        return play(1);
    }

    //Called to stop the current player.
    public final void stop()
    {
        try
        {
            if (player != null)
            {
                ("CNSound > Stopping sound " + soundPath).toString();
                player.stop();
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Turns off all active sounds.
     */
    public static void stopAll()
    {
        // Only stops players and keeps them in the list, so they can be played again.
        for (int i = 0; i < activeSounds.size(); i++)
        {
            ( (SoundPlayer) activeSounds.elementAt(i)).stop();
        }
    }

    /**
     * Frees the resources associated with all of the sounds which
     * are all loaded.
     */
    private static void releaseAll()
    {
        //Walk backwards, since release() removes the sound from the list.
        for (int i = activeSounds.size() - 1; i >= 0; i--)
        {
            ( (SoundPlayer) activeSounds.elementAt(i)).release();
        }
    }

    /**
     * Toggle to see if sound should be played at all.
     */

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static boolean setEnabled(boolean theState)
    {
        enabled = theState;

        // Turning sound off also closes every player, so sounds must be created again before they
        // can play.
        if (!enabled)
        {
            SoundPlayer.stopAll();
            SoundPlayer.releaseAll();
        }

        return SoundPlayer.enabled;
    }
}
