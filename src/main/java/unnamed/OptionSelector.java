/*
 * A field that cycles through a list of values read from a data stream. Layout 2 shows the values
 * as a centred row of colour swatches with the chosen one outlined; layout 0 shows the text whose
 * id is the chosen value between arrow frames, scrolling it when it is too wide. read must run
 * before paint or handleCommand, since it creates the values array both index.
 */
package unnamed;

import java.io.IOException;

public final class OptionSelector extends TextEntryField
{
    public int layout;
    public int selectedIndex;
    public int[] values;
    public int iconSet;
    public int selectedLeftFrame;
    public int leftFrame;
    public int selectedRightFrame;
    public int rightFrame;
    
    public OptionSelector() {
        this.mode = 4;
    }
    
    /**
     * Stream order: layout, selected index, count (one byte, so at most 255), values, font style,
     * signed icon-set index, four frame ids when that index is non-negative, then the superclass
     * fields.
     */
    public final void read(final DataStreamReader dataStreamReader) throws IOException {
        this.layout = dataStreamReader.readUnsignedByte();
        this.selectedIndex = dataStreamReader.readUnsignedByte();
        this.values = new int[dataStreamReader.readUnsignedByte()];
        // Colours take three bytes, text ids two; any other layout leaves the array zero-filled.
        if (this.layout == 2) {
            int i = 0;
            while (i < this.values.length) {
                this.values[i] = dataStreamReader.readInt();
                ++i;
            }
        }
        else if (this.layout == 0) {
            int j = 0;
            while (j < this.values.length) {
                this.values[j] = dataStreamReader.readUnsignedShort();
                ++j;
            }
        }
        if (this.selectedIndex >= 0 && this.selectedIndex < this.values.length) {
            super.textId = this.values[this.selectedIndex];
        }
        super.fontStyle = dataStreamReader.readUnsignedByte();
        this.iconSet = dataStreamReader.readSignedShort();
        // Arrow frames are present only when iconSet is non-negative; without them the width
        // below keeps only the 3-pixel reserve.
        if (this.iconSet >= 0) {
            this.leftFrame = dataStreamReader.readUnsignedShort();
            this.selectedLeftFrame = dataStreamReader.readUnsignedShort();
            this.rightFrame = dataStreamReader.readUnsignedShort();
            this.selectedRightFrame = dataStreamReader.readUnsignedShort();
        }
        super.read(dataStreamReader);
        super.alignment = 2;
        // Margin is the right arrow's width plus 3, so an 8-pixel frame gives 11.
        this.setMargin(((this.iconSet >= 0) ? Animator.sheets[this.iconSet].getFrameWidth(this.selectedRightFrame) : 0) + 3);
    }
    
    /**
     * Steps by n and jumps to the opposite end rather than taking a remainder: with 3 values, 2
     * plus 1 gives 0, 0 minus 1 gives 2, and 0 plus 5 also gives 0.
     */
    public final void handleCommand(final int n) {
        if (this.values.length == 0) {
            return;
        }
        this.selectedIndex += n;
        if (this.selectedIndex > this.values.length - 1) {
            this.selectedIndex = 0;
        }
        if (this.selectedIndex < 0) {
            this.selectedIndex = this.values.length - 1;
        }
        super.textId = this.values[this.selectedIndex];
        this.updateScroll();
    }
    
    public final void paint(final GfxContext gfxContext) {
        if (!super.visible) {
            return;
        }
        StringTable.setFontIndex(super.fontStyle);
        if (this.layout == 2) {
            gfxContext.setClip(super.x, super.y, super.width, super.height);
            // Swatches are squares two pixels shorter than the field; height 12, width 60 and 4
            // values give 10-pixel squares starting 10 pixels in.
            final int n = super.height - 2;
            int x = super.x + (super.width - this.values.length * n >> 1);
            final int n2 = super.y + 1;
            int n3 = 0;
            while (n3 < this.values.length) {
                gfxContext.setColor(this.values[n3]);
                gfxContext.fillRect(x, n2, n, n);
                if (n3 == this.selectedIndex) {
                    // The chosen swatch gets a black frame and an inner frame that is white when
                    // highlighted, grey otherwise.
                    gfxContext.setColor(0);
                    gfxContext.drawRect(x, n2, n, n);
                    if (super.highlighted) {
                        gfxContext.setColor(16777215);
                    }
                    else {
                        gfxContext.setColor(8947848);
                    }
                    gfxContext.drawRect(x + 1, n2 + 1, n - 2, n - 2);
                }
                x += n;
                ++n3;
            }
        }
        else if (this.layout == 0) {
            if (super.hasFillColor) {
                gfxContext.setClip(super.x, super.y, super.width, super.height);
                if (super.highlighted) {
                    gfxContext.setColor(super.selectedColor);
                }
                else {
                    gfxContext.setColor(super.color);
                }
                gfxContext.fillRect(super.x, super.y, super.width, super.height);
            }
            // An out-of-range index still paints the background but no arrows or text.
            if (this.selectedIndex >= this.values.length) {
                return;
            }
            if (this.iconSet >= 0) {
                Animator.sheets[this.iconSet].drawFrame(gfxContext.graphics, super.highlighted ? this.selectedLeftFrame : this.leftFrame, super.x, super.y);
                Animator.sheets[this.iconSet].drawFrame(gfxContext.graphics, super.highlighted ? this.selectedRightFrame : this.rightFrame, super.x + super.width - Animator.sheets[this.iconSet].getFrameWidth(this.selectedRightFrame), super.y);
                gfxContext.setClip(super.x, super.y, super.width, super.height);
            }
            int renderText = super.x + (super.width - StringTable.measure(StringTable.getText(super.textId)) >> 1);
            final int n4 = super.y;
            if (super.overflowing) {
                if (super.highlighted) {
                    if (super.overflow - super.scrollStart > 0) {
                        // Back-and-forth scroll in 100 ms steps: with scrollStart 0 and overflow
                        // 20, t runs 0 to 39 and the offset climbs to 20 then falls, so t 25 gives
                        // 15.
                        final long n5 = System.currentTimeMillis() / 100L % (super.overflow - super.scrollStart << 1) + super.scrollStart;
                        renderText -= (int)((n5 < super.overflow) ? n5 : (super.overflow - (n5 - super.overflow)));
                    }
                }
                else {
                    renderText -= super.scrollStart;
                }
            }
            final int width = (this.iconSet >= 0) ? Animator.sheets[this.iconSet].getFrameWidth(this.selectedRightFrame) : 0;
            // Clipping the arrow width off both sides keeps scrolled text from painting over the
            // arrows.
            gfxContext.setClip(super.x + width, super.y, super.width - (width << 1), super.height);
            StringTable.drawTextAt(super.textId, renderText, n4 + 2);
        }
    }
}
