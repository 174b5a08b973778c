/*
 * Wraps a MIDI Player loaded from a resource path and keeps each created instance in a shared
 * static list so stopAll() can stop them together. Creation failures are silently swallowed.
 */
package zalvario;

import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class Sound {
  private Player player;
  private static boolean enabled = true;
  // Every sound created, so stopAll() can reach them
  private static Vector sounds = new Vector ();

  private String path;

  public Sound (String path)
  {
    new StringBuffer ().append ("CNSound > I'm making a sound object from the path: '").append (path).append ("'").toString ();

    try {
      this.path = path;
      player = Manager.createPlayer (getClass ().getResourceAsStream (path), "audio/midi");
      // If createPlayer throws, addElement is skipped, so the list holds only sounds whose player
      // was created.
      sounds.addElement (this);
    } catch (Exception e) {
      ;
    } // try
  }

  public static void stopAll () {
      for (int i = 0; i < sounds.size (); i++) {
          Sound sound = (Sound) sounds.elementAt (i);
          // Each stop is caught separately, so one failing player does not leave the rest playing.
          try {
              if (sound.player != null) {
                  new StringBuffer ().append ("CNSound > Stopping sound ").append (
                      sound.path).toString ();
                  sound.player.stop ();
              }
          }

          catch (Exception e) {
              ;
          }
      }
  }

  public static boolean isEnabled () {
		return enabled;
  }

}
