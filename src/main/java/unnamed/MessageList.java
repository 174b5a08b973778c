/*
 * Keeps up to 20 entries, each an icon value and a text id, and paints them newest first under a
 * scroll bar. addEntry appends an entry and recounts how many fit by adding up wrapped text
 * heights. paint draws rows starting at scrollOffset, each 20 pixels tall; the selected row also
 * draws its text on a second line and leaves selectedExtraLines more rows of space.
 */
package unnamed;

import java.io.IOException;

public final class MessageList extends Widget {

    public static MessageList instance;
    public int entryCount = 0;
    public int[] entryTexts;
    public int[] entryIcons;
    public int selectedIndex = 0;
    public int scrollOffset = 0;
    public int selectedExtraLines;
    public int visibleCount;

    public MessageList() {
        visible = false;
        instance = this;
        entryTexts = new int[20];
        entryIcons = new int[20];
    }

    public final void read(DataStreamReader reader) throws IOException {
        super.read(reader);
        // Before any entries exist, one entry is assumed per 20 pixels, so height 100 gives 5; the
        // scroll bar then narrows width by 11 + 3 = 14.
        visibleCount = height / 20;
        setScrollBarLayout(11, 3, 10217215, 40951, 10217215);
    }

    private int entryHeight(int index) {
        return StringTable.wrapText(entryTexts[index], width - 12);
    }

    public final void addEntry(int icon, int text) {
        // Negative values are rejected, so neither array ever holds a negative value.
        if (icon < 0 || text < 0) {
            return;
        }
        // Keep at most 20 entries, dropping the oldest one
        if (entryCount == 20) {
            System.arraycopy(entryIcons, 1, entryIcons, 0, entryCount - 1);
            System.arraycopy(entryTexts, 1, entryTexts, 0, entryCount - 1);
            entryCount--;
        }
        entryIcons[entryCount] = icon;
        entryTexts[entryCount] = text;
        entryCount++;
        int totalHeight = 0;
        int count = 0;
        for (int i = 0; i < entryCount; i++) {
            // Each entry needs 22 pixels plus its text height wrapped at width minus 12; the first
            // entry that pushes the total past height ends the count. If every entry fits,
            // visibleCount keeps its previous value.
            if ((totalHeight += 22 + entryHeight(i)) > height) {
                visibleCount = count;
                return;
            }
            count++;
        }
    }

    public final void paint(GfxContext g) {
        if (!visible) {
            return;
        }
        g.setColor(color);
        g.setClip(x, y, width, height);
        g.fillRect(x, y, width, height);
        StringTable.setFontIndex(0);
        int rowY = y;
        // Newest entries are drawn first
        for (int i = scrollOffset; i < entryCount && i < scrollOffset + visibleCount; i++) {
            int textX = x + 5;
            g.setClip(x, y, width, height);
            g.setColor(7983099);
            g.fillRect(x, rowY, width, 20);
            g.setColor(10217215);
            g.fillRect(x + 2, rowY + 20 - 2, width - 4, 2);
            if (i == selectedIndex) {
                g.setColor(16742656);
                g.fillRect(x + 2, rowY, width - 4, 18);
            }
            // Row i reads the stored index entryCount - 1 - i, so with 5 entries row 0 shows entry
            // 4.
            int extraValue = entryTexts[entryCount - 1 - i];
            int iconId;
            // Icons 508 and 507 draw frames 11 and 10 of sheet 4, and other values draw no sprite;
            // the icon value itself is then passed to drawTextAt as a text id.
            if ((iconId = entryIcons[entryCount - 1 - i]) == 508) {
                Animator.sheets[4].drawFrame(g.graphics, 11, textX, rowY + 1);
            } else if (iconId == 507) {
                Animator.sheets[4].drawFrame(g.graphics, 10, textX, rowY + 1);
            }
            StringTable.drawTextAt(iconId, textX + 20, rowY + 4);
            rowY += 20;
            // Only the selected row draws the entry's text, one row below its header, and pushes
            // the rows after it down by the extra lines.
            if (i == selectedIndex) {
                StringTable.drawTextAt(extraValue, textX + 6, rowY + 4);
                rowY += 20 * selectedExtraLines;
            }
        }
        if (scrollable) {
            paintScrollBar(g.graphics, x + width, y, height);
        }
    }
}
