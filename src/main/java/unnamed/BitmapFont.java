/*
 * Draws text with a bitmap font. load reads the glyph image from the name plus ".png" and a
 * metrics stream from the bare name, filling a line height, a signed letter spacing and 96 (width,
 * x offset) pairs for characters from 32 upward. To draw a character, the graphics is clipped to
 * one glyph cell and the whole font image is drawn shifted so that glyph lands at the pen; then
 * the old clip is put back. '|' and '\n' are skipped and take no width.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont {
    public int[] glyphTable;
    public int lineHeight;
    public int letterSpacing;
    public PalettedImage fontImage;

    public final void load(String fontName) {
        loadGlyphs(fontName, new PalettedImage(new StringBuffer().append(fontName).append(".png").toString()));
    }
    
    private void loadGlyphs(String fontName, PalettedImage image) {
        this.glyphTable = new int[192];
        InputStream in = null;
        try {
            this.fontImage = image;
            in = fontName.getClass().getResourceAsStream(new StringBuffer().append(fontName).append("").toString());
            // The first byte of the stream is read and discarded.
            in.read();
            this.lineHeight = in.read();
            this.letterSpacing = in.read();
            // The spacing byte is two's complement, so 250 becomes -6 and letters can overlap.
            if (this.letterSpacing >= 128) { 
            	this.letterSpacing -= 256;
            }
            // Each pair takes three bytes: a width byte, then a big-endian 16-bit x offset into
            // the font image.
            for (int i = 0; i < this.glyphTable.length; i += 2) {
                this.glyphTable[i] = in.read();
                this.glyphTable[i + 1] = (in.read() << 8) + in.read();
            }
        } catch (Exception e) {

        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
            }
        }
        // Entry 0 is the width of the space character (code 32), forced to 5 whatever the file
        // holds; this also runs when reading failed.
        this.glyphTable[0] = 5;
    }
    
    /**
     * Out-of-range indices give width 0, which drawGlyph treats as an unprintable character.
     */
    private int getGlyphWidth(int idx) {
        if (idx < 0) {
         return 0;
        } else if (idx >= this.glyphTable.length) {
         return 0;
        } else if (this.glyphTable == null) {
         return 0;
        } else {
         return this.glyphTable[idx];
        }
    }
    
    private int getGlyphOffset(int idx) {
        if (idx < 0) {
           return 0;
        } else {
           return idx >= this.glyphTable.length ? 0 : this.glyphTable[idx + 1];
        }
     }
    
    public final int measureWidth(String text) {
        int w = 0;

        // Adds width plus letterSpacing for each printable character, so the total includes
        // spacing after the last glyph; characters outside the table still add letterSpacing.
        for (int i = text.length(); i-- > 0;) {
            char ch;
            if ((ch = text.charAt(i)) != '|' && ch != '\n') {
                w += this.getGlyphWidth((ch - 32) << 1) + this.letterSpacing;
            }
        }
        return w;
    }
    
    public final void drawLinesClipped(String[] lines, int x, int y, int width, Graphics g, int clipHeight, int scrollY) {
        if (lines == null) {
            return;
        } else {
            for (int i = 0; i < lines.length; ++i) {
                int py;
                if ((py = this.lineHeight * i - scrollY) >= 0 && py <= clipHeight - this.lineHeight) {
                    this.drawString(lines[i], x, y + py, g);
                }
            }
        }
    }
    
    public final void drawLines(String[] lines, int x, int y, int width, Graphics g) {
        if (lines == null) {
            return;
        }
        for (int i = 0; i < lines.length; ++i) {
            this.drawString(lines[i], x, y + i * this.lineHeight, g);
        }
    }
    
    public final void drawString(String s, int x, int y, Graphics g) {
        if (s == null) {
            return;
        } else {
            for (int i = 0; i < s.length(); ++i) {
                char ch;
                // A first pass with null graphics only checks the glyph, so drawing stops at the
                // first character with no width in the table.
                if (drawGlyph(ch = s.charAt(i), x, y, null) < 0) {
                    break;
                }
                x += drawGlyph(ch, x, y, g);
            }
            return;
        }
    }

    private int drawGlyph(int ch, int x, int y, Graphics g) {
        // 124 and 10 are '|' and '\n', which advance nothing.
        if (ch != 124 && ch != 10) {
            ch -= 32;
            int glyphIdx = ch << 1;
            int glyphWidth;
            if ((glyphWidth = getGlyphWidth(glyphIdx)) <= 0) {
                return -1;
            } else if (g == null) {
                return 0;
            } else {
                // Index 0 is the space, which moves the pen without drawing.
                if (glyphIdx <= 0) {
                    return glyphWidth + this.letterSpacing;
                } else {
                    int clipX = g.getClipX();
                    int clipY = g.getClipY();
                    int clipWidth = g.getClipWidth();
                    int clipHeight = g.getClipHeight();
                    g.clipRect(x, y, glyphWidth, this.lineHeight);
                    int drawX = x - getGlyphOffset(glyphIdx);
                    // Glyphs sit in rows of 32 in the image: 'A' (65) gives index 66, and 66 >> 6
                    // = 1, so the image is shifted up one line height.
                    int drawY = y - (glyphIdx >> 6) * this.lineHeight;
                    g.drawImage(this.fontImage.getImage(), drawX, drawY, 0);
                    g.setClip(clipX, clipY, clipWidth, clipHeight);
                    return glyphWidth + this.letterSpacing;
                }
            }
        } else {
            return 0;
        }
    }
}
