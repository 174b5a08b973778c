/*
 * Loads an indexed PNG resource with some palette colors swapped. It copies the stream into a byte
 * buffer chunk by chunk, rewrites only the palette chunk's color triples and its CRC, copies the
 * rest through to the end chunk, and decodes the buffer with Image.createImage. The static block
 * fills the lookup table used for the new palette checksum.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PngLoader {
	public static int[] CRC_TABLE;
	/**
	 * Only its length is used, as the count of leading bytes copied unchanged.
	 */
	public static byte[] PNG_HEADER;

	static {
		PNG_HEADER = new byte[] { -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 0, 0, 0, 0, 0, 8,
			3, 0, 0, 0, 0, 0, 0, 0 };
		CRC_TABLE = new int[256];

		// Each entry is its byte value shifted right eight times, XOR-ing the constant whenever
		// the bit shifted out was set, for byte-at-a-time CRC updates.
		for (int i = 0; i < 256; i++) {
			int crc = i;

			for (int j = 8; --j >= 0;) {
				if ((crc & 1) != 0) {
					crc = (crc >>> 1 ^ 0xEDB88320);
				} else {
					crc >>>= 1;
				}
			}

			CRC_TABLE[i] = crc;
		}
	}

	public static Image loadRecoloredImage(final String path, final byte[] colorsOld, final byte[] colorsNew)
		throws IOException {
		InputStream inputStream = null;
		ByteArrayOutputStream output = null;
		// Copies the header bytes unchanged; a missing resource throws an IOException.
		inputStream = path.getClass().getResourceAsStream(path);
		output = new ByteArrayOutputStream();
		if (inputStream == null) {
			throw new IOException(new StringBuffer().append("InputStream is null when trying to load '").append(path).append("' with a palette.")
				.toString());
		}

		try {
			for (int i = PNG_HEADER.length - 1; i >= 0; i--) {
				output.write(inputStream.read());
			}

			int length = LazyImage.readAndCopyInt(inputStream, output);
			int type = LazyImage.readAndCopyInt(inputStream, output);
			// copy chunks until the "PLTE" chunk
			while (type != 1347179589) {
				// length + 4 copies the chunk data and its four CRC bytes; the length and type
				// were already copied by readAndCopyInt.
				for (int i = length + 4 - 1; i >= 0; i--) {
					output.write(inputStream.read());
				}

				length = LazyImage.readAndCopyInt(inputStream, output);
				type = LazyImage.readAndCopyInt(inputStream, output);
				if (inputStream.available() < 1) {
					throw new IOException(new StringBuffer().append("java.lang.ArtistException: no palette in file ").append(path)
						.toString());
				}
			}

			// The four fixed leading bytes go into the CRC together with the data but are not
			// written again, because the type field is already in the output.
			byte[] palette = new byte[length + 4];
			palette[0] = 80;
			palette[1] = 76;
			palette[2] = 84;
			palette[3] = 69;
			new DataInputStream(inputStream).readFully(palette, 4, length);

			for (int paletteIndex = 4; paletteIndex < length + 4; paletteIndex = paletteIndex + 3) {
				// Starts at the last whole triple: a 7-byte colorsOld starts at 3, then 0. The
				// first match from the end wins, and break stops a replaced color from matching
				// again; colorsNew must cover the same indexes.
				for (int oldColorsIndex = colorsOld.length - 3 - colorsOld.length % 3; oldColorsIndex >= 0; oldColorsIndex -= 3) {
					if (palette[paletteIndex] == colorsOld[oldColorsIndex] && palette[paletteIndex + 1] == colorsOld[oldColorsIndex +
							1] && palette[paletteIndex + 2] == colorsOld[oldColorsIndex + 2]) {
						palette[paletteIndex] = colorsNew[oldColorsIndex];
						palette[paletteIndex + 1] = colorsNew[oldColorsIndex + 1];
						palette[paletteIndex + 2] = colorsNew[oldColorsIndex + 2];
						break;
					}
				}
			}

			// skip the original palette CRC and write a new one
			inputStream.skip(4);
			output.write(palette, 4, length);
			LazyImage.writeBigEndianInt(computeCrc(palette, 0, palette.length), output);
			// copy the remaining chunks up to "IEND"
			do {
				if (type == 1229278788) {
					break;
				}

				length = LazyImage.readAndCopyInt(inputStream, output);
				type = LazyImage.readAndCopyInt(inputStream, output);

				for (int i = length + 4 - 1; i >= 0; i--) {
					output.write(inputStream.read());
				}
			} while (true);

			return Image.createImage(output.toByteArray(), 0, output.size());
		} finally {
			inputStream.close();
		}
	}

	private static long computeCrc(final byte[] data, int index, int length) {
		int crc = -1;
		while (--length >= 0) {
			crc = CRC_TABLE[(crc ^ data[index++]) & 255] ^ crc >>> 8;
		}
		return (crc ^ -1) & 0xFFFFFFFFL;
	}
}
