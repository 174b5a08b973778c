/*
 * Holds the text table: strings read from a resource, each stored as lines, with numbered
 * placeholder spans that can be filled later, plus the bitmap fonts that measure and draw them.
 * load reads every string; loadPartial and loadOne fill null slots through the offsets table, and
 * getText and the draw methods call loadOne on demand. setValue, replaceText and applyEntries
 * splice numbers or other strings into spans and shift later spans of the same string. wrapText
 * then splits a string into lines for drawing. load must run before the measuring and drawing
 * calls.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class StringTable {
    /**
     * Resource reopened by loadPartial, loadOne and the on-demand reloads.
     */
    private static String resourceName;
    /**
     * Number of spans recorded; span data lives below this index in the parallel arrays.
     */
    private static int entryCount = 0;
    private static Graphics graphics;
    public static int fontHeight;
    /**
     * One slot per string, gridWidth * gridHeight in all; each slot is an array of lines, or null
     * when not loaded.
     */
    public static String[][] strings;
    public static int gridWidth, gridHeight;

    public static Vector fonts;
    public static int fontIndex;

    /**
     * Byte offset of each string in the resource, used to skip straight to it.
     */
    public static int[] offsets;
    /**
     * Parallel per-span arrays: the string holding the span, its start and end characters, its
     * pending mode, its fill value and its placeholder id.
     */
    public static int[] stringIds;
    public static int[] starts;
    public static int[] ends;
    public static int[] modes;
    public static int[] values;
    public static int[] ids;
    /**
     * Cached pixel width of each string's trimmed first line.
     */
    public static int[] widths;

    /**
     * Fonts come from /font0 to /font(count - 1). The header gives the span capacity and the grid
     * size, and the strings follow in slot order; each one is parsed for placeholders and
     * measured.
     */
    public static void load(String name, int count) throws IOException {
        int i;
        fontIndex = 0;
        fonts = new Vector();
        for (i = 0; i < count; i++) {
            fonts.addElement(new BitmapFont());
            ((BitmapFont) fonts.elementAt(i)).load("/font" + i);
        }

        resourceName = name;
        DataStreamReader reader = new DataStreamReader(name, 20000);
        try {
            values = new int[reader.readUnsignedShort()];
            stringIds = new int[values.length];
            starts = new int[stringIds.length];
            ends = new int[stringIds.length];
            modes = new int[stringIds.length];
            ids = new int[stringIds.length];
            entryCount = 0;
            gridWidth = reader.readUnsignedShort();
            gridHeight = reader.readUnsignedShort();

            strings = new String[gridWidth * gridHeight][1];
            widths = new int[strings.length];
            i = 0;
            while (i < strings.length) {
                parseEntries(i, reader.readString());
                computeWidth(i);
                i++;
            }
        } finally {
            reader.close();
        }
        applyEntries();
    }

    /**
     * In-place bubble sort that swaps neighbours with XOR and returns the same array. E.g. [7, 3]
     * swaps once to [3, 7], and a pass with no swap ends the loop.
     */
    private static int[] sortAscending(int[] arr) {
        boolean sorted;
        int i;
        do {
            sorted = true;
            for (i = arr.length; i-- > 1; ) {
                if (arr[i] < arr[i - 1]) {
                    arr[i] ^= arr[i - 1];
                    arr[i - 1] ^= arr[i];
                    arr[i] ^= arr[i - 1];
                    sorted = false;
                }
            }
        } while (!sorted);
        return arr;
    }

    /**
     * Loads only in-range ids whose slot is null. Sorting them lets the reader move forward,
     * skipping offsets[id] - position bytes each time; e.g. ids {7, -1, 3} with both slots empty
     * become [3, 7].
     */
    public static void loadPartial(String name, int[] ids) throws IOException {
        int i;
        int count = 0;
        int[] filtered = new int[ids.length];
        for (i = 0; i < ids.length; i++) {
            if (ids[i] >= 0 && ids[i] < strings.length && strings[ids[i]] == null) {
                filtered[count++] = ids[i];
            }
        }
        if (count < 1) {
            return;
        }

        int[] sorted = new int[count];
        System.arraycopy(filtered, 0, sorted, 0, count);
        if (sorted.length > 1) {
            sorted = sortAscending(sorted);
        }

        resourceName = name;
        DataStreamReader reader = new DataStreamReader(name, 20000);
        try {
            for (i = 0; i < sorted.length; i++) {
                int pos = reader.position;
                int target = offsets[sorted[i]];
                reader.skip(target - pos);
                String str = reader.readString();
                parseEntries(sorted[i], str);
                computeWidth(sorted[i]);
            }
        } finally {
            reader.close();
        }
        applyEntries();
    }

    /**
     * Loads one missing slot by skipping offsets[id] bytes from the start; already loaded or
     * out-of-range ids return at once.
     */
    private static void loadOne(String name, int id) throws IOException {
        if (id < 0 || id >= strings.length || strings[id] != null) {
            return;
        }
        resourceName = name;
        DataStreamReader reader = new DataStreamReader(name, 20000);
        try {
            reader.skip(offsets[id]);
            String str = reader.readString();
            parseEntries(id, str);
            computeWidth(id);
        } finally {
            reader.close();
        }
    }

    // "{n}" in the text marks a placeholder slot with id n
    private static void parseEntries(int index, String entry) {
        boolean inTag = false;
        String text = "";
        String current = "";
        // Builds the text without tags and records each tag as an empty span where it was removed.
        // E.g. "Score: {3} pts" gives "Score:  pts" and a span with id 3 from 7 to 7. The tag
        // content goes to Integer.parseInt, so non-digits throw.
        for (int i = 0; i < entry.length(); i++) {
            char c = entry.charAt(i);
            if (c == '{') {
                inTag = true;
            } else if (c == '}') {
                inTag = false;
                int id = Integer.parseInt(current);
                current = "";
                starts[entryCount] = text.length();
                ends[entryCount] = text.length();
                stringIds[entryCount] = index;
                modes[entryCount] = 0;
                ids[entryCount] = id;
                values[entryCount] = 0;
                entryCount++;
            } else if (inTag) {
                current += c;
            } else {
                text += c;
            }
        }
        // Stored as a single line; wrapText splits it later.
        strings[index] = new String[]{text};
    }

    /**
     * Marks every span with this id and then fills them. E.g. setValue(3, 5, 1) on the span above
     * gives "Score: 05 pts".
     */
    public static void setValue(int id, int value, int mode) {
        int i;
        i = 0;
        while (i < entryCount) {
            if (ids[i] == id) {
                values[i] = value;
                modes[i] = mode;
            }
            i++;
        }
        applyEntries();
        return;
    }

    /**
     * Writes the text at once instead of going through applyEntries; null or empty text empties
     * the span. getText joins wrapped lines, so the slot holds one line again afterwards.
     */
    public static void replaceText(int id, String text) {
        int i;
        i = 0;
        while (i < entryCount) {
            if (ids[i] == id) {
                String source = getText(stringIds[i]);
                String result = source.substring(0, starts[i]);
                if (text != null && text.length() > 0) {
                    result += text;
                }

                int end = result.length();
                if (ends[i] < source.length()) {
                    result += source.substring(ends[i]);
                }

                strings[stringIds[i]] = new String[]{result};
                // Only spans starting after this one (or later spans at its end) move, e.g.
                // replacing a 2-char span with 5 chars shifts them by 3.
                if (ends[i] != end) {
                    int shift = end - ends[i];
                    for (int j = 0; j < stringIds.length; j++) {
                        if (stringIds[j] == stringIds[i] && (starts[j] > ends[i] || j > i && starts[j] == ends[i])) {
                            starts[j] += shift;
                            ends[j] += shift;
                        }
                    }
                }

                ends[i] = end;
                modes[i] = 0;
            }
            i++;
        }
    }

    /**
     * String index of the first span with this id, or 0 when none matches.
     */
    public static int getStringIndex(int id) {
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] == id) {
                return stringIds[i];
            }
        }
        return 0;
    }

    // Mode 1 and 4 insert a number (mode 1 zero-padded to two digits), mode 2 inserts another string
    private static void applyEntries() {
        String source = null;
        String result = null;

        // Each span in mode 1, 2 or 4 is written once and set back to 0, so later calls rewrite
        // only spans changed since. The span then covers the inserted text: start 7, end 7 and
        // value 5 in mode 1 end at 9, moving later spans of that string by 2.
        for (int i = 0; i < modes.length; i++) {
            switch (modes[i]) {
                case 1:
                case 4: {
                    source = getText(stringIds[i]);
                    result = source.substring(0, starts[i]);
                    if (modes[i] == 1) {
                        if (values[i] < 10) {
                            result += "0";
                        }
                    }

                    result += values[i];
                    int end = result.length();
                    if (ends[i] < source.length()) {
                        result += source.substring(ends[i]);
                    }

                    strings[stringIds[i]] = new String[]{result};
                    // A span starting exactly at the old end moves only if it has a later array
                    // index, so an adjacent span recorded earlier stays in front.
                    if (ends[i] != end) {
                        int shift = end - ends[i];
                        for (int j = 0; j < stringIds.length; j++) {
                            if (stringIds[j] == stringIds[i] && (starts[j] > ends[i] || j > i && starts[j] == ends[i])) {
                                starts[j] += shift;
                                ends[j] += shift;
                            }
                        }
                    }

                    ends[i] = end;
                    modes[i] = 0;
                    break;
                }

                case 2: {
                    source = getText(stringIds[i]);
                    result = source.substring(0, starts[i]);
                    // A negative value leaves the span empty; otherwise the other string's text is
                    // inserted, loaded on demand by getText.
                    if (values[i] >= 0) {
                        result += getText(values[i]);
                    }

                    int end = result.length();
                    if (ends[i] < source.length()) {
                        result += source.substring(ends[i]);
                    }

                    strings[stringIds[i]] = new String[]{result};
                    if (ends[i] != end) {
                        int shift = end - ends[i];
                        for (int j = 0; j < stringIds.length; j++) {
                            if (stringIds[j] == stringIds[i] && (starts[j] > ends[i] || j > i && starts[j] == ends[i])) {
                                starts[j] += shift;
                                ends[j] += shift;
                            }
                        }
                    }

                    ends[i] = end;
                    modes[i] = 0;
                    break;
                }
            }
        }
    }

    /**
     * Out-of-range calls return short marker texts instead of throwing. Lines are joined without
     * separators, and a null line becomes "|".
     */
    public static String getText(int id) {
        StringBuffer buf;
        if (strings == null) {
            return "#nul#";
        }

        if (id < 0) {
            return "#neg#";
        }

        if (id >= strings.length) {
            return "#ovr#";
        }

        String result = "";
        // If the reload fails the slot stays null and the error is returned as the text.
        if (strings[id] == null) {
            try {
                loadOne(resourceName, id);
            } catch (Exception e) {
                buf = new StringBuffer();
                buf.append("Error reloading string ");
                buf.append(id);
                return buf.toString();
            }
        }

        int i;
        for (i = 0; i < strings[id].length; i++) {
            if (strings[id][i] == null) {
                result = result + "|";
            } else {
                result = result + strings[id][i];
            }
        }
        return result;
    }

    /**
     * Carries the previous target's font over to the new Graphics before replacing it.
     */
    public static void setGraphics(Graphics g) {
        if (graphics != null) {
            g.setFont(graphics.getFont());
        }
        graphics = g;
    }

    public static int measure(String text) {
        return ((BitmapFont) fonts.elementAt(fontIndex)).measureWidth(text);
    }

    /**
     * Measures the first line after trim; null slots keep their old width.
     */
    public static void computeWidth(int id) {
        if (strings[id] == null) {
            return;
        }
        widths[id] = ((BitmapFont) fonts.elementAt(fontIndex)).measureWidth(strings[id][0].trim());
        return;
    }

    /**
     * Greedy word wrap over the joined text. A word that would push the line past width starts a
     * new line unless the line is empty, so an overlong word stands alone. "|" or "\n" forces a
     * break ending in "\n", and the last character counts as followed by a space to flush the
     * final word. E.g. too-wide "ab cd ef" gives "ab cd " and "ef" and returns 2. An id past the
     * table returns 0 and stores nothing.
     */
    public static int wrapText(int id, int width) {
        String text = getText(id);
        int lineCount = 0;
        Vector lines = new Vector();
        String word = "";
        String line = "";
        for (int i = 0; i < text.length(); i++) {
            char ch2 = text.charAt(i);
            if (i == text.length() - 1) {
                word += ch2;
                ch2 = ' ';
            }

            if (ch2 == ' ') {
                if ((((BitmapFont) fonts.elementAt(fontIndex)).measureWidth(line + word)) > width && line.length() > 0) {
                    if (i < text.length() - 1) {
                        word += " ";
                    }
                    lines.addElement(line);
                    line = word;
                } else {
                    if (i < text.length() - 1) {
                        word += " ";
                    }
                    line += word;
                }
                word = "";
            } else if (ch2 == '|' || ch2 == '\n') {
                if ((((BitmapFont) fonts.elementAt(fontIndex)).measureWidth(line + word)) > width && line.length() > 0) {
                    lines.addElement(line);
                    lines.addElement(word + "\n");
                } else {
                    lines.addElement(line + word + "\n");
                }
                line = "";
                word = "";
            } else {
                word += ch2;
            }
        }

        lines.addElement(line);
        if (id >= strings.length) {
            StringBuffer strbuf = new StringBuffer();
            strbuf.append("Attempting to use string ");
            strbuf.append(id);
            strbuf.append(" of ");
            strbuf.append(strings.length);
            strbuf.toString();
            return 0;
        }

        strings[id] = new String[lines.size()];
        for (int i = 0; i < strings[id].length; i++) {
            strings[id][i] = (String) lines.elementAt(i);
        }
        return strings[id].length;
    }

    /**
     * Loads the slot on demand, then draws its lines from y, clipped to height and scrolled by
     * scrollY.
     */
    public static void drawText(int id, int x, int scrollY, int y, int height) {
        if (strings[id] == null) {
            try {
                loadOne(resourceName, id);
            } catch (Exception e) {
                StringBuffer strbuf = new StringBuffer();
                strbuf.append("Error reloading string ");
                strbuf.append(id);
                strbuf.toString();
            }
        }
        ((BitmapFont) fonts.elementAt(fontIndex)).drawLinesClipped(strings[id], x, y, 0, graphics, height, scrollY);
    }

    /**
     * Like drawText, without clipping or scrolling.
     */
    public static void drawTextAt(int id, int x, int y) {
        if (strings[id] == null) {
            try {
                loadOne(resourceName, id);
            } catch (Exception e) {
                StringBuffer strbuf = new StringBuffer();
                strbuf.append("Error reloading string ");
                strbuf.append(id);
                strbuf.toString();
            }
        }
        ((BitmapFont) fonts.elementAt(fontIndex)).drawLines(strings[id], x, y, 0, graphics);
    }

    /**
     * Draws a literal string, not a table entry.
     */
    public static void drawPlainText(String text, int x, int y) {
        ((BitmapFont) fonts.elementAt(fontIndex)).drawString(text, x, y, graphics);
    }

    /**
     * An index outside the loaded fonts falls back to 0, e.g. 5 with three fonts; fontHeight
     * follows the chosen font's line height.
     */
    public static void setFontIndex(int index) {
        if (index < 0 || index > fonts.size() - 1) {
            index = 0;
        }
        fontIndex = index;
        fontHeight = ((BitmapFont) fonts.elementAt(fontIndex)).lineHeight;
    }

    /**
     * Lines times fontHeight, e.g. two wrapped lines at 10 pixels give 20.
     */
    public static int getStringHeight(int id) {
        return strings[id].length * fontHeight;
    }
}
