/*
 * Keeps one shared SoundManager behind a global enabled flag. The first constructor call creates
 * the manager, and play restarts playback through SoundManager.play(0) only while the flag is set.
 * Clearing the flag with setEnabled stops playback at once.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.media.Player;

public final class AudioManager {
    public static SoundManager soundManager;
    public static boolean enabled = true;
    
    static {
        new Vector<AudioManager>();
    }
    
    public AudioManager(final String s) {
        try {
            // Only the first instance creates the shared manager; later instances reuse it, and
            // the string argument is not used.
            if (AudioManager.soundManager == null) {
            	AudioManager.soundManager = new SoundManager();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private static boolean startPlayback() {
        if (enabled) {
            try {
                // A player that exists but is not in the STARTED state is stopped before play is
                // called; any exception is reported as false rather than thrown.
                if (SoundManager.player != null && SoundManager.player.getState() != Player.STARTED) {
                	SoundManager.stop();
                }
                SoundManager.play(0);
                return true;
            }
            catch (Exception e) {
                return false;
            }
        }
        return false;
    }
    
    public final boolean play() {
        return startPlayback();
    }
    
    /**
     * Same as stop, except that any exception from stopping is swallowed here.
     */
    public static void stopSafely() {
        try {
            SoundManager.stop();
        }
        catch (Exception ex) {}
    }
    
    public static void stop() {
    	SoundManager.stop();
    }

    private static void stopPlayer() {
    	SoundManager.stop();
    }
    
    public static boolean isEnabled() {
        return enabled;
    }
    
    public static boolean setEnabled(final boolean enabled) {
    	AudioManager.enabled = enabled;
        if (!AudioManager.enabled) {
        	stop();
        	stopPlayer();
        }
        return AudioManager.enabled;
    }
}
