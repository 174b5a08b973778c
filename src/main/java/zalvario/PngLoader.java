/*
 * Loads a palette-based PNG resource with chosen palette colours swapped. It copies the stream
 * into a buffer chunk by chunk, rewrites the palette chunk's entries and recomputes that chunk's
 * CRC-32. It then copies the remaining chunks through the end chunk and decodes the buffer as an
 * Image. IO errors leave as unchecked throws.
 */
package zalvario;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import unnamed.PalettedImage;

public final class PngLoader {
  private static byte[] pngHeader = {(byte)0x89, (byte)0x50, (byte)0x4E, (byte)0x47, (byte)0x0D, (byte)0x0A, (byte)0x1A, (byte)0x0A, 0, 0, 0, (byte)0x0D, (byte)0x49, (byte)0x48, (byte)0x44, (byte)0x52, 0, 0, 0, 0, 0, 0, 0, 0, (byte)0x08, (byte)0x03, 0, 0, 0, 0, 0, 0, 0};
  /**
   * Standard CRC-32 table for the reflected polynomial used in PNG chunk checksums, built once
   * when the class loads.
   */
  private static int[] crcTable = new int[256];

  static {
    /* Build the CRC table. */
    for (int n = 0; n < 256; ++n) {
      int c = n;
      for (int k = 8; --k >= 0;) {
        if ((c & 1) != 0) {
          c = 0xedb88320 ^ (c >>> 1);
        } else {
          c = c >>> 1;
        }
      }

      crcTable[n] = c;
    }
  }

  public static Image loadPaletteImage(String path, byte[] searchColor, byte[] replaceColor) {
    try {
      int length = 0;
      int type = 0;

      InputStream input = path.getClass().getResourceAsStream(path);
      ByteArrayOutputStream output = new ByteArrayOutputStream();

      if (input == null)
        throw new IOException(new StringBuffer().append("InputStream is null when trying to load '").append(path).append("' with a palette.").toString());

      try {
        // add header
        for (int i = pngHeader.length - 1; i >= 0; --i)
          output.write(input.read());

        // The loop above copies pngHeader.length bytes (33) from the stream; only the array's length
        // is used. Each chunk then starts with a length word and a type word, read here through
        // PalettedImage.readBigEndianInt, which also copies them to the output stream.
        length = PalettedImage.readBigEndianInt(input, output);
        type = PalettedImage.readBigEndianInt(input, output);

        // look for palette ("PLTE")
        while (type != 0x504C5445) {
          // Copies a chunk's data plus its 4-byte CRC unchanged; a chunk of length 3 copies 7 bytes.
          for (int i = length + 4 - 1; i >= 0; --i) {
            output.write(input.read());
          }

          length = PalettedImage.readBigEndianInt(input, output);
          type = PalettedImage.readBigEndianInt(input, output);

          if (input.available() < 1)
            throw new IOException(new StringBuffer().append("java.lang.ArtistException: no palette in file ").append(path).toString());
        }

        // replace palette
        byte[] block = new byte[length + 4];
        // The block begins with the same four type bytes the search loop matched, so the CRC below
        // covers type and data, as PNG chunk checksums do. Only the data part is written out.
        block[0] = 0x50;
        block[1] = 0x4C;
        block[2] = 0x54;
        block[3] = 0x45;
        new DataInputStream(input).readFully(block, 4, length);

        for (int i = 4; i < length + 4; i += 3) {
          // j starts at the last whole triple of searchColor: a length of 7 gives 7-3-1=3, so
          // triples at 3 and then 0 are tried. The first match takes the colour at the same offset
          // in replaceColor.
          for (int j = searchColor.length - 3 - (searchColor.length % 3); j >= 0; j -= 3)
            if (block[i] == searchColor[j] && block[i + 1] == searchColor[j + 1] && block[i + 2] == searchColor[j + 2]) {
              block[i] = replaceColor[j];
              block[i + 1] = replaceColor[j + 1];
              block[i + 2] = replaceColor[j + 2];
              break;
            }
        }

        // Skips the file's original palette CRC, which the recomputed one below replaces.
        input.skip(4);
        output.write(block, 4, length);

        // add checksum of palette
        PalettedImage.writeBigEndianInt(crc32(block, 0, block.length), output);

        // add the remaining blocks up to "IEND"
        while (type != 0x49454E44) {
          length = PalettedImage.readBigEndianInt(input, output);
          type = PalettedImage.readBigEndianInt(input, output);

          for (int i = length + 4 - 1; i >= 0; --i) {
            output.write(input.read());
          }
        }

        return Image.createImage(output.toByteArray(), 0, output.size());
      } finally {
        input.close();
      }
    } catch (IOException e) {
      // Pass stream errors on unchanged without declaring them.
      throw PngLoader.<RuntimeException>rethrow(e);
    }
  }

  private static long crc32(byte[] data, int offset, int length) {
    int value = -1;

    // Table-driven update starting from all ones; the final inversion and mask give the unsigned
    // 32-bit checksum as a long.
    while (--length >= 0)
      value = crcTable[(value ^ data[offset++]) & 0xff] ^ (value >>> 8);

    return (value ^ -1) & 0xffffffffL;
  }

  /**
   * The cast to T is erased, so a checked exception leaves without a throws clause; the return
   * type lets callers write throw.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
