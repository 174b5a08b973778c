package unnamed;

import com.calnotra.base.GameMidlet;

public class SoundMenu extends ScreenObject {
  private int soundId;
  public int level;
  private boolean enabled = false;
  private char separator = 0;

  public SoundMenu() {
    char[] chars = {};
    this.state = 2;
  }

  public void read(DataReader stream) {
    soundId = stream.readUnsignedShort();
    level = stream.readUnsignedByte();
    super.read(stream);
  }

  public void handleAction(int action) {
    if (action == 0) {
      GameMidlet.instance.sound.playSound(this.soundId);
    }
  }

  public void paint(GraphicsWrapper g) {
    super.paint(g);
  }
}
