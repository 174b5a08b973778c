/*
 * Describes UI elements that are read from a binary layout stream and drawn as a tree. load reads
 * a flag word, bounds and optional sections, registers the object in the static objects table
 * under the next load-order index, and recursively loads children, buttons and lists, registering
 * many of them with Menu.currentMenu. draw paints in a fixed order: fill, mosaic or scene image
 * tiles, background image, text, shape decoration, line, children, scroll bar and focus frame, so
 * later layers cover earlier ones. The static helpers address objects by their table index, so
 * objects must be allocated and large enough before loading begins.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ScreenObject {
    /**
     * Compared in draw with 2, which gives a disabled filled object a fixed grey, and with 4,
     * which shifts unfocused text by scrollOffset.
     */
    public int state;
    public boolean visible;
    public boolean filled;
    /**
     * The has-flags come from bits of the flag value read in load and choose which parts draw
     * paints.
     */
    public boolean hasMosaic;
    public boolean hasText;
    public boolean hasChildren;
    public boolean hasShape;
    public int shapeType;
    public int shapeColor;
    public int shapeArg1;
    public int shapeArg2;
    public boolean hasLine;
    public int lineY;
    public int lineColor;
    public boolean hasTag;
    public int tagValue;
    public boolean enabled;
    public int focusColor;
    public int x;
    public int y;
    public int width;
    public int height;
    public int border;
    public boolean transparent;
    public int color;
    /**
     * absX and absY are the origin for images and text: the bounds position plus an offset read
     * from the stream.
     */
    public int absX;
    public int absY;
    public int mosaicIndex;
    /**
     * 0 draws once, 1 repeats horizontally across the width, 2 repeats vertically down the height
     * and 3 tiles a grid.
     */
    public int tileMode;
    public Image backgroundImage;
    /**
     * A value of 0 or more selects a Mosaic sheet; a negative value makes draw use the scene image
     * at mosaicIndex instead.
     */
    public int mosaicSet;
    public int mosaicFrame;
    public int textId;
    public int font;
    public int textAlign;
    public ScreenObject[] children;
    public boolean focused;
    public int typeId;
    public boolean overflow;
    /**
     * scrollSpeed is kept doubled by setScrollSpeed and is subtracted from the width when
     * updateScroll measures overflow.
     */
    public int scrollSpeed;
    /**
     * scrollRange and scrollOffset bound the marquee shift of focused text; updateScroll sets
     * both.
     */
    public int scrollRange;
    public int scrollOffset;
    public int scrollPosition;
    public boolean hasScrollBar;
    private int barColor;
    private int thumbColor;
    private int arrowColor;
    private int barWidth;
    private int barOffsetX;
    /**
     * thumbTop is measured from the top of the bar and is derived from scrollPosition by
     * setScrollPos.
     */
    private int thumbTop;
    private int thumbHeight;
    /**
     * scrollMax is the total content span and visibleSpan is the part shown; trackLength is the
     * bar space between the two arrow squares.
     */
    private int scrollMax;
    private int visibleSpan;
    private int trackLength;
    private boolean hasClip = false;
    private int clipX = 2;
    private int clipY = 1;
    /**
     * Indexed by typeId, which is the load order of each object; setObject swaps entries.
     */
    public static ScreenObject[] objects;
    /**
     * objectCount is the next typeId to hand out and grows by one for every object loaded.
     */
    public static int objectCount;
    /**
     * The open dialogue panel, hidden when the game returns to the menu; -1 means none.
     */
    public static int activeIndex = -1;
    
    static {
        ScreenObject.objectCount = 0;
    }
    
    public ScreenObject() {
        this.state = 0;
        // typeId stays -1 until load assigns one; textId 255 is the default when no text section
        // is read.
        this.typeId = -1;
        this.mosaicIndex = -1;
        this.focused = false;
        this.textId = 255;
        this.overflow = false;
        this.state = 0;
    }
    
    /**
     * This always returns false, so each guarded static helper goes on to index objects directly.
     */
    public static boolean isDisabled() {
        return false;
    }
    
    public static ScreenObject getObject(final int i) {
        if (isDisabled()) {
            return null;
        }
        return ScreenObject.objects[i];
    }
    
    public final void disable() {
        this.enabled = false;
    }
    
    public final void enable() {
        this.enabled = true;
    }
    
    public static void setMosaicFrame(final int o, final int mosaicSet, final int mosaicFrame) {
        if (isDisabled()) {
            return;
        }
        ScreenObject.objects[o].mosaicSet = mosaicSet;
        ScreenObject.objects[o].mosaicFrame = mosaicFrame;
    }
    
    public static void setVisible(final int n) {
        if (isDisabled()) {
            return;
        }
        ScreenObject.objects[n].visible = true;
    }
    
    public static void setHidden(final int n) {
        if (isDisabled()) {
            return;
        }
        ScreenObject.objects[n].visible = false;
    }
    
    public static boolean isVisible(final int n) {
        if (isDisabled()) {
            return false;
        }
        return ScreenObject.objects[n].visible;
    }
    
    public static void focusObject(final int index) {
        ScreenObject.objects[index].focus();
    }
    
    public static void unfocusObject(final int index) {
        ScreenObject.objects[index].unfocus();
    }
    
    public static final void setPaddingOf(final int index, final int clipInsets, final int n) {
        ScreenObject.objects[index].setClipInsets(clipInsets, n);
    }
    
    /**
     * setObject replaces the table entry and also every child slot anywhere in the table that
     * holds the old object by identity, so parents draw the replacement. If objects[id] is null,
     * empty child slots match as well.
     */
    public static void setObject(final int id, final ScreenObject screenObject) {
        if (isDisabled()) {
            return;
        }
        if (ScreenObject.objects == null) {
            return;
        }
        int i = ScreenObject.objects.length;
        while (i-- > 0) {
            if (ScreenObject.objects[i] != null && ScreenObject.objects[i].children != null) {
                int j = ScreenObject.objects[i].children.length;
                while (j-- > 0) {
                    if (ScreenObject.objects[i].children[j] == ScreenObject.objects[id]) {
                        ScreenObject.objects[i].children[j] = screenObject;
                    }
                }
            }
        }
        ScreenObject.objects[id] = screenObject;
    }
    
    public static int getTextWidth(final int n) {
        if (isDisabled()) {
            return 0;
        }
        return TextRenderer.wrapText(ScreenObject.objects[n].textId, ScreenObject.objects[n].width);
    }
    
    public static void setWidth(final int n, final int width) {
        if (isDisabled()) {
            return;
        }
        ScreenObject.objects[n].width = width;
    }
    
    public static void setTextId(final int n, final int textId) {
        if (isDisabled()) {
            return;
        }
        ScreenObject.objects[n].textId = textId;
    }
    
    public static void setHeight(final int n, final int height) {
        if (isDisabled()) {
            return;
        }
        ScreenObject.objects[n].height = height;
    }
    
    /**
     * Children move first, recursively; only y and absY change, while x and lineY stay put.
     */
    public final void moveBy(final int n) {
        if (this.children != null) {
            int i = this.children.length;
            while (i-- > 0) {
                this.children[i].moveBy(n);
            }
        }
        this.absY += n;
        this.y += n;
    }
    
    public final void show() {
        this.visible = true;
    }
    
    public final void hide() {
        this.visible = false;
    }
    
    public final void setScrollSpeed(final int n) {
        // Speed 3 is stored as 6.
        this.scrollSpeed = n << 1;
    }
    
    /**
     * The font must be set and the string's width computed before stringWidths is read. n is how far
     * the text exceeds the usable width; for width 100, speed 6 and text 120 wide, n is 26 and
     * overflow is set.
     */
    public final void updateScroll() {
        TextRenderer.setFont(font);
        TextRenderer.computeWidth(textId);
        final int n = TextRenderer.stringWidths[this.textId] - (this.width - this.scrollSpeed);
        if (n > 0) {
            this.overflow = true;
        }
        else {
            this.overflow = false;
        }
        // Centred text splits the overflow across both sides: an overflow of 26 gives range 13 and
        // offset -13. Left-aligned text keeps range 26 and offset 0.
        if (this.textAlign == 2) {
            this.scrollRange = n >> 1;
            this.scrollOffset = -this.scrollRange;
        }
        else {
            this.scrollRange = n;
            this.scrollOffset = 0;
        }
    }
    
    public void load(final DataReader dataFile) throws IOException {
        // Because the counter is global and children load inside their parent's load, ids follow
        // depth-first stream order.
        this.typeId = ScreenObject.objectCount++;
        ScreenObject.objects[this.typeId] = this;
        new StringBuffer().append("Scrobject ").append(this.typeId).toString();
        // each bit of the flag value enables one optional section below; bit 0 set means hidden
        final int unsignedByte = dataFile.readUnsignedByte();
        // Bit 0 is inverted; the other bits read as set means present.
        this.visible = ((unsignedByte & 0x1) != 0x1);
        this.filled = ((unsignedByte & 0x2) == 0x2);
        this.hasMosaic = ((unsignedByte & 0x4) == 0x4);
        this.hasText = ((unsignedByte & 0x8) == 0x8);
        this.hasChildren = ((unsignedByte & 0x10) == 0x10);
        this.hasShape = ((unsignedByte & 0x20) == 0x20);
        this.hasTag = ((unsignedByte & 0x40) == 0x40);
        this.enabled = ((unsignedByte & 0x80) == 0x80);
        this.hasLine = ((unsignedByte & 0x100) == 0x100);
        // Positions are signed shorts, while width and height are unsigned bytes, at most 255.
        this.x = dataFile.readSignedShort();
        this.y = dataFile.readSignedShort();
        this.width = dataFile.readUnsignedByte();
        this.height = dataFile.readUnsignedByte();
        // The border is set only after the width is read, because setBorder clamps against it;
        // both calls fire onChanged for subclasses.
        this.setBorder(0);
        this.refresh(0);
        // A hidden object carries one extra byte, which is skipped.
        if (!this.visible) {
            dataFile.readUnsignedByte();
        }
        if (this.filled) {
            this.color = dataFile.readInt();
        }
        // The offsets are relative to x and y, so absX = x + offset.
        this.absX = this.x + dataFile.readSignedShort();
        this.absY = this.y + dataFile.readSignedShort();
        if (this.hasMosaic) {
            this.mosaicIndex = dataFile.readUnsignedByte();
            this.tileMode = dataFile.readSignedByte();
            this.mosaicSet = dataFile.readSignedShort();
            this.mosaicFrame = dataFile.readSignedShort();
            new StringBuffer().append(" Mosaic:").append(this.mosaicSet).toString();
            new StringBuffer().append(" Fragment:").append(this.mosaicFrame).toString();
        }
        if (this.hasText) {
            // The text id is one unsigned byte; a failure while wrapping the text is ignored.
            this.textId = dataFile.readUnsignedByte();
            this.font = dataFile.readSignedByte();
            this.textAlign = dataFile.readSignedByte();
            try {
                TextRenderer.wrapText(this.textId, this.getInnerWidth());
            }
            catch (Exception ex) {}
        }
        if (this.hasShape) {
            // Shape type 1 reads an outline colour and type 2 reads two scene image indexes,
            // unfocused then focused; any other type reads nothing more.
            this.shapeType = dataFile.readSignedByte();
            if (this.shapeType == 1) {
                this.shapeColor = dataFile.readInt();
            }
            else if (this.shapeType == 2) {
                this.shapeArg1 = dataFile.readUnsignedByte();
                this.shapeArg2 = dataFile.readUnsignedByte();
            }
        }
        if (this.hasTag) {
            // tagValue later seeds XorRandom for shape type 2, so the jitter repeats identically
            // on every frame.
            this.tagValue = dataFile.readSignedByte();
        }
        if (this.enabled) {
            // The enabled bit also marks that a focus colour follows in the stream.
            this.focusColor = dataFile.readInt();
        }
        if (this.hasLine) {
            // lineY is stored as an absolute position, y plus the byte.
            this.lineY = this.y + dataFile.readUnsignedByte();
            this.lineColor = dataFile.readInt();
        }
        if (this.hasChildren) {
            // The child count is a signed byte, so a negative count throws
            // NegativeArraySizeException. The kind codes are 0 for plain, 2 for button, 4 for list
            // and 3 for an object built by the canvas; any other code leaves the slot null.
            this.children = new ScreenObject[dataFile.readSignedByte()];
            new StringBuffer().append("Has ").append(this.children.length).append(" children").toString();
            for (int i = 0; i < this.children.length; ++i) {
                final int signedByte = dataFile.readSignedByte();
                if (signedByte == 0) {
                    new StringBuffer().append("Loading ScreenObject: ").append(i).toString();
                    (this.children[i] = new ScreenObject()).load(dataFile);
                    // typeId is the load-order index, so these checks pick specific objects of the
                    // layout; when Menu.canContinue is false, object 21 loses 15 in height.
                    if (!Menu.canContinue && this.children[i].typeId == 21) {
                        final ScreenObject screenObject = this.children[i];
                        screenObject.height -= 15;
                    }
                }
                else if (signedByte == 2) {
                    new StringBuffer().append("Loading Button: ").append(i).toString();
                    final Button button = new Button();
                    (this.children[i] = button).load(dataFile);
                    // Mode 0 buttons join the current menu's items, except that object 28 is
                    // hidden instead when continuing is not possible; modes 1 and 2 become the
                    // left and right soft keys.
                    if (button.mode == 0) {
                        if (!Menu.canContinue) {
                            if (this.children[i].typeId != 28) {
                                Menu.currentMenu.addItem(button);
                            }
                            else {
                                button.visible = false;
                            }
                            if (this.children[i].typeId == 29) {
                                // With no continue option, object 29 moves up by the same 15 that
                                // object 21 loses.
                                button.moveBy(-15);
                            }
                        }
                        else {
                            Menu.currentMenu.addItem(button);
                        }
                    }
                    else if (button.mode == 1) {
                        Menu.currentMenu.leftSoftKey = button;
                    }
                    else if (button.mode == 2) {
                        Menu.currentMenu.rightSoftKey = button;
                    }
                }
                else if (signedByte == 4) {
                    new StringBuffer().append("Loading List: ").append(i).toString();
                    final MosaicTile mosaicTile = new MosaicTile();
                    (this.children[i] = mosaicTile).load(dataFile);
                    Menu.currentMenu.addItem(mosaicTile);
                }
                else if (signedByte == 3) {
                    // The extra signed byte is the type that GameCanvas.createObject builds, and
                    // it reads the rest from the same stream.
                    this.children[i] = GameCanvas.instance.createObject(dataFile.readSignedByte(), dataFile);
                }
                else {
                    new StringBuffer().append("Found non-basic, non-button ScreenObject when loading children at index ").append(i).toString();
                }
            }
        }
        // Applied after all sections, so every loaded object ends with a stored speed of 6.
        this.setScrollSpeed(3);
    }
    
    public void draw(final GraphicsWrapper graphics) {
        if (GameCanvas.instance == null) {
            return;
        }
        // A hidden object also hides its whole subtree, because children are drawn only from here.
        if (!this.visible) {
            return;
        }
        // The clip limits the fill, the tiles and the text to the bounds.
        graphics.setClip(this.x, this.y, this.width, this.height);
        if (this.filled) {
            // A filled object uses a fixed grey when it is disabled in state 2, its focus colour
            // when focused, and otherwise its base colour.
            if (!this.enabled && this.state == 2) {
                graphics.setColor(8421504);
            }
            else if (this.focused) {
                graphics.setColor(this.focusColor);
            }
            else {
                graphics.setColor(this.color);
            }
            graphics.fillRect(this.x, this.y, this.width, this.height);
        }
        if (this.hasMosaic) {
            if (this.mosaicSet >= 0) {
                int x = this.absX;
                int y = this.absY;
                final int frameWidth = Mosaic.sheets[this.mosaicSet].getFrameWidth(this.mosaicFrame);
                final int frameHeight = Mosaic.sheets[this.mosaicSet].getFrameHeight(this.mosaicFrame);
                // Tiles start at absX and absY and repeat while the start stays inside the span: a
                // width of 50 with frames 20 wide draws at offsets 0, 20 and 40, and the clip cuts
                // the last tile.
                switch (this.tileMode) {
                    case 0: {
                        Mosaic.sheets[this.mosaicSet].drawFrame(graphics.graphics, this.mosaicFrame, x, y);
                        break;
                    }
                    case 1: {
                        while (x < this.absX + this.width) {
                            Mosaic.sheets[this.mosaicSet].drawFrame(graphics.graphics, this.mosaicFrame, x, y);
                            x += frameWidth;
                        }
                        break;
                    }
                    case 2: {
                        while (y < this.absY + this.height) {
                            Mosaic.sheets[this.mosaicSet].drawFrame(graphics.graphics, this.mosaicFrame, x, y);
                            y += frameHeight;
                        }
                        break;
                    }
                    case 3: {
                        while (x < this.absX + this.width) {
                            for (int n = this.absY; n < this.absY + this.height; n += frameHeight) {
                                Mosaic.sheets[this.mosaicSet].drawFrame(graphics.graphics, this.mosaicFrame, x, n);
                            }
                            x += frameWidth;
                        }
                        break;
                    }
                }
            }
            else {
                final PalettedImage image = GameCanvas.instance.currentScene.getImage(this.mosaicIndex);
                int x2 = this.absX;
                int y2 = this.absY;
                switch (this.tileMode) {
                    case 0: {
                        graphics.drawImage(image, x2, y2, 0);
                        // When the current menu's typeId is 17, the promo image is drawn centred
                        // on the screen with its own clip.
                        if (Menu.currentMenu.typeId == 17) {
                            if (GameControl.promoImage != null) {
                                graphics.graphics.setClip(GraphicsWrapper.screenWidth / 2 - GameControl.promoImage.getWidth() / 2, GraphicsWrapper.screenHeight / 2 - GameControl.promoImage.getHeight() / 2, GameControl.promoImage.getWidth(), GameControl.promoImage.getHeight());
                                graphics.graphics.drawImage(GameControl.promoImage, GraphicsWrapper.screenWidth / 2 - GameControl.promoImage.getWidth() / 2, GraphicsWrapper.screenHeight / 2 - GameControl.promoImage.getHeight() / 2, 0);
                            }
                        }
                        // For these load-order ids, the top overlay is drawn centred horizontally,
                        // 3 pixels from the top of the screen.
                        if (this.typeId == 30 || this.typeId == 220 || this.typeId == 135 || this.typeId == 111 || this.typeId == 71 || this.typeId == 139 || this.typeId == 124 || this.typeId == 10 || this.typeId == 210) {
                            graphics.graphics.setClip(GraphicsWrapper.screenWidth / 2 - GameControl.topOverlay.getWidth() / 2, 3, GameControl.topOverlay.getWidth(), GameControl.topOverlay.getHeight());
                            graphics.graphics.drawImage(GameControl.topOverlay, GraphicsWrapper.screenWidth / 2 - GameControl.topOverlay.getWidth() / 2, 3, 0);
                        }
                        break;
                    }
                    case 1: {
                        while (x2 < this.absX + this.width) {
                            graphics.drawImage(image, x2, y2, 0);
                            x2 += image.getWidth();
                        }
                        break;
                    }
                    case 2: {
                        while (y2 < this.absY + this.height) {
                            graphics.drawImage(image, x2, y2, 0);
                            y2 += image.getHeight();
                        }
                        break;
                    }
                    case 3: {
                        while (x2 < this.absX + this.width) {
                            for (int n2 = this.absY; n2 < this.absY + this.height; n2 += image.getHeight()) {
                                graphics.drawImage(image, x2, n2, 0);
                            }
                            x2 += image.getWidth();
                        }
                        break;
                    }
                }
            }
        }
        if (this.backgroundImage != null) {
            graphics.graphics.drawImage(this.backgroundImage, this.absX, this.absY, 0);
        }
        if (this.hasText) {
            TextRenderer.setFont(font);
            int n3 = this.absX;
            if (this.textAlign == 2) {
                TextRenderer.computeWidth(this.textId);
                // The shift is (width - textWidth) >> 1: width 100 with text 60 wide moves it
                // right by 20.
                n3 += this.width - TextRenderer.stringWidths[this.textId] >> 1;
            }
            if (this.focused) {
                // focused text that overflows slides back and forth over time
                if (this.scrollRange - this.scrollOffset > 0) {
                    // Time counts in tenths of a second over a period of twice the span. With
                    // range 26 and offset 0, n5 runs from 0 to 51: the text slides left up to 26
                    // pixels and then back, a full cycle taking 5.2 s. With range 13 and offset
                    // -13, n5 runs from -13 to 38, so the shift swings between -13 and 13.
                    final long n4 = System.currentTimeMillis() / 100L;
                    final long n5 = n4 % (this.scrollRange - this.scrollOffset << 1) + this.scrollOffset;
                    if (n5 < this.scrollRange) {
                        n3 -= (int)n5;
                    }
                    else {
                        n3 -= (int)(this.scrollRange - (n5 - this.scrollRange));
                    }
                }
            }
            else if (this.state == 4) {
                // In state 4 the unfocused text keeps the start offset: for centred overflow of 26
                // it moves right by 13.
                n3 -= this.scrollOffset;
            }
            if (this.hasScrollBar) {
                // With a scroll bar, drawText receives scrollPosition and the height; otherwise
                // the text is drawn as a single string at the origin.
                TextRenderer.drawText(this.textId, n3, this.scrollPosition, this.absY, this.height);
            }
            else {
                TextRenderer.drawString(this.textId, n3, this.absY);
            }
        }
        if (this.hasShape) {
            // The clip is reset so shape decorations may extend past the bounds.
            graphics.resetClip();
            if (this.shapeType == 1) {
                graphics.setColor(this.shapeColor);
                graphics.drawRect(this.x, this.y, this.width, this.height);
            }
            else if (this.shapeType == 2) {
                // Seeding with tagValue makes every frame reproduce the same offsets. The top row
                // jitters by -15 to 15 horizontally and -4 to 0 vertically; the bottom row uses 0
                // to 4 vertically.
                XorRandom.seed = this.tagValue;
                final PalettedImage image2 = GameCanvas.instance.currentScene.getImage(this.focused ? this.shapeArg2 : this.shapeArg1);
                int x3 = this.x;
                final int y3 = this.y;
                while (x3 < this.x + this.width - image2.getWidth()) {
                    graphics.drawImage(image2, x3 + XorRandom.range(-15, 15), y3 + XorRandom.range(-4, 0), 0);
                    x3 += image2.getHeight();
                }
                int x4 = this.x;
                final int y4 = this.y + this.height - image2.getHeight();
                while (x4 < this.x + this.width - image2.getWidth()) {
                    graphics.drawImage(image2, x4 + XorRandom.range(-15, 15), y4 + XorRandom.range(0, 4), 0);
                    x4 += image2.getHeight();
                }
            }
        }
        if (this.hasLine) {
            graphics.setColor(this.lineColor);
            graphics.drawLine(this.x, this.lineY, this.x + this.width, this.lineY);
        }
        // Children draw after this object's own layers, so they appear on top.
        if (this.hasChildren) {
            this.drawChildren(graphics);
        }
        if (this.hasScrollBar) {
            // The bar sits at x + width, in the space that configureScrollBar removed from the
            // width.
            this.drawScrollBar(graphics.graphics, this.x + this.width, this.y, this.height);
        }
        // Set only by setClipInsets.
        if (this.hasClip) {
            this.drawFocusFrame(graphics.graphics);
        }
    }
    
    public final void drawChildren(final GraphicsWrapper graphicsWrapper) {
        if (this.children == null) {
            return;
        }
        for (int i = 0; i < this.children.length; ++i) {
            this.children[i].draw(graphicsWrapper);
        }
    }
    
    public final void focus() {
        this.focused = true;
        this.updateScroll();
    }
    
    public final void unfocus() {
        this.focused = false;
    }
    
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append(" === Screen Object Data ===\n");
        sb.append("Visibility:\t").append(this.visible);
        sb.append("\nBounds:\t\t").append(this.x).append("\t").append(this.y).append("\t").append(this.width).append("\t").append(this.height);
        sb.append(this.transparent ? "\nTransparent" : "\nSolid");
        // Channels come from shifts and modulo: 0x123456 gives R 18, G 52, B 86.
        sb.append("\nColor:\t\t").append("R:").append((this.color >> 16) % 256).append("\tG:").append((this.color >> 8) % 256).append("\tB:").append((this.color >> 0) % 256);
        return sb.toString();
    }
    
    public final int getInnerWidth() {
        return this.width - this.border - this.border;
    }
    
    public final void setBorder(final int n) {
        // The border is clamped to 0 through half the width: width 30 with a request of 20 gives
        // 15, leaving an inner width of 0.
        this.border = ((n < 0) ? 0 : ((n > this.width >> 1) ? (this.width >> 1) : n));
        this.onChanged();
    }
    
    /**
     * The argument is ignored; refresh only fires onChanged.
     */
    public final void refresh(final int n) {
        this.onChanged();
    }
    
    public static void refreshObject(final int n, final int n2) {
        ScreenObject.objects[n].refresh(n2);
    }
    
    /**
     * An empty hook that subclasses override to react to border or refresh changes.
     */
    public void onChanged() {
    }
    
    public final void initScrollBar(final int n, final int n2, final int n3, final int n4, final int n5) {
        this.configureScrollBar(n, n2, n3, n4, n5, this.height);
    }
    
    /**
     * The width shrinks by bar width plus offset so the bar fits beside the content; calling this
     * again shrinks it again. trackLength is the span between the arrow squares: a height of 100
     * with a bar of 8 gives 100 - 16 - 2 = 82.
     */
    public final void configureScrollBar(final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        this.hasScrollBar = true;
        this.width -= n + n2;
        this.barWidth = n;
        this.barOffsetX = n2;
        this.barColor = n3;
        this.thumbColor = n4;
        this.arrowColor = n5;
        this.trackLength = n6 - this.barWidth - this.barWidth - 2;
    }
    
    /**
     * Layers in order: bar background, two thumb-coloured arrow squares, the triangles and then
     * the thumb, inset one pixel on each side.
     */
    public final void drawScrollBar(final Graphics graphics, final int x, final int y, final int height) {
        final int x2 = x + this.barOffsetX;
        graphics.setClip(x2, y, this.barWidth, height);
        graphics.setColor(this.barColor);
        graphics.fillRect(x2, y, this.barWidth, height);
        graphics.setColor(this.thumbColor);
        graphics.fillRect(x2, y, this.barWidth, this.barWidth);
        graphics.fillRect(x2, y + height - this.barWidth, this.barWidth, this.barWidth);
        graphics.setColor(this.arrowColor);
        GameCanvas.drawTriangleDown(graphics, x2 + (this.barWidth >> 1), y + 4, 4);
        GameCanvas.drawTriangleUp(graphics, x2 + (this.barWidth >> 1), y + height - 4, 4);
        graphics.setColor(this.thumbColor);
        graphics.fillRect(x2 + 1, y + this.thumbTop, this.barWidth - 2, this.thumbHeight);
    }
    
    public final void setScrollPos(int scrollPosition) {
        // The upper clamp runs first, so when the content fits, with scrollMax at most
        // visibleSpan, the position ends at 0.
        if (scrollPosition > this.scrollMax - this.visibleSpan) {
            scrollPosition = this.scrollMax - this.visibleSpan;
        }
        if (scrollPosition < 0) {
            scrollPosition = 0;
        }
        this.scrollPosition = scrollPosition;
        // Bar 8, track 82, scrollMax 200 and position 50 give 8 + 1 + 50 * 82 / 200 = 29. A
        // scrollMax of 0 would throw ArithmeticException.
        this.thumbTop = this.barWidth + 1 + this.scrollPosition * this.trackLength / this.scrollMax;
    }
    
    public final void setScrollRange(final int scrollMax, final int visibleSpan) {
        this.scrollMax = scrollMax;
        this.visibleSpan = visibleSpan;
        if (this.scrollMax > this.visibleSpan) {
            // The thumb is proportional: 50 visible of 200 on an 82 track gives 20. When
            // everything fits, the height is 0 and no thumb shows.
            this.thumbHeight = this.visibleSpan * this.trackLength / this.scrollMax;
        }
        else {
            this.thumbHeight = 0;
        }
        this.setScrollPos(0);
    }
    
    /**
     * Also switches on drawFocusFrame at the end of draw.
     */
    public final void setClipInsets(final int clipX, final int clipY) {
        this.clipX = clipX;
        this.clipY = clipY;
        this.hasClip = true;
    }
    
    public final void drawFocusFrame(final Graphics graphics) {
        // n spans the content plus the bar. The clip and the two strips are offset by the insets,
        // so the fill covers a strip clipX wide past the right edge and a strip clipY tall below
        // the bottom edge.
        final int n = this.width + this.barWidth + this.barOffsetX;
        graphics.setColor(8388736);
        graphics.setClip(this.x + this.clipX, this.y + this.clipY, n, this.height);
        graphics.fillRect(this.x + n, this.y + this.clipY, this.clipX, this.height);
        graphics.fillRect(this.x + this.clipX, this.y + this.height, n, this.clipY);
    }
}
