/*
 * Wraps a platform Image that can be dropped to free memory and created again from its resource
 * path on demand. A path-built instance creates the image once to learn its size, then releases
 * it; getImage and ensureLoaded re-create it, and unload drops it again. An instance built from an
 * existing Image keeps that image for good and ignores loading and unloading. PngLoader uses the
 * two static helpers to copy and write big-endian chunk fields.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class LazyImage {
	public String path;
	private Image image;
	private int loadMode;
	public int width;
	public int height;
	/**
	 * Set when the first load fails or yields a non-positive size; such an instance is never
	 * loaded again and getImage returns null.
	 */
	private boolean invalid;
	private boolean fromImage;
	/**
	 * Also set after a failed reload, so getImage keeps returning null until unload clears it and
	 * allows another attempt.
	 */
	private boolean loaded;

	public LazyImage(final Image image) {
		this.image = image;
		this.width = this.image.getWidth();
		this.height = this.image.getHeight();
		this.invalid = false;
		this.loaded = true;
		this.fromImage = true;
	}

	public LazyImage(final String path) {
		this.invalid = false;
		this.loaded = false;
		this.fromImage = false;
		load(path);
	}

	// loads once to read the size, then drops the image until it is needed
	private void load(final String path) {
		this.path = path;
		this.loadMode = 0;
		try {
			loadImage();
			if (this.image == null) {
				this.invalid = true;
				new StringBuffer().append("Null image created from: '").append(this.path).append("'").toString();
				return;
			}
		} catch (Exception e) {
			this.invalid = true;
			this.image = null;
			new StringBuffer().append("Image file not valid: '").append(this.path).append("'").toString();
			return;
		}
		this.width = this.image.getWidth();
		this.height = this.image.getHeight();
		// Dropping the image here means the first getImage after construction creates it again.
		this.image = null;
		if (this.width > 0 && this.height > 0) {
			return;
		}
		this.invalid = true;
		new StringBuffer().append("Image created from: '").append(this.path).append("' has invalid sizes").toString();
	}

	private void loadImage() throws IOException {
		if (this.fromImage) {
			return;
		}
	    if (this.loadMode > 0) {
		    this.image = GameCanvas.instance.createBackground();
		} else {
		    this.image = Image.createImage(this.path);
		}
	}

	public final void ensureLoaded() {
		if (this.fromImage) {
			return;
		}
		if (!this.invalid && !this.loaded) {
			try {
				loadImage();
			} catch (Exception e) {
				new StringBuffer().append("Image reload failed for path: '").append(this.path).append("' command: '").append(
						this.loadMode).append("'").toString();
			}
			this.loaded = true;
		}
	}

	public final void unload() {
		if (this.fromImage) {
			return;
		}
		this.image = null;
		this.loaded = false;
	}

	public final Image getImage() {
		ensureLoaded();
		return this.image;
	}

	// reads a big-endian int and copies its bytes to the output
	public static int readAndCopyInt(final InputStream inputStream, final ByteArrayOutputStream byteStream) throws IOException {
		final int byte1 = inputStream.read();
		byteStream.write(byte1);
		final int firstShifted = byte1 << 8;
		final int byte2 = inputStream.read();
		byteStream.write(byte2);
		// The shift binds after the addition, so this is (firstShifted + byte2) << 8, as the format
		// requires.
		final int firstTwoShifted = firstShifted + byte2 << 8;
		final int byte3 = inputStream.read();
		byteStream.write(byte3);
		final int firstThreeShifted = firstTwoShifted + byte3 << 8;
		final int byte4 = inputStream.read();
		byteStream.write(byte4);
		return firstThreeShifted + byte4;
	}
	/**
	 * Writes the low 32 bits most significant first: 0x12345678 becomes 12 34 56 78; PngLoader
	 * passes the CRC as an unsigned long so its top bit is kept.
	 */
	public static void writeBigEndianInt(final long value, final ByteArrayOutputStream byteStream) {
		byteStream.write(0xFF & (int) (value >>> 24));
		byteStream.write(0xFF & (int) (value >>> 16));
		byteStream.write(0xFF & (int) (value >>> 8));
		byteStream.write(0xFF & (int) value);
	}
}
