/*
 * Reads MIDI clips from resources into byte arrays when constructed, then plays them through one
 * shared Player. play does nothing while audio is disabled or a player is already started, and it
 * builds a player only when none exists, so a new clip index takes effect only after stop has
 * closed and cleared the player. Errors are printed or ignored rather than passed to the caller.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundManager {

    public static ByteArrayInputStream stream = null;
    public static byte[][] clips;
    public static String[] loadedPaths;
    public static Player player = null;
    private static VolumeControl volumeControl;
        public static final int[] volumeLevels = new int[]{0, 30, 60, 90};
        public static String[] clipPaths = new String[]{"/SD_Theme_4.mid", "/SD_SFX_Stats_negative_3.mid", "/SD_SFX_Stats_positive.mid"};
        /**
         * Buffer length per clip, matched by index to clipPaths. At most this many bytes of a clip
         * are read.
         */
        public static int[] clipSizes = new int[]{5253, 1368, 150};

    public SoundManager() throws Exception {
        try {
            loadedPaths = clipPaths;
            // One slot per path; an exception stops the loop, so the slots after the failing clip
            // stay null.
            clips = new byte[loadedPaths.length][];
            for (byte index = 0; index < clips.length; index++) {
                clips[index] = readResource(loadedPaths[index], clipSizes[index]);
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("load ex").append(e).toString());
        }
    }

    public static void play(int index) {
        if (!AudioManager.enabled) {
            return;
        }
        try {
            if (null != player && Player.STARTED == player.getState()) {
                return;
            }
            if (null == player) {
                // The clip bytes are wrapped in a stream, and the reference is cleared once the
                // player has been realized and prefetched.
                stream = new ByteArrayInputStream(clips[index]);
                player = Manager.createPlayer(stream, "audio/midi");
                player.realize();
                player.prefetch();
                stream = null;
            }
            if (player.getState() != Player.STARTED) {
                volumeControl = (VolumeControl) player.getControl("VolumeControl");
                // VolumeControl levels run from 0 to 100, so 50 sets half volume on every start.
                volumeControl.setLevel(50);
                player.start();
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("Exception :").append(e).toString());
        }
    }

    public static void stop() {
        try {
            if (null != player) {
                // The player is stopped only if it is running, then closed; clearing the reference
                // lets the next play build a fresh player, possibly for a different clip.
                if (Player.STARTED == player.getState()) {
                    player.stop();
                }
                player.close();
                player = null;
            }
        } catch (Exception e) {
        }
    }

    private byte[] readResource(String path, int size) throws Exception {
        // The buffer is always size bytes long; reading stops at end of stream, so a 100 byte
        // resource read with size 150 leaves the last 50 bytes zero.
        byte[] data = new byte[size];
        InputStream resourceAsStream = getClass().getResourceAsStream(path);
        try {
            int total = 0, count;
            while (total < size && (count = resourceAsStream.read(data, total, size - total)) > 0) {
                total += count;
            }
         } finally {
            resourceAsStream.close();
        }
        return data;
    }
}
