/*
 * Draws text with a bitmap font made of a glyph sheet image and a .fnt table read by load. Each
 * character from space upward maps to a width and an x offset in glyphData. drawGlyph clips to
 * that cell and shifts the sheet so only that glyph shows. measure, drawText and the two line
 * helpers all advance by glyph width plus spacing, and put lines lineHeight apart.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont2 {
    public LazyImage image;
    // Pairs per character from ' ': width, x offset in the image
    public int[] glyphData;
    public int lineHeight;
    public int spacing;

    public final void load(String path) {
        this.loadFont(path, new LazyImage(path + ".png"));
    }

    private void loadFont(String path, LazyImage fontImage) {
        this.glyphData = new int[192];
        InputStream stream = null;
        try {
            this.image = fontImage;
            (stream = path.getClass().getResourceAsStream(path + ".fnt")).read();
            this.lineHeight = stream.read();
            this.spacing = stream.read();
            // Spacing is stored as a signed byte
            if (this.spacing >= 128) {
                this.spacing -= 256;
            }

            for(int i = 0; i < this.glyphData.length; i += 2) {
                this.glyphData[i] = stream.read();
                this.glyphData[i + 1] = (stream.read() << 8) + stream.read();
            }
        } catch (Exception e) {
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Exception e) {
            }
        }

        // Any read failure is swallowed, leaving unread entries at 0; the space width is set to 5
        // afterwards even on success.
        this.glyphData[0] = 5;
    }

    private int getGlyphWidth(int index) {
        if (this.glyphData == null || index < 0 || index >= this.glyphData.length) {
            return 0;
        } else {
            return this.glyphData[index];
        }
    }

    private int getGlyphX(int index) {
        return index < 0 || index >= this.glyphData.length ? 0 : this.glyphData[index + 1];
    }

    public final int measure(String text) {
        int total = 0;
        int remaining = text.length();

        while(remaining-- > 0) {
            // The index is (c - 32) * 2, so 'A' reads glyphData[66]; spacing is added after every
            // character, including the last.
            total += this.getGlyphWidth(text.charAt(remaining) - 32 << 1) + this.spacing;
        }

        return total;
    }

    public final void drawLinesScrolled(String[] lines, int x, int y, int anchor, Graphics g, int viewHeight, int scroll) {
        if (lines == null) {
            return;
        }

        for (int i = 0; i < lines.length; ++i) {
            int lineY;
            if ((lineY = this.lineHeight * i - scroll) >= 0 && lineY <= viewHeight - this.lineHeight) {
                this.drawText(lines[i], x, y + lineY, g);
            }
        }
    }

    public final void drawLines(String[] lines, int x, int y, int anchor, Graphics g) {
        if (lines == null) {
            return;
        }

        for (int i = 0; i < lines.length; ++i) {
            this.drawText(lines[i], x, y + i * this.lineHeight, g);
        }
    }

    public final void drawText(String text, int x, int y, Graphics g) {
        if (text != null) {
            // This label is shortened to Hairdresser unless it is drawn in the bottom 20 pixels of
            // the screen.
            if (text.equals("Female Hairdresser") && y < ScreenCanvas.SCREEN_HEIGHT - 20) {
                text = "Hairdresser";
            }

            for (int i = 0; i < text.length(); ++i) {
                x += this.drawGlyph(text.charAt(i), x, y, g);
            }
        }
    }

    private int drawGlyph(int ch, int x, int y, Graphics g) {
        // '|' is not drawn and takes no space
        if (ch == 124) {
            return 0;
        } else {
            ch = ch - 32 << 1;
            int glyphWidth = this.getGlyphWidth(ch);
            // Index 0 is the space, which only advances.
            if (ch <= 0) {
                return glyphWidth + this.spacing;
            } else {
                int clipX = g.getClipX();
                int clipY = g.getClipY();
                int clipWidth = g.getClipWidth();
                int clipHeight = g.getClipHeight();
                // The clip is narrowed to the glyph cell and then restored, so callers keep their
                // own clip.
                g.clipRect(x, y, glyphWidth, this.lineHeight);
                x -= this.getGlyphX(ch);
                // 32 characters per image row
                y -= (ch >> 6) * this.lineHeight;
                g.drawImage(this.image.getImage(), x, y, 0);
                g.setClip(clipX, clipY, clipWidth, clipHeight);
                return glyphWidth + this.spacing;
            }
        }
    }
}
