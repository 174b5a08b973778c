package unnamed;

import java.io.IOException;

public class SoundMenu extends ScreenObject {
  private int soundId;
  public int level;
  private boolean enabled = false;
  private char separator = 0;

  public SoundMenu() {
    this.state = 2;
  }

  /**
   * Reads the sound id, then the level, before the superclass fields; the stream must hold them in
   * that order.
   */
  public void load(DataReader stream) throws IOException {
    soundId = stream.readUnsignedShort();
    level = stream.readUnsignedByte();
    super.load(stream);
  }

  /**
   * Only action 0 acts, starting the channel indexed by the loaded sound id.
   */
  public void handleAction(int action) {
    if (action == 0) {
      Channels.channels[this.soundId].start();
    }
  }

  public void paint(GraphicsWrapper g) {
    super.draw(g);
  }
}
