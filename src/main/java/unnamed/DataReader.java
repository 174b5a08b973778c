/*
 * Reads big-endian numbers, length-prefixed strings and arrays from one of three sources: a single
 * resource stream, a chain of resource files switched every fixed number of bytes, or an in-memory
 * byte array set through the public data field. Every typed reader goes through readRawByte, which
 * uses the stream when one is open and the array otherwise, advancing position either way. With
 * neither source, reads return 0.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class DataReader {
	public InputStream stream;
	public byte[] data;
	/**
	 * Counts bytes consumed from the current chunk in stream mode, and is the next index into data
	 * in array mode.
	 */
	public int position;
	private int chunkIndex;
	/**
	 * Zero turns chunk switching off; the single-path and default constructors leave it at zero.
	 */
	private int chunkSize;
	private String basePath;

	public DataReader() {
		this.stream = null;
		this.data = null;
		this.position = 0;
	}

	// reads from files named basePath + index, moving to the next file every chunkSize bytes
	public DataReader(final String basePath, final int chunkSize) {
		this.chunkSize = chunkSize;
		this.chunkIndex = 0;
		this.basePath = basePath;
		this.stream = this.basePath.getClass().getResourceAsStream(new StringBuffer().append(this.basePath).append(this.chunkIndex).toString());
		if (this.stream == null) {
			new StringBuffer().append("Failed trying to load stream for the file '").append(this.basePath).append("'").toString();
		}
		this.data = null;
		this.position = 0;
	}

	public DataReader(final String path) {
		this.stream = path.getClass().getResourceAsStream(path);
		if (this.stream == null) {
			new StringBuffer().append("Failed trying to load stream for the file '").append(path).append("'").toString();
		}
		this.data = null;
		this.position = 0;
		this.chunkSize = 0;
	}

	/**
	 * Only a stream reports a count; array mode returns 0 here.
	 */
	public final int available() throws IOException {
		if (this.stream != null) {
			return this.stream.available();
		}
		return 0;
	}

	private void skipByte() throws IOException {
		if (this.stream != null) {
			if (this.chunkSize > 0 && this.position + 1 > this.chunkSize) {
				if (this.stream != null) {
					this.stream.close();
				}
				this.chunkIndex++;
				this.stream = this.basePath.getClass().getResourceAsStream(new StringBuffer().append(this.basePath).append(
							this.chunkIndex).toString());
				if (this.stream == null) {
					new StringBuffer().append("Failed trying to load stream for the file '").append(this.basePath).append("'")
						.toString();
				}
				this.data = null;
				this.position = 0;
			}
			this.position++;
			this.stream.skip(1);
		}
	}

	private int readRawByte() throws IOException {
		if (this.stream != null) {
			// The switch happens when position reaches chunkSize: with a size of 1000, bytes 0 to
			// 999 come from basePath + 0 and byte 1000 is the first of basePath + 1.
			if (this.chunkSize > 0 && this.position + 1 > this.chunkSize) {
				if (this.stream != null) {
					this.stream.close();
				}
				this.chunkIndex++;
				this.stream = this.basePath.getClass().getResourceAsStream(new StringBuffer().append(this.basePath).append(
							this.chunkIndex).toString());
				this.data = null;
				this.position = 0;
			}
			this.position++;
			return this.stream.read();
		}
		if (this.data != null) {
			int value = this.data[this.position];
			// Adding 256 and taking the remainder maps the signed byte to 0..255: -1 becomes 255
			// and 5 stays 5.
			value += 256;
			int tmp = value % 256;
			this.position++;
			return tmp;
		}
		return 0;
	}

	public final void skip(final long count) throws IOException {
		long i = 0;
		// Skipping goes one byte at a time through skipByte so a chunk change lands at the same
		// offset as it would for reads.
		while (i < count) {
			skipByte();
			i++;
		}
	}

	public void close() throws IOException {
		if (this.stream != null) {
			this.stream.close();
		}
		if (this.data != null) {
			this.data = null;
			this.position = 0;
		}
	}

	public final String readString() throws IOException {
		// The two-byte length gives the count of following bytes, each turned into one char in
		// 0..255.
		int length = readUnsignedShort();
		StringBuffer s = new StringBuffer();
		for (int i = 0; i < length; i++) {
			s.append((char) readRawByte());
		}
		return s.toString();
	}

	// elements are stored from last to first
	public final int[] readIntArray() throws IOException {
		int[] values = new int[readUnsignedShort()];
		for (int i = values.length - 1; i >= 0; i--) {
			values[i] = readUnsignedShort();
		}
		return values;
	}

	// elements are stored from last to first
	public final int[] readSignedByteArray() throws IOException {
		int[] bytes = new int[readUnsignedShort()];
		for (int i = bytes.length - 1; i >= 0; i--) {
			bytes[i] = readSignedByte();
		}
		return bytes;
	}

	public final int readUnsignedByte() throws IOException {
		return readRawByte();
	}

	public final int readUnsignedShort() throws IOException {
		// Java evaluates the left operand first, so the first byte read becomes the high byte.
		return (readRawByte() << 8) + readRawByte();
	}

	public final int readUnsignedInt24() throws IOException {
		return (((readRawByte() << 8) + readRawByte()) << 8) + readRawByte();
	}

	public final int readInt() throws IOException {
		// A first byte of 128 or more reaches bit 31 and gives a negative int.
		return (((((readRawByte() << 8) + readRawByte()) << 8) + readRawByte()) << 8) + readRawByte();
	}

	public final int readSignedByte() throws IOException {
		int unsignedByte = readRawByte();
		if (unsignedByte < 128) {
			return unsignedByte;
		}
		return unsignedByte - 256;
	}

	public final int readSignedShort() throws IOException {
		// Example: bytes FF FE give 65534, which is at least 32768 and so becomes -2.
		int signedInt = (readRawByte() << 8) + readRawByte();
		if (signedInt < 32768) {
			return signedInt;
		}
		return signedInt - 65536;
	}

	/**
	 * Maps a character for display; the loaded fonts draw every character as it is.
	 */
	public static char toChar(final char c) {
		return c;
	}
}
