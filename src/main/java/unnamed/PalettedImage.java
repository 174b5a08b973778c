/*
 * Wraps a device image that is either given directly or read from a resource path, and can rebuild
 * that resource with a replacement palette. The path constructor loads once only to record width
 * and height, then drops the pixels, so getImage goes through ensureLoaded and load to fetch them
 * again on demand, and unload frees them again. When palette is set, load copies the PNG stream
 * chunk by chunk, puts new PLTE data in place with a CRC from the static table, and decodes the
 * result. Images marked broken are never reloaded.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class PalettedImage
{

    private String path;
    private int index;
    private Image image;
    private ByteList palette;
    private int width;
    private int height;
    /**
     * Set when the first load throws, gives null or gives a non-positive size; ensureLoaded then
     * skips loading, so getImage returns null.
     */
    private boolean broken;
    private boolean loaded;
    private boolean dirty;
    /**
     * True only for the Image constructor; load and unload then return at once, so the wrapped
     * image is kept for good.
     */
    private boolean fromImage;

    public PalettedImage(Image image)
    {
        this.image = image;
        width = this.image.getWidth();
        height = this.image.getHeight();
        this.broken = false;
        this.loaded = true;
        this.dirty = false;
        this.fromImage = true;
    }

    public PalettedImage(String path)
    {
        this.broken = false;
        this.loaded = false;
        this.dirty = false;
        this.fromImage = false;

        this.path = path;
        this.index = 0;
 
        try
        {
            load();
            
            if (this.image == null)
            {
                this.broken = true;
                new StringBuffer().append("Null image created from: '").append(this.path).append("'").toString();
                return;
            }
        }
        catch (Exception e)
        {
            this.broken = true;
            this.image = null;
            new StringBuffer().append("Image file not valid: '").append(this.path).append("'").toString();
            return;
        }

        width = image.getWidth();
        height = image.getHeight();
        // Only the size is kept here; because loaded is still false, the first getImage decodes
        // the pixels again.
        image = null;

        if (width <= 0 || height <= 0)
        {
            broken = true;
            new StringBuffer().append("Image created from: '").append(this.path).append("' has invalid sizes").toString();
        }

    }

    private void load() throws IOException {
   	    if ( this.fromImage ) 
            {
                return;
            }

            // With no palette the resource is decoded as is at the end; otherwise the bytes are
            // rebuilt below.
            if (this.palette != null) {
                String fileName = this.path;
                // mask holds 4 leading bytes and then the new palette data; the CRC written
                // further down covers all of it.
                byte [] mask = this.palette.toBytes();

                // unload clears image and loaded before the stream is read, so any early return
                // leaves image null.
                unload();
                
                InputStream input = fileName.getClass().getResourceAsStream(fileName);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                
                if ( input == null ) 
                {
                   new StringBuffer().append("InputStream is null when trying to load '").append(fileName)
                           .append("' with a palette.").toString();
                }
                
                // Copy the PNG signature and the IHDR chunk unchanged
                for (int i = 0; i < PalettedImage.pngHeader.length; ++i) {
                    bytes.write(input.read());
                }

                // Each chunk starts with a 4-byte length and a 4-byte type, both copied as read;
                // the loop then copies the data plus the 4-byte CRC, hence numBytes + 4.
                int numBytes = PalettedImage.readBigEndianInt(input, bytes);
                int type = PalettedImage.readBigEndianInt(input, bytes);
                
                // Copy chunks until the PLTE chunk is reached
                while (type != 1347179589) {
                    
                	for ( int i = 0; i < numBytes + 4 ; ++ i) 
		    {
                        bytes.write( input.read() );
                    }
                    numBytes = PalettedImage.readBigEndianInt(input, bytes);
                    type = PalettedImage.readBigEndianInt(input, bytes);
                }
                
                // The chunk length already written to bytes is reused, so the new data must match
                // the old length exactly; for example, a 48-byte palette needs a 52-byte mask.
                if ( numBytes != mask.length - 4 ) 
                {
                    new StringBuffer().append("Pallete-shifted image '").append(fileName).append("' has a pallete size of ")
                            .append(numBytes).append(" and is trying to use a new palette of size ").append(mask.length - 4)
                            .toString();
                    this.image = null;
                    return;
                }

                // Replace the palette data and its CRC with the new palette
                input.skip(numBytes + 4);
                // copy keeps the new data without the 4 leading bytes and is handed to palette.
                byte [] copy = new byte [ numBytes ];
                
                for (int i = 0; i < numBytes; ++i) 
                {
                    bytes.write( mask[ i + 4 ] );
                    copy[ i ] = mask[ i + 4 ] ;
                }
                if ( this.palette == null ) {
                    this.palette = new ByteList();
                    this.palette.fromBytes(copy);
                    this.palette.drain();
                } else {
                    this.palette.fromBytes(copy);
                }

                // Takes the place of the old CRC skipped above and is computed over the whole
                // mask, leading bytes included.
                PalettedImage.writeBigEndianInt(PalettedImage.crc32(mask, 0, mask.length), bytes);
                // Copy the remaining chunks up to and including IEND
                while (type != 1229278788) {
                    // Each pass copies one more chunk whole and stops after the chunk whose type
                    // matches, so with IDAT then IEND it copies IDAT, then the empty IEND and its
                    // CRC.
                    numBytes = PalettedImage.readBigEndianInt(input, bytes);
                    type = PalettedImage.readBigEndianInt(input, bytes);
                    for (int i = 0; i < numBytes + 4 ; ++i) 
		    {
                        bytes.write( input.read() );
                    }
                }
                
                // The rebuilt stream is kept only in memory, so each reload after unload repeats
                // the rewrite.
                this.image = Image.createImage(bytes.toByteArray(), 0, bytes.size());
                return;
            }
            this.image = Image.createImage(this.path);
    }

    /**
     * Reloads on demand after unload or after the path constructor; images from an Image or marked
     * broken are left as they are.
     */
    public final void ensureLoaded()
    {
        if (this.fromImage)
        {
            return;
        }

        if (!this.broken)
        {
            if (!this.loaded)
            {
                try
                {
                    load();
                }
                catch (Exception ex)
                {
                    new StringBuffer().append("Image reload failed for path: '").append(this.path).append("' command: '")
                            .append(0).append("'").toString();
                }
                // loaded is set even when load throws, so no retry happens until unload clears it.
                this.loaded = true;
            }
            else
            {
                return;
            }
        }
    }

    /**
     * Frees the decoded pixels but keeps width, height and path, so the next getImage reloads from
     * the resource.
     */
    public final void unload()
    {
        if (this.fromImage)
        {
            return;
        }

        this.image = null;
        this.loaded = false;
    }

    public final int getWidth()
    {
        return width;
    }

    public final int getHeight()
    {
        return height;
    }

    public final Image getImage()
    {
        ensureLoaded();
        return image;
    }
    
    /**
     * Only its length is used: 33 bytes, made of the signature plus the IHDR length, type, 13 data
     * bytes and CRC, all copied unchanged.
     */
    private static byte[] pngHeader = new byte[]
        {
            (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, // Identifier
            0x00, 0x00, 0x00, 0x0D, // IHDR length
            0x49, 0x48, 0x44, 0x52, // IHDR identifier
            0x00, 0x00, 0x00, 0x00, // IHDR Width 
            0x00, 0x00, 0x00, 0x00, // IHDR Height
            0x08, 0x03, 0x00, 0x00, 0x00, // Bit depth, color type, compression, filter, interlace
            0x00, 0x00, 0x00, 0x00 // IHDR CRC
        };

    /**
     * Filled once by the static block below and read by crc32.
     */
    private static int[] crcTable = new int[256];
    
    // Reads a big-endian int, copying the read bytes to the output
    public static int readBigEndianInt(InputStream input, ByteArrayOutputStream bytes) throws IOException {
        int readValue = input.read();
        bytes.write(readValue);
        // Example: bytes 00 00 00 0D give ((0 << 8 + 0) << 8 + 0) << 8 + 13 = 13, the IHDR length.
        int result = readValue << 8;
        readValue = input.read();
        bytes.write(readValue);
        result = (result + readValue) << 8;
        readValue = input.read();
        bytes.write(readValue);
        result = (result + readValue) << 8;
        readValue = input.read();
        bytes.write(readValue);
        return result + readValue;
    }

    /**
     * Writes the low 32 bits of crc high byte first, for example 0xAABBCCDD as AA BB CC DD.
     */
    public static void writeBigEndianInt(long crc, ByteArrayOutputStream bytes) {
        bytes.write((int) (crc >>> 24) & 255 );
        bytes.write((int) (crc >>> 16) & 255 );
        bytes.write((int) (crc >>> 8) & 255 );
        bytes.write((int) crc & 255 );
    }
    
    static {
        // Builds the standard reflected CRC-32 table used by PNG, shifting each byte value through
        // 8 rounds with the polynomial 0xedb88320.
        for (int i = 0; i < 256; i++) {
            int ans = i;
            for (int bit = 8; --bit >= 0;) {
                if ((ans & 1) != 0) {
                    ans = 0xedb88320 ^ (ans >>> 1);
                } else {
                    ans = ans >>> 1;
                }
            }
            crcTable[i] = ans;
        }
    }
    
    private static long crc32(byte[] byteArray, int offset, int length) {
        // Starts from all ones, looks up each byte combined with the low byte of the running
        // value, and returns the complement masked to an unsigned 32-bit long for
        // writeBigEndianInt.
        int ans = -1;
        while (--length >= 0) {
            ans = crcTable[(ans ^ byteArray[offset++]) & 0xff] ^ (ans >>> 8);
        }
        return ~ans & 0xffffffffL;
    }
}
