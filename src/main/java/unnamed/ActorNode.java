/*
 * The SceneNode engine's button. Its record is the one Button.load reads: a command, a role (0 a
 * menu item, 1 and 2 the left and right soft key), then the node record.
 */
package unnamed;

import java.io.IOException;

public class ActorNode extends SceneNode {
	public int role;

	public void load(DataReader reader) throws IOException {
		// The command is read past: nothing in this engine acts on it.
		reader.readInt();
		this.role = reader.readSignedByte();
		super.load(reader);
	}
}
