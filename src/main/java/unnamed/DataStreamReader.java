/*
 * Decodes big-endian integers, arrays and strings from one of two sources: a classpath resource
 * stream, optionally split into numbered pieces, or a byte array held in the public buffer field.
 * Every typed reader goes through readByte, which uses the stream whenever it is non-null, so a
 * caller that fills buffer must first set stream to null. In chunked mode position counts the
 * bytes taken from the current piece; with chunkSize 100 the 101st read or skip closes that piece
 * and opens baseName followed by the next index.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class DataStreamReader
{
    public InputStream stream;
    public byte[] buffer;
    public int position;
    /**
     * Bytes per chunk resource; zero, as the single-resource constructor sets, turns chunk
     * switching off.
     */
    private int chunkSize;
    private int chunkIndex;
    private String baseName;
    
    public DataStreamReader() {
        this.stream = null;
        this.buffer = null;
        this.position = 0;
    }
    
    public DataStreamReader(final String baseName, final int chunkSize) {
        this.chunkSize = chunkSize;
        this.chunkIndex = 0;
        this.baseName = baseName;
        // The first piece is the resource baseName + 0, so "/lvl" opens "/lvl0"; lookup goes
        // through the String class's getResourceAsStream.
        this.stream = baseName.getClass().getResourceAsStream(new StringBuffer().append(this.baseName).append(this.chunkIndex).toString());
        if (this.stream == null) {
            new StringBuffer().append("Failed trying to load stream for the file '").append(baseName).append("'").toString();
        }
        this.buffer = null;
        this.position = 0;
    }
    
    public DataStreamReader(final String str) {
        this.stream = str.getClass().getResourceAsStream(str);
        if (this.stream == null) {
            new StringBuffer().append("Failed trying to load stream for the file '").append(str).append("'").toString();
        }
        this.buffer = null;
        this.position = 0;
        this.chunkSize = 0;
    }
    
    /**
     * With no stream, including buffer mode, this returns 0.
     */
    public final int available() throws IOException {
        int available = 0;
        if (this.stream != null) {
            available = this.stream.available();
        }
        return available;
    }
    
    /**
     * Moves one byte forward with the same chunk switch as readByte, so skip stays aligned with
     * reads; in buffer mode it does nothing and position stays put.
     */
    private void advance() throws IOException {
        if (this.stream != null) {
            // switch to the next numbered resource once the current chunk is used up
            if (this.chunkSize > 0 && this.position + 1 > this.chunkSize) {
                if (this.stream != null) {
                    this.stream.close();
                }
                ++this.chunkIndex;
                this.stream = this.baseName.getClass().getResourceAsStream(new StringBuffer().append(this.baseName).append(this.chunkIndex).toString());
                if (this.stream == null) {
                    new StringBuffer().append("Failed trying to load stream for the file '").append(this.baseName).append("'").toString();
                }
                this.buffer = null;
                this.position = 0;
            }
            ++this.position;
            this.stream.skip(1L);
        }
    }
    
    /**
     * Returns the next byte as 0-255 from the stream (end of stream gives -1, as InputStream.read
     * does), else from buffer, else 0 when neither exists.
     */
    private int readByte() throws IOException {
        if (this.stream != null) {
            // switch to the next numbered resource once the current chunk is used up
            if (this.chunkSize > 0 && this.position + 1 > this.chunkSize) {
                if (this.stream != null) {
                    this.stream.close();
                }
                ++this.chunkIndex;
                this.stream = this.baseName.getClass().getResourceAsStream(new StringBuffer().append(this.baseName).append(this.chunkIndex).toString());
                this.buffer = null;
                this.position = 0;
            }
            ++this.position;
            return this.stream.read();
        }
        if (this.buffer != null) {
            // Bytes are signed; adding 256 and taking the remainder maps -1 to 255 and leaves 5 as
            // 5.
            int n = this.buffer[this.position];
            int n2 = n + 256;
            n2 %= 256;
            ++this.position;
            return n2;
        }
        return 0;
    }
    
    public final void skip(final long n) throws IOException {
        for (long n2 = 0L; n2 < n; ++n2) {
            this.advance();
        }
    }
    
    public void close() throws IOException {
        if (this.stream != null) {
            this.stream.close();
        }
        if (this.buffer != null) {
            this.buffer = null;
            this.position = 0;
        }
    }
    
    public final String readString() throws IOException {
        final int unsignedShort = this.readUnsignedShort();
        final StringBuffer sb = new StringBuffer();
        for (int n = 0; n < unsignedShort; ++n) {
            // Each byte becomes one char from 0 to 255, with no multi-byte decoding.
            sb.append((char)this.readByte());
        }
        return sb.toString();
    }
    
    /**
     * Values fill from the last slot down to 0, matching RecordStoreData's writers, which emit
     * elements last-first, so order survives a round trip.
     */
    public final int[] readShortArray() throws IOException {
        final int[] array = new int[this.readUnsignedShort()];
        int n = array.length;
        while (n-- > 0) {
            array[n] = this.readUnsignedShort();
        }
        return array;
    }
    
    public final int[] readSignedByteArray() throws IOException {
        final int[] array = new int[this.readUnsignedShort()];
        int n = array.length;
        while (n-- > 0) {
            array[n] = this.readSignedByte();
        }
        return array;
    }
    
    public final int readUnsignedByte() throws IOException {
        final int readByte = this.readByte();
        return readByte;
    }
    
    /**
     * High byte first: 0x01 then 0x02 gives 258.
     */
    public final int readUnsignedShort() throws IOException {
        final int n = this.readByte() << 8;
        final int n2 = n + this.readByte();
        return n2;
    }
    
    // Reads a 24-bit big-endian value.
    public final int readInt() throws IOException {
        // Example: 0x01, 0x00, 0x00 gives 65536.
        final int n = this.readByte() << 8;
        int n2 = n + this.readByte();
        n2 <<= 8;
        n2 += this.readByte();
        return n2;
    }
    
    public final int readSignedByte() throws IOException {
        final int n = this.readByte();
        int n2;
        // Byte 200 becomes -56; 0-127 pass unchanged.
        if (n < 128) {
            n2 = n;
        }
        else {
            n2 = n - 256;
        }
        return n2;
    }
    
    public final int readSignedShort() throws IOException {
        final int n = this.readByte() << 8;
        final int n2 = n + this.readByte();
        int n3;
        // Bytes 0xFF, 0xFE give 65534, which maps to -2.
        if (n2 < 32768) {
            n3 = n2;
        }
        else {
            n3 = n2 - 65536;
        }
        return n3;
    }
}
