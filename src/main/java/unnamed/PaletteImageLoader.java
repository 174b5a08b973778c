/*
 * Recolours a palette-based PNG before decoding it: the file is copied into memory chunk by chunk,
 * the PLTE colours are swapped through matching source and replacement triples, a fresh CRC-32 is
 * written for that chunk, and the rebuilt bytes go to Image.createImage. The static table built at
 * class load serves crc32.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PaletteImageLoader
{
    /**
     * Only the length is used: 33 bytes, the PNG signature (8) plus a whole IHDR chunk (4 length,
     * 4 type, 13 data, 4 CRC), copied verbatim.
     */
    public static byte[] pngHeader;
    public static int[] crcTable;
    
    static {
        PaletteImageLoader.pngHeader = new byte[] { -119, 80, 78, 71, 13, 10, 26, 10, 0, 0, 0, 13, 73, 72, 68, 82, 0, 0, 0, 0, 0, 0, 0, 0, 8, 3, 0, 0, 0, 0, 0, 0, 0 };
        PaletteImageLoader.crcTable = new int[256];
        // CRC-32 lookup table for PNG chunk checksums
        for (int entry = 0; entry < 256; ++entry) {
            int n = entry;
            int i = 8;
            // Eight shift steps per entry, one per bit of the index.
            while (--i >= 0) {
                if ((n & 0x1) != 0x0) {
                    n = (0xEDB88320 ^ n >>> 1);
                }
                else {
                    n >>>= 1;
                }
            }
            PaletteImageLoader.crcTable[entry] = n;
        }
    }
    
    /**
     * Loads a PNG resource, replacing every palette colour found in the first
     * array with the colour at the same position in the second array.
     */
    public static Image loadImageWithPalette(final String str, final byte[] array, final byte[] array2) throws IOException {
        final InputStream resourceAsStream = str.getClass().getResourceAsStream(str);
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        if (resourceAsStream == null) {
            throw new IOException(new StringBuffer().append("InputStream is null when trying to load '").append(str).append("' with a palette.").toString());
        }
        try {
            int length = PaletteImageLoader.pngHeader.length;
            while (--length >= 0) {
                byteArrayOutputStream.write(resourceAsStream.read());
            }
            int copyInt = PalettedImage.readBigEndianInt(resourceAsStream, byteArrayOutputStream);
            int copyInt2 = PalettedImage.readBigEndianInt(resourceAsStream, byteArrayOutputStream);
            // copy chunks until the "PLTE" chunk is reached
            while (copyInt2 != 1347179589) {
                int length2;
                // Copies the chunk's data plus its 4-byte CRC unchanged.
                for (length2 = copyInt + 4; --length2 >= 0; byteArrayOutputStream.write(resourceAsStream.read())) {}
                copyInt = PalettedImage.readBigEndianInt(resourceAsStream, byteArrayOutputStream);
                copyInt2 = PalettedImage.readBigEndianInt(resourceAsStream, byteArrayOutputStream);
                // Running out of input before a palette chunk ends the load with IOException.
                if (resourceAsStream.available() < 1) {
                    throw new IOException(new StringBuffer().append("java.lang.ArtistException: no palette in file ").append(str).toString());
                }
            }
            // The buffer begins with the type bytes because a PNG chunk CRC covers type and data
            // but not length.
            final byte[] array3 = new byte[copyInt + 4];
            array3[0] = 80;
            array3[1] = 76;
            array3[2] = 84;
            array3[3] = 69;
            new DataInputStream(resourceAsStream).readFully(array3, 4, copyInt);
            for (int i = 4; i < copyInt + 4; i += 3) {
                // Scans source triples from the last complete one down, so a trailing partial
                // triple is ignored (length 10 starts at 6) and the highest-placed match wins; the
                // replacement comes from the same offset in array2, which must be at least that
                // long.
                for (int j = array.length - 3 - array.length % 3; j >= 0; j -= 3) {
                    if (array3[i] == array[j] && array3[i + 1] == array[j + 1] && array3[i + 2] == array[j + 2]) {
                        array3[i] = array2[j];
                        array3[i + 1] = array2[j + 1];
                        array3[i + 2] = array2[j + 2];
                        break;
                    }
                }
            }
            // Drops the stored CRC, which no longer fits the edited palette, then writes the
            // recoloured data and a CRC over type plus data.
            resourceAsStream.skip(4L);
            byteArrayOutputStream.write(array3, 4, copyInt);
            PalettedImage.writeBigEndianInt(crc32(array3, 0, array3.length), byteArrayOutputStream);
            // copy the remaining chunks up to and including "IEND"
            while (copyInt2 != 1229278788) {
                final int copyInt3 = PalettedImage.readBigEndianInt(resourceAsStream, byteArrayOutputStream);
                copyInt2 = PalettedImage.readBigEndianInt(resourceAsStream, byteArrayOutputStream);
                int k = copyInt3 + 4;
                while (--k >= 0) {
                    byteArrayOutputStream.write(resourceAsStream.read());
                }
            }
            final Image image = Image.createImage(byteArrayOutputStream.toByteArray(), 0, byteArrayOutputStream.size());
            return image;
        } finally {
            // The resource is closed even when parsing throws.
            resourceAsStream.close();
        }
    }
    
    /**
     * Table-driven CRC-32: the register starts all ones, each byte indexes the table, and the
     * result is inverted and masked into a non-negative long.
     */
    private static long crc32(final byte[] array, int n, int n2) {
        int n3 = -1;
        while (--n2 >= 0) {
            n3 = (PaletteImageLoader.crcTable[(n3 ^ array[n++]) & 0xFF] ^ n3 >>> 8);
        }
        return (long)(n3 ^ 0xFFFFFFFF) & 0xFFFFFFFFL;
    }
}
