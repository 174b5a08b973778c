/*
 * Wraps a Java ME Player for a MIDI resource and keeps every instance whose player was created in
 * a static list, so stopAll and setEnabled can act on all of them. playOnce and startPlayback each
 * start a single play when sound is enabled, then look up the volume control and set it to 60.
 * Turning sound off stops every instance, then releases each one, which closes its player and
 * removes it from the list.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.media.Control;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class MidiSound 
{
  /**
   * Checked by playLooped; while false, every play request returns false.
   */
  private static boolean enabled = true;

  /**
   * An instance is added only after createPlayer succeeds, because addElement follows it inside
   * the try.
   */
  private static Vector instances = new Vector();


  private Player player;

  private VolumeControl volumeControl;

  private String path;

  /**
   * If the resource can't be opened as a player, the exception is swallowed, player stays null and
   * the instance is not registered; a play request then returns true with no sound.
   */
  public MidiSound(String path) {    
    new StringBuffer().append("CNSound > I'm making a sound object from the path: '").append(path).append("'").toString();
    try {
      this.path = path;
      this.player = Manager.createPlayer(getClass().getResourceAsStream(this.path), "audio/midi");
      instances.addElement(this);
    } catch (Exception e) {
    } 
  }

  /**
   * Takes the first VolumeControl among the player's controls; setVolume(60) still runs when none
   * is found and then has no effect.
   */
  private void initVolume(Player player) 
  {
    /* init volume control */
    if (player != null)
    {
      Control[] supportedControls = player.getControls();
      if ((supportedControls != null) && (supportedControls.length > 0)) {
        for (int i = 0; i < supportedControls.length; i++) {
          if ((supportedControls[i] instanceof VolumeControl)) {
            this.volumeControl = ((VolumeControl)supportedControls[i]);
            break;
          }
        }
      }
    }

    setVolume(60);
  }

  /**
   * Stops, deallocates, then closes, printing any error; the instance leaves the list either way.
   */
  private void release() {
    if (this.player != null) {
      try {
        new StringBuffer().append("CNSound > Killing sound ").append(this.path).toString();
        this.player.stop();
        this.player.deallocate();
        this.player.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    instances.removeElement(this);
  }

  /**
   * Returns true whenever sound is enabled, even with a null player, and false when disabled or
   * when start throws. The volume is set only after start.
   */
  private boolean playLooped(int count) {
    if (enabled) {
      try {
        if (this.player != null) {
          new StringBuffer().append("CNSound > Playing sound ").append(this.path).toString();
          this.player.setLoopCount(count);
          this.player.start();
          initVolume(this.player);
        }
        return true;
      } catch (Exception e) {
        return false;
      }
    }
    return false;
  }

  public final boolean isPlaying() 
  {
    if (this.player == null) return false;

    if (this.player.getState() == Player.STARTED) return true;

    return false;
  }

  public final boolean playOnce() 
  {
    return playLooped(1);
  }

  public final boolean startPlayback() {
    return playLooped(1);
  }

  public final void stopSound() {
    try {
      if (this.player != null) {
        new StringBuffer().append("CNSound > Stopping sound ").append(this.path).toString();
        this.player.stop();
      }
    } catch (Exception e) {
    }
  }

  private void setVolume(int volume)
  {
    if (this.volumeControl != null) {
      try {
        this.volumeControl.setLevel(volume);
      } catch (Exception e) {
      }
    }
  }

  public static void stopAll() {
    for (int i = 0; i < instances.size(); i++) {
      ((MidiSound)instances.elementAt(i)).stopSound();
    }
  }

  /**
   * Walks backward because release removes each element from the Vector; a forward walk would skip
   * every second entry.
   */
  private static void releaseAll() {
    for (int i = instances.size() - 1; i >= 0; i--) {
      ((MidiSound)instances.elementAt(i)).release();
    }
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static boolean setEnabled(boolean enable) {
    enabled = enable;

    // Stopping comes before releasing, so every player is halted before any is closed.
    if (!enabled) {
      stopAll();
      releaseAll();
    }
    return enabled;
  }
}
