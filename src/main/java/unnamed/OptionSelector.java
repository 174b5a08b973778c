package unnamed;

import java.io.IOException;

/**
 * A selector that cycles through values: layout 0 shows text ids between left and right arrow
 * frames, layout 2 shows colour swatches.
 */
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
        this.widgetType = 4;
    }
    
    /**
     * The field order must match the resource format exactly. Layouts other than 0 and 2 read no
     * values, leaving them all 0.
     */
    public final void readFields(final DataStreamReader dataStreamReader) throws IOException {
        this.layout = dataStreamReader.readUnsignedByte();
        this.selectedIndex = dataStreamReader.readUnsignedByte();
        this.values = new int[dataStreamReader.readUnsignedByte()];
        if (this.layout == 2) {
            int i = 0;
            while (i < this.values.length) {
                // 24-bit RGB colours for swatch layout.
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
            super.valueId = this.values[this.selectedIndex];
        }
        super.fontIndex = dataStreamReader.readUnsignedByte();
        this.iconSet = dataStreamReader.readSignedShort();
        // Arrow frames are present only when iconSet is non-negative. The width below still
        // indexes sets with iconSet.
        if (this.iconSet >= 0) {
            this.leftFrame = dataStreamReader.readUnsignedShort();
            this.selectedLeftFrame = dataStreamReader.readUnsignedShort();
            this.rightFrame = dataStreamReader.readUnsignedShort();
            this.selectedRightFrame = dataStreamReader.readUnsignedShort();
        }
        super.readFields(dataStreamReader);
        super.displayMode = 2;
        this.setItemWidth(Animator.sets[this.iconSet].frameWidth(this.selectedRightFrame) + 3);
    }
    
    /**
     * n is a step such as +1 or -1; the index wraps around at both ends.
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
        super.valueId = this.values[this.selectedIndex];
        this.refreshLayout();
    }
    
    public final void paint(final GfxContext gfxContext) {
        if (!super.visible) {
            return;
        }
        StringTable.setFontIndex(super.fontIndex);
        if (this.layout == 2) {
            gfxContext.setClip(super.x, super.y, super.width, super.height);
            // Square swatches sized to the widget height minus a 1-pixel margin, centred
            // horizontally as a row.
            final int n = super.height - 2;
            int x = super.x + (super.width - this.values.length * n >> 1);
            final int n2 = super.y + 1;
            int n3 = 0;
            while (n3 < this.values.length) {
                gfxContext.setColor(this.values[n3]);
                gfxContext.fillRect(x, n2, n, n);
                if (n3 == this.selectedIndex) {
                    gfxContext.setColor(0);
                    gfxContext.drawRect(x, n2, n, n);
                    if (super.focused) {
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
            if (super.showBackground) {
                gfxContext.setClip(super.x, super.y, super.width, super.height);
                if (super.focused) {
                    gfxContext.setColor(super.focusColor);
                }
                else {
                    gfxContext.setColor(super.normalColor);
                }
                gfxContext.fillRect(super.x, super.y, super.width, super.height);
            }
            if (this.selectedIndex >= this.values.length) {
                return;
            }
            if (this.iconSet >= 0) {
                Animator.sets[this.iconSet].drawFrame(gfxContext.graphics, super.focused ? this.selectedLeftFrame : this.leftFrame, super.x, super.y);
                Animator.sets[this.iconSet].drawFrame(gfxContext.graphics, super.focused ? this.selectedRightFrame : this.rightFrame, super.x + super.width - Animator.sets[this.iconSet].frameWidth(this.selectedRightFrame), super.y);
                gfxContext.setClip(super.x, super.y, super.width, super.height);
            }
            int renderText = super.x + (super.width - StringTable.measure(StringTable.getText(super.valueId)) >> 1);
            final int n4 = super.y;
            if (super.animate) {
                if (super.focused) {
                    if (super.scrollRange - super.scrollOffset > 0) {
                        // Ping-pong scroll in 100 ms steps: n5 runs from scrollOffset up to
                        // scrollRange and then folds back.
                        final long n5 = System.currentTimeMillis() / 100L % (super.scrollRange - super.scrollOffset << 1) + super.scrollOffset;
                        renderText -= (int)((n5 < super.scrollRange) ? n5 : (super.scrollRange - (n5 - super.scrollRange)));
                    }
                }
                else {
                    renderText -= super.scrollOffset;
                }
            }
            final int width = Animator.sets[this.iconSet].frameWidth(this.selectedRightFrame);
            // Clips the text between the two arrow frames so scrolled text does not draw over
            // them.
            gfxContext.setClip(super.x + width, super.y, super.width - (width << 1), super.height);
            StringTable.drawTextAt(super.valueId, renderText, n4 + 2);
        }
    }
}
