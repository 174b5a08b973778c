/*
 * Holds an image either permanently, when built from an existing Image, or lazily, when built from
 * a resource path. The path constructor loads the image once to learn its width and height and
 * then drops it. getImage reloads it on demand through ensureLoaded, and unload drops it again, so
 * the image is only held while it is in use. A failed first load marks the object so that later
 * calls never retry and getImage returns null. Two static helpers write and read 32-bit big-endian
 * integers on byte streams.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ChunkIo {

    /**
     * Selects the source in loadImage: 0, as set by load, reads the resource path, and a positive
     * value asks BaseCanvas.instance for its image.
     */
    private int mode;
    private Image image;
    public String path;
    public int width;
    public int height;
    /**
     * Set when the first load throws, yields null or gives a non-positive size; it blocks every
     * later reload.
     */
    private boolean failed;
    private boolean loaded;
    /**
     * True only for the Image constructor; loadImage, ensureLoaded and unload then do nothing, so
     * the given image is kept for the object's lifetime.
     */
    private boolean permanent;

    public ChunkIo(Image source) {
        width = 0;
        height = 0;
        failed = false;
        loaded = false;
        permanent = false;

        image = source;

        width = image.getWidth();
        height = image.getHeight();

        failed = false;
        loaded = true;

        permanent = true;
    }

    public ChunkIo(String path) {
        width = 0;
        height = 0;
        failed = false;
        loaded = false;
        permanent = false;

        load(path);
    }

    private void load(String path) {
        this.path = path;
        this.mode = 0;
        try {
            loadImage();
            if (image != null) {
            } else {
                failed = true;
                new StringBuffer().append("Null image created from: '").append(this.path).append("'").toString();
                return;
            }
        } catch (Exception e) {
            failed = true;
            image = null;
            new StringBuffer().append("Image file not valid: '").append(this.path).append("'").toString();
            return;
        }
        this.width = image.getWidth();
        this.height = image.getHeight();
        // Only the dimensions are kept; loaded stays false, so the first getImage loads the image
        // again.
        image = null;
        if (this.width <= 0 || this.height <= 0) {
            failed = true;
            new StringBuffer().append("Image created from: '").append(this.path).append("' has invalid sizes").toString();
        }
    }

    private void loadImage() throws IOException {
        if (permanent) {
            return;
        }
        if (mode > 0) {
            image = BaseCanvas.instance.getImage();
        } else {
            image = Image.createImage(path);
        }
    }

    public final void ensureLoaded() {
        if (permanent) {
            return;
        }
        if (!failed) {
            if (!loaded) {
                try {
                    loadImage();
                } catch (Exception e) {
                    new StringBuffer().append("Image reload failed for path: '").append(path).append("' command: '").append(mode).append("'").toString();
                }
                // loaded is set even when the reload threw, so a failing reload is not retried
                // until unload clears the flag.
                loaded = true;
                return;
            } else {
                return;
            }
        } else {
            return;
        }
    }

    public final void unload() {
        if (permanent) {
            return;
        }
        image = null;
        loaded = false;
    }

    public final Image getImage() {
        ensureLoaded();
        return image;
    }

    // Reads a big-endian int, copying each byte read to out
    public static int copyInt(InputStream input, ByteArrayOutputStream out) throws IOException {
        // Combines four bytes, high byte first; the bytes 00 00 01 02 give 258.
        int value = input.read();
        out.write(value);
        int result = value << 8;
        value = input.read();
        out.write(value);
        result += (value);
        result <<= 8;
        value = input.read();
        out.write(value);
        result += (value);
        result <<= 8;
        value = input.read();
        out.write(value);
        result += (value);
        return result;
    }

    public static void writeInt(long value, ByteArrayOutputStream out) {
        // Writes the low 32 bits, high byte first, which is the inverse of copyInt: 258 becomes 00
        // 00 01 02.
        out.write((int) (value >>> 24) & 0xFF);
        out.write((int) (value >>> 16) & 0xFF);
        out.write((int) (value >>> 8) & 0xFF);
        out.write((int) value & 0xFF);
    }
}
