/*
 * The SceneNode engine's list child. Its record is the one MosaicTile.load reads: list mode,
 * selected value, the values (colours in mode 2, text ids in mode 0), text case, list mosaic with
 * its four fragments, then the button record. Nothing in this engine shows the values, so they
 * are read past.
 */
package unnamed;

import java.io.IOException;

public final class SelectorNode extends ActorNode {
	public final void load(DataReader reader) throws IOException {
		int listMode = reader.readUnsignedByte();
		reader.readUnsignedByte();
		int count = reader.readUnsignedByte();
		for (int i = 0; i < count; i++) {
			if (listMode == 2) {
				reader.readInt();
			} else if (listMode == 0) {
				reader.readSignedShort();
			}
		}
		reader.readUnsignedByte();
		// A negative list mosaic has no fragments.
		if (reader.readSignedByte() >= 0) {
			for (int i = 0; i < 4; i++) {
				reader.readSignedShort();
			}
		}
		super.load(reader);
	}
}
