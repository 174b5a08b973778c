/*
 * Builds a tree of screen elements from a binary layout stream. read fills the fields from
 * sections chosen by flag bits, stores each widget in the static widgets table at the next
 * widgetCount index, and builds children recursively, handing some of them to
 * SceneManager.activeScene. The static helpers address widgets by that index and do nothing for an
 * invalid one. paint draws the fill, icon or image, text with optional back and forth scrolling,
 * outline, separator, children, scroll bar and shadow in that order; widgets must already be
 * allocated with room for every widget read.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Widget {

    public static Widget[] widgets;
    public static int widgetCount;
    /**
     * paint gives mode two uses: 2 greys the fill of a disabled widget, and 4 offsets text by
     * scrollStart when it is not scrolling.
     */
    public int mode = 0;
    public boolean visible;
    public boolean hasFillColor;
    public boolean hasIcon;
    public boolean hasText;
    public boolean hasChildren;
    public boolean hasExtra;
    public int extraType;
    public int extraValue;
    public boolean hasFlag;
    public boolean enabled;
    public int selectedColor;
    public boolean hasSeparator;
    public int lineY;
    public int lineColor;
    public int x;
    public int y;
    public int width;
    public int height;
    public int color;
    /**
     * Absolute drawing origin, set in read as x and y plus offsets from the stream.
     */
    public int drawX;
    public int drawY;
    public int imageId;
    public int drawMode;
    public Image image;
    public int mosaicIndex;
    public int mosaicFrame;
    public int textId;
    public int fontStyle;
    public int alignment;
    public Widget[] children;
    public boolean highlighted;
    public int index;
    /**
     * updateScroll sets overflowing, overflow and scrollStart; overflow and scrollStart bound the
     * horizontal text offset in paint, and margin is the total horizontal space kept free of text.
     */
    public boolean overflowing;
    public int margin;
    public int overflow;
    public int scrollStart;
    private int scrollTrackColor;
    private int scrollThumbColor;
    private int scrollArrowColor;
    private int scrollBarWidth;
    private int scrollBarX;
    private int thumbY;
    private int thumbHeight;
    /**
     * scrollRange and viewSize are in the caller's units; thumbY and thumbHeight are pixels along
     * the bar.
     */
    private int scrollRange;
    private int viewSize;
    private int trackLength;
    private int shadowOffsetX = 2;
    private int shadowOffsetY = 1;
    private int shadowColor = 8388736;
    public int scrollPosition;
    public boolean scrollable;
    private boolean outlined = false;

    public Widget() {
        // index stays -1 until read registers the widget in the table.
        index = -1;
        imageId = -1;
        highlighted = false;
        textId = 255;
        overflowing = false;
        mode = 0;
    }

    public void read(DataStreamReader reader) throws IOException {
        // The parent takes its index before its children are read, so indices follow pre-order: a
        // parent at 5 gives its first child 6.
        index = widgetCount++;
        widgets[index] = this;
        // Bit flags select which optional sections follow in the stream
        int flags = reader.readUnsignedShort();
        // Bit 0 set means hidden, and a hidden widget carries one extra unsigned short that is
        // read and discarded.
        visible = (flags & 1) != 1;
        hasFillColor = (flags & 2) == 2;
        hasIcon = (flags & 4) == 4;
        hasText = (flags & 8) == 8;
        hasChildren = (flags & 0x10) == 16;
        hasExtra = (flags & 0x20) == 32;
        hasFlag = (flags & 0x40) == 64;
        enabled = (flags & 0x80) == 128;
        hasSeparator = (flags & 0x100) == 256;
        x = reader.readSignedShort();
        y = reader.readSignedShort();
        width = reader.readUnsignedShort();
        height = reader.readUnsignedShort();
        if (!visible) {
            reader.readUnsignedShort();
        }
        if (hasFillColor) {
            color = reader.readInt();
        }
        // The stream stores drawX and drawY as offsets from x and y.
        drawX = x + reader.readSignedShort();
        drawY = y + reader.readSignedShort();
        if (hasIcon) {
            imageId = reader.readUnsignedShort();
            drawMode = reader.readUnsignedByte();
            mosaicIndex = reader.readSignedShort();
            mosaicFrame = reader.readSignedShort();
        }
        if (hasText) {
            textId = reader.readUnsignedShort();
            fontStyle = reader.readUnsignedByte();
            alignment = reader.readUnsignedByte();
            StringTable.wrapText(textId, width);
        }
        if (hasExtra) {
            extraType = reader.readUnsignedByte();
            // Extra type 1 carries the outline color paint uses, type 2 carries two unsigned
            // shorts that are skipped, and any other type carries nothing more.
            if (extraType == 1) {
                extraValue = reader.readInt();
            } else if (extraType == 2) {
                reader.readUnsignedShort();
                reader.readUnsignedShort();
            }
        }
        if (hasFlag) {
            reader.readUnsignedByte();
        }
        if (enabled) {
            // The same flag that enables the widget also means a highlight color follows.
            selectedColor = reader.readInt();
        }
        if (hasSeparator) {
            // lineY is stored relative to y and becomes absolute here.
            lineY = y + reader.readUnsignedShort();
            lineColor = reader.readInt();
        }
        if (hasChildren) {
            // The count is one byte, so at most 255 children. Each child starts with a type byte:
            // 0 is a plain widget, 2 a text entry field, 4 an option selector, and 3 a scene built
            // by BaseCanvas from one more byte. Any other type leaves the slot null.
            children = new Widget[reader.readUnsignedByte()];
            for (int i = 0; i < children.length; i++) {
                int childType;
                if ((childType = reader.readUnsignedByte()) == 0) {
                    children[i] = new Widget();
                    children[i].read(reader);
                    // These checks rely on global layout indices: when gmgMenuLocation is false,
                    // widget 11 becomes 15 pixels shorter, field 18 is hidden instead of added to
                    // the scene, and field 19 moves up 15.
                    if (!ZalvaRioCanvas.gmgMenuLocation && children[i].index == 11) {
                        children[i].height = children[i].height - 15;
                    }
                } else {
                    if (childType == 2) {
                        TextEntryField field = new TextEntryField();
                        children[i] = field;
                        field.read(reader);
                        // Argument 0 adds the field to the active scene, 1 makes it the left
                        // control, and 2 the right control.
                        if (field.argument == 0) {
                            if (!ZalvaRioCanvas.gmgMenuLocation) {
                                if (children[i].index != 18) {
                                    SceneManager.activeScene.addItem(field);
                                } else {
                                    field.visible = false;
                                }
                                if (children[i].index == 19) {
                                    field.shift(-15);
                                }
                            } else {
                                SceneManager.activeScene.addItem(field);
                            }
                        } else if (field.argument == 1) {
                            SceneManager.activeScene.leftControl = field;
                        } else if (field.argument == 2) {
                            SceneManager.activeScene.rightControl = field;
                        }
                    } else if (childType == 4) {
                        OptionSelector selector = new OptionSelector();
                        children[i] = selector;
                        selector.read(reader);
                        SceneManager.activeScene.addItem(selector);
                    } else if (childType == 3) {
                        children[i] = BaseCanvas.instance.createScene(reader.readUnsignedByte(), reader);
                    }
                }
            }
        }
        // Every widget read gets margin 6.
        setMargin(3);
    }

    public static boolean isInvalidIndex(int i) {
        // This check guards every static helper, so a bad index returns null, false or 0, or
        // changes nothing.
        if (i >= widgets.length || i < 0 || widgets[i] == null) {
            return true;
        }
        return false;
    }

    public static Widget get(int i) {
        if (isInvalidIndex(i)) {
            return null;
        }
        return widgets[i];
    }

    /**
     * Every child reference to the old widget, in any widget, is pointed at the replacement before
     * the table slot is overwritten; the replacement's own index field is left as it was.
     */
    public static void replace(int i, Widget replacement) {
        if (isInvalidIndex(i)) {
            return;
        }
        if (widgets == null) {
            return;
        }
        int l = widgets.length;
        while (l-- > 0) {
            if (widgets[l] == null || widgets[l].children == null) {
                continue;
            }
            int m = widgets[l].children.length;
            while (m-- > 0) {
                if (widgets[l].children[m] != widgets[i]) {
                    continue;
                }
                widgets[l].children[m] = replacement;
            }
        }
        widgets[i] = replacement;
    }

    public static void setMosaic(int i, int mosaicIndex, int mosaicFrame) {
        if (isInvalidIndex(i)) {
            return;
        }
        widgets[i].mosaicIndex = mosaicIndex;
        widgets[i].mosaicFrame = mosaicFrame;
    }

    public static void show(int i) {
        if (isInvalidIndex(i)) {
            return;
        }
        widgets[i].visible = true;
    }

    public static void hide(int i) {
        if (isInvalidIndex(i)) {
            return;
        }
        widgets[i].visible = false;
    }

    public static boolean isVisible(int i) {
        if (isInvalidIndex(i)) {
            return false;
        }
        return widgets[i].visible;
    }

    public static void startScrollById(int i) {
        if (isInvalidIndex(i)) {
            return;
        }
        widgets[i].startScroll();
    }

    public static void stopScrollById(int i) {
        if (isInvalidIndex(i)) {
            return;
        }
        widgets[i].stopScroll();
    }

    public static int getTextWidth(int i) {
        if (isInvalidIndex(i)) {
            return 0;
        }
        // The width comes from StringTable.wrapText for the widget's text at its width.
        return StringTable.wrapText(widgets[i].textId, widgets[i].width);
    }

    public static void setTextId(int i, int textId) {
        if (isInvalidIndex(i)) {
            return;
        }
        widgets[i].textId = textId;
    }

    public static void setHeight(int i, int height) {
        if (isInvalidIndex(i)) {
            return;
        }
        widgets[i].height = height;
    }

    public final void disable() {
        enabled = false;
    }

    public final void enable() {
        enabled = true;
    }

    /**
     * Moves y and drawY of this widget and of all its descendants by the offset; x, drawX and
     * lineY keep their values.
     */
    public final void shift(int offset) {
        if (children != null) {
            int i = children.length;
            while (i-- > 0) {
                children[i].shift(offset);
            }
        }
        drawY += offset;
        y += offset;
    }

    public final void makeVisible() {
        visible = true;
    }

    public final void makeHidden() {
        visible = false;
    }

    public final void setMargin(int size) {
        // The size counts once per side, so setMargin(3) keeps 6 pixels free.
        margin = size << 1;
    }

    public final void updateScroll() {
        StringTable.setFontIndex(fontStyle);
        StringTable.computeWidth(textId);
        int overflowAmount;
        // Text 150 wide in a widget 100 wide with margin 6 overflows by 56; a negative amount
        // means the text fits.
        if ((overflowAmount = StringTable.widths[textId] - (width - margin)) > 0) {
            overflowing = true;
        } else {
            overflowing = false;
        }
        // Centred text (alignment 2) splits the overflow around zero, giving overflow 28 and
        // scrollStart -28 for the example; other alignments scroll from 0 to 56.
        if (alignment == 2) {
            overflow = overflowAmount >> 1;
            scrollStart = -overflow;
        } else {
            overflow = overflowAmount;
            scrollStart = 0;
        }
    }

    public final void startScroll() {
        highlighted = true;
        updateScroll();
    }

    public final void stopScroll() {
        highlighted = false;
    }

    public void paint(GfxContext g) {
        if (BaseCanvas.instance == null) {
            return;
        }
        if (visible) {
            g.setClip(x, y, width, height);
            if (hasFillColor) {
                // Grey is chosen only for a disabled widget in mode 2; otherwise highlight picks
                // selectedColor over the plain fill color.
                if (!enabled && mode == 2) {
                    g.setColor(8421504);
                } else if (highlighted) {
                    g.setColor(selectedColor);
                } else {
                    g.setColor(color);
                }
                g.fillRect(x, y, width, height);
            }
            if (hasIcon) {
                // drawMode: 0 single, 1 tile horizontally, 2 tile vertically, 3 tile both ways
                if (mosaicIndex >= 0) {
                    int curX = drawX;
                    int curY = drawY;
                    int frameWidth = Animator.sheets[mosaicIndex].getFrameWidth(mosaicFrame);
                    int frameHeight = Animator.sheets[mosaicIndex].getFrameHeight(mosaicFrame);
                    switch (drawMode) {
                        case 0:
                            Animator.sheets[mosaicIndex].drawFrame(g.graphics, mosaicFrame, curX, curY);
                            break;
                        case 1:
                            // Tiles repeat from drawX until they pass drawX + width; the clip set
                            // above trims the last tile to the widget.
                            while (curX < drawX + width) {
                                Animator.sheets[mosaicIndex].drawFrame(g.graphics, mosaicFrame, curX, curY);
                                curX += frameWidth;
                            }
                            break;
                        case 2:
                            while (curY < drawY + height) {
                                Animator.sheets[mosaicIndex].drawFrame(g.graphics, mosaicFrame, curX, curY);
                                curY += frameHeight;
                            }
                            break;
                        case 3:
                            while (curX < drawX + width) {
                                for (int curY2 = drawY; curY2 < drawY + height; curY2 += frameHeight) {
                                    Animator.sheets[mosaicIndex].drawFrame(g.graphics, mosaicFrame, curX, curY2);
                                }
                                curX += frameWidth;
                            }
                            break;
                    }
                } else {
                    PalettedImage chunk = BaseCanvas.instance.screen.getImage(imageId);
                    int curX = drawX;
                    int curY = drawY;
                    int chunkWidth = chunk.getWidth();
                    int chunkHeight = chunk.getHeight();
                    switch (drawMode) {
                        case 0:
                            g.drawImage(chunk, curX, curY, 0);
                            break;
                        case 1:
                            while (curX < drawX + width) {
                                g.drawImage(chunk, curX, curY, 0);
                                curX += chunkWidth;
                            }
                            break;
                        case 2:
                            while (curY < drawY + height) {
                                g.drawImage(chunk, curX, curY, 0);
                                curY += chunkHeight;
                            }
                            break;
                        case 3:
                            // Columns advance by chunk width, and each column is filled top to
                            // bottom by chunk height.
                            while (curX < drawX + width) {
                                for (int curY2 = drawY; curY2 < drawY + height; curY2 += chunkHeight) {
                                    g.drawImage(chunk, curX, curY2, 0);
                                }
                                curX += chunkWidth;
                            }
                            break;
                    }
                }
            }
            if (image != null) {
                // image is drawn after any icon, at the same drawing origin.
                g.graphics.drawImage(image, drawX, drawY, 0);
            }
            if (hasText) {
                StringTable.setFontIndex(fontStyle);
                int textX = drawX;
                long time;
                if (alignment == 2) {
                    StringTable.computeWidth(textId);
                    // The shift binds after the subtraction, so this centres the text: width 100
                    // and text 60 add 20.
                    textX += width - StringTable.widths[textId] >> 1;
                }
                // Text wider than the widget scrolls back and forth over time
                if (highlighted || overflowing) {
                    if (overflow - scrollStart > 0) {
                        // time steps every 100 ms and cycles through a period of twice the range,
                        // starting at scrollStart; the offset climbs to overflow and then falls
                        // back. With scrollStart 0 and overflow 56, time 30 shifts 30 and time 80
                        // shifts 56 - 24 = 32.
                        time = (System.currentTimeMillis() / 100L) % (overflow - scrollStart << 1) + scrollStart;
                        textX = (int) (textX - (time < overflow ? time : overflow - (time - overflow)));
                    }
                } else if (mode == 4) {
                    // In mode 4 unscrolled text keeps a fixed offset; for centred text scrollStart
                    // is negative, so this moves it right by half the overflow.
                    textX -= scrollStart;
                }
                if (scrollable) {
                    // Scrollable widgets draw text through drawText with the scroll position and
                    // height; others draw it once, one pixel above drawY.
                    StringTable.drawText(textId, textX, scrollPosition, drawY, height);
                } else {
                    StringTable.drawTextAt(textId, textX, drawY - 1);
                }
            }
            if (hasExtra) {
                // Clipping is reset so the outline is drawn at the widget edges without being cut
                // by the text clip.
                g.resetClip();
                if (extraType == 1) {
                    g.setColor(extraValue);
                    g.drawRect(x, y, width, height);
                }
            }
            if (hasSeparator) {
                g.setColor(lineColor);
                g.drawLine(x, lineY, x + width, lineY);
            }
            if (hasChildren) {
                paintChildren(g);
            }
            if (scrollable) {
                // The bar sits at x + width, in the space that setScrollBar took from width.
                paintScrollBar(g.graphics, x + width, y, height);
            }
            if (outlined) {
                paintShadow(g.graphics);
            }
        }
    }

    public final void paintChildren(GfxContext g) {
        if (children == null) {
            return;
        }
        for (int i = 0; i < children.length; i++) {
            children[i].paint(g);
        }
    }

    public final void setScrollBarLayout(int barWidth, int barX, int trackColor, int thumbColor, int arrowColor) {
        setScrollBar(barWidth, barX, trackColor, thumbColor, arrowColor, height);
    }

    public final void setScrollBar(int barWidth, int barX, int trackColor, int thumbColor, int arrowColor, int size) {
        scrollable = true;
        // Width shrinks by the bar width plus its gap. The track excludes the two arrow squares
        // and 2 more pixels, so size 100 with bar 11 gives 76.
        width -= barWidth + barX;
        scrollBarWidth = barWidth;
        scrollBarX = barX;
        scrollTrackColor = trackColor;
        scrollThumbColor = thumbColor;
        scrollArrowColor = arrowColor;
        trackLength = size - scrollBarWidth - scrollBarWidth - 2;
    }

    public final void clearScrollBar() {
        // Gives the reserved space back to width and zeroes the bar so nothing is drawn or
        // tracked.
        width += scrollBarWidth + scrollBarX;
        scrollBarX = scrollBarWidth = 0;
        scrollRange = 0;
        thumbHeight = 0;
        viewSize = 0;
        scrollable = false;
        thumbY = 0;
    }

    public final void paintScrollBar(Graphics graphics, int left, int top, int barHeight) {
        int trackX = left + scrollBarX;
        // Arrow squares fill both ends of the track, and the thumb is inset one pixel on each side
        // at thumbY below top.
        graphics.setClip(trackX, top, scrollBarWidth, barHeight);
        graphics.setColor(scrollTrackColor);
        graphics.fillRect(trackX, top, scrollBarWidth, barHeight);
        graphics.setColor(scrollThumbColor);
        graphics.fillRect(trackX, top, scrollBarWidth, scrollBarWidth);
        graphics.fillRect(trackX, top + barHeight - scrollBarWidth, scrollBarWidth, scrollBarWidth);
        graphics.setColor(scrollArrowColor);
        BaseCanvas.drawTriangleDown(graphics, trackX + (scrollBarWidth >> 1), top + 4, 4);
        BaseCanvas.drawTriangleUp(graphics, trackX + (scrollBarWidth >> 1), top + barHeight - 4, 4);
        graphics.setColor(scrollThumbColor);
        graphics.fillRect(trackX + 1, top + thumbY, scrollBarWidth - 2, thumbHeight);
    }

    public final void setScrollPosition(int position) {
        // Ignored until a positive range is set. The position is clamped to 0 through range minus
        // view; range 200, view 100, track 76, bar 11 and position 50 give thumbY = 12 + 19 = 31.
        if (scrollRange <= 0) {
            return;
        }
        if (position > scrollRange - viewSize) {
            position = scrollRange - viewSize;
        }
        if (position < 0) {
            position = 0;
        }
        scrollPosition = position;
        thumbY = scrollBarWidth + 1 + scrollPosition * trackLength / scrollRange;
    }

    public final void setScrollRange(int range, int viewSize) {
        scrollRange = range;
        this.viewSize = viewSize;
        if (scrollRange > this.viewSize) {
            // The thumb length is proportional to the visible share: 100 * 76 / 200 = 38. It is
            // zero when everything fits, and every new range resets the position to the top.
            thumbHeight = this.viewSize * trackLength / scrollRange;
        } else {
            thumbHeight = 0;
        }
        setScrollPosition(0);
    }

    public final void paintShadow(Graphics graphics) {
        // The shadow is a 2 pixel strip to the right and a 1 pixel strip below, covering the full
        // width including the scroll bar and its gap.
        int totalWidth = width + scrollBarWidth + scrollBarX;
        graphics.setColor(shadowColor);
        graphics.setClip(x + shadowOffsetX, y + shadowOffsetY, totalWidth, height);
        graphics.fillRect(x + totalWidth, y + shadowOffsetY, shadowOffsetX, height);
        graphics.fillRect(x + shadowOffsetX, y + height, totalWidth, shadowOffsetY);
    }
}
