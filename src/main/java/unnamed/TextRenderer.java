/*
 * Loads fonts and a grid of strings, fills numbered placeholders inside those strings, and
 * measures, wraps and draws them with the current BitmapFont. load reads a segment count, the
 * grid's columns and rows, and then one string per cell. parseSegments removes each {n} marker
 * from the text and records a zero-length segment at its position under key n. setSegmentValue and
 * setSegmentText later splice a number, another string or literal text into a segment, widening it
 * and shifting later segments of the same string so their stored positions stay aligned. All state
 * is static, and drawing uses the Graphics last passed to setGraphics.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Generic handler for text based drawing.
 * This class reads numeric data from #ENGINE# files through the DataReader
 * system and interprets it as string data.  Strings are handled here and
 * drawn through the use of loaded BitmapFonts.
 */
public final class TextRenderer
    //This class handles drawing text onto the canvas via the
    //reading of #ENGINE# files.  The strings that you want to
    //draw are stored in the engine file and are accessed through
    //the use of what are called "string indices."
{
    /**
     * Fonts are loaded from the resources /font0, /font1 and so on, in index order.
     */
    public static Vector fonts;
    public static int currentFont;
    /**
     * Each entry is an array of lines: one line after load or a splice, possibly several after
     * wrapText.
     */
    public static String[][] strings;
    /**
     * Each entry is the width of the trimmed first line, measured in the font that was current
     * when computeWidth ran.
     */
    public static int[] stringWidths;
    /**
     * Only setFont sets this, so it stays 0 until setFont is called.
     */
    public static int lineHeight;
    public static int columns;
    public static int rows;

    private static Graphics graphics;

    /**
     * These six arrays run in parallel. For segment i, segmentString is the string index, start
     * and end bound its characters in that string, key is the braced number, mode is the pending
     * splice (0 none, 1 zero-padded number, 2 string index, 4 plain number), and value is what
     * gets inserted.
     */
    public static int[] segmentValue;
    public static int[] segmentString;
    public static int[] segmentStart;
    public static int[] segmentEnd;
    public static int[] segmentMode;
    public static int[] segmentKey;
    /**
     * The arrays are sized by the count stored in the file, so a file with more markers than that
     * makes parseSegments throw ArrayIndexOutOfBoundsException.
     */
    private static int segmentCount = 0;

    /**
     * The file must hold, in this order, the segment count, the columns, the rows and then columns
     * × rows strings.
     */
    public static void load(String fileName, int fontCount) throws IOException
    {
        //Open the file.
        DataReader dataFile = new DataReader(fileName);

        //Load the fonts.
        currentFont = 0;
        fonts = new Vector();
        for (int i = 0; i < fontCount; i++)
        {
            fonts.addElement(new BitmapFont());
            ( (BitmapFont) fonts.elementAt(i)).load("/font" + i);
        }

        //Load the string segment definitions.
        segmentValue = new int[dataFile.readInt()];
        segmentString = new int[segmentValue.length];
        segmentStart = new int[segmentString.length];
        segmentEnd = new int[segmentString.length];
        segmentMode = new int[segmentString.length];
        segmentKey = new int[segmentString.length];
        segmentCount = 0;

        //Load the strings.
        columns = dataFile.readInt();
        rows = dataFile.readInt();
        // The grid is flattened, so 3 columns and 40 rows give string indices 0 to 119.
        strings = new String[columns * rows][1];
        stringWidths = new int[strings.length];
        for (int i = 0; i < strings.length; i++)
        {
            // Parsing comes first so that the measured width excludes the {n} markers.
            parseSegments(i, dataFile.readString());
            computeWidth(i);
        }

        //Close the file.
        dataFile.close();

        //Apply the segments
        applySegments();
    }

    private static void parseSegments(int dataSet, String token)
    {
        // Example: "Score {7} pts" becomes the text "Score  pts" plus a segment with key 7 whose
        // start and end are both 6, the number of characters kept before the marker.
        String text = "";
        String digits = "";
        boolean inBraces = false;
        int key = 0;
        for (int i = 0; i < token.length(); i++)
        {
            char l = token.charAt(i);
            if (l == '{')
            {
                inBraces = true;
            }
            else if (l == '}')
            {
                inBraces = false;
                // parseInt throws NumberFormatException on empty braces or non-digits, and an
                // unclosed { keeps the rest of the token out of the text.
                key = Integer.parseInt(digits);
                digits = "";

                segmentStart[segmentCount] = text.length();
                segmentEnd[segmentCount] = text.length();
                segmentString[segmentCount] = dataSet;
                segmentMode[segmentCount] = 0;
                segmentKey[segmentCount] = key;
                // New segments start in mode 0, so the applySegments call during load leaves them
                // empty.
                segmentValue[segmentCount] = 0;
                segmentCount++;
            }
            else
            {
                if (inBraces)
                {
                    digits += l;
                }
                else
                {
                    text += l;
                }
            }
        }
        strings[dataSet][0] = text;
    }

    /**
     * Arms every segment with this key, in any string, and applies them at once. A mode that
     * applySegments does not handle is stored but has no effect.
     */
    public static void setSegmentValue(int key, int value, int mode)
    {
        for (int i = 0; i < segmentCount; i++)
        {
            if (segmentKey[i] == key)
            {
                segmentValue[i] = value;
                segmentMode[i] = mode;
            }
        }
        applySegments();
    }

    /**
     * Replaces whatever the segment currently holds; null or empty text leaves it empty while the
     * rest of the string is kept.
     */
    public static void setSegmentText(int key, String text)
    {
        for (int i = 0; i < segmentCount; i++)
        {
            if (segmentKey[i] == key)
            {
                String source = getText(segmentString[i]);
                String newText = source.substring(0, segmentStart[i]);
                if (text != null)
                {
                    if (text.length() > 0)
                    {
                        newText += text;
                    }
                }
                int newEnd = newText.length();
                if (segmentEnd[i] < source.length())
                {
                    newText += source.substring(segmentEnd[i]);
                }
                // The string becomes a single line again, which discards any wrapping done by
                // wrapText.
                strings[segmentString[i]] = new String[]
                {
                    newText
                };
                if (segmentEnd[i] != newEnd)
                {
                    // Example: growing a segment from 4..4 to 4..7 gives diff 3, so a segment of
                    // the same string at 9 moves to 12.
                    int diff = newEnd - segmentEnd[i];
                    for (int n = 0; n < segmentString.length; n++)
                    {
                        // Segments starting after this one's end are shifted, and so is a later
                        // one at its end; an earlier segment sharing its position stays in place.
                        if (segmentString[n] == segmentString[i] && (segmentStart[n] >
                            segmentEnd[i] || n > i && segmentStart[n] == segmentEnd[i]))
                        {
                            segmentStart[n] += diff;
                            segmentEnd[n] += diff;
                        }
                    }
                }
                // The end is updated only after the shift loop, because that loop compares against
                // the old end.
                segmentEnd[i] = newEnd;
                segmentMode[i] = 0;
            }
        }
    }

    /**
     * Returns the string of the first segment with this key, or 0 when none matches, which cannot
     * be told apart from a key owned by string 0.
     */
    public static int ownerOf(int key)
    {
        for (int i = 0; i < segmentKey.length; i++)
        {
            if (segmentKey[i] == key)
            {
                return segmentString[i];
            }
        }
        return 0;
    }

    /**
     * Each armed segment is spliced once and set back to mode 0, so calling this again does
     * nothing until a new value is set.
     */
    private static void applySegments()
    {
        String source = null;
        String newText = null;
        for (int i = 0; i < segmentMode.length; i++)
        {
            switch (segmentMode[i])
            {
                case 1:
                case 4:
                    source = getText(segmentString[i]);
                    newText = source.substring(0, segmentStart[i]);
                    if (segmentMode[i] == 1)
                    {
                        if (segmentValue[i] < 10)
                        {
                            // Mode 1 pads a value with a leading zero, so 7 becomes "07" while 12
                            // stays "12".
                            newText += 0;
                        }
                    }
                    newText += segmentValue[i];
                    int newEnd = newText.length();
                    if (segmentEnd[i] < source.length())
                    {
                        newText += source.substring(segmentEnd[i]);
                    }
                    strings[segmentString[i]] = new String[]
                        {
                        newText
                    };
                    if (segmentEnd[i] != newEnd)
                    {
                        int diff = newEnd - segmentEnd[i];
                        for (int n = 0; n < segmentString.length; n++)
                        {
                            if (segmentString[n] == segmentString[i] && (segmentStart[n] >
                                segmentEnd[i] || n > i && segmentStart[n] == segmentEnd[i]))
                            {
                                segmentStart[n] += diff;
                                segmentEnd[n] += diff;
                            }
                        }
                    }
                    segmentEnd[i] = newEnd;
                    segmentMode[i] = 0;
                    break;

                case 2:
                    source = getText(segmentString[i]);
                    newText = source.substring(0, segmentStart[i]);
                    // A negative string index leaves the segment empty; otherwise the lines of the
                    // referenced string are inserted as getText joins them.
                    if (segmentValue[i] >= 0)
                    {
                        newText += getText(segmentValue[i]);
                    }
                    newEnd = newText.length();
                    if (segmentEnd[i] < source.length())
                    {
                        newText += source.substring(segmentEnd[i]);
                    }
                    strings[segmentString[i]] = new String[]
                        {
                        newText
                    };
                    if (segmentEnd[i] != newEnd)
                    {
                        int diff = newEnd - segmentEnd[i];
                        for (int n = 0; n < segmentString.length; n++)
                        {
                            if (segmentString[n] == segmentString[i] && (segmentStart[n] >
                                segmentEnd[i] || n > i && segmentStart[n] == segmentEnd[i]))
                            {
                                segmentStart[n] += diff;
                                segmentEnd[n] += diff;
                            }
                        }
                    }
                    segmentEnd[i] = newEnd;
                    segmentMode[i] = 0;
                    break;
            }
        }

    }

    public static String getText(int whichString)
    {
        // A call before load or with an index out of range returns a short marker string instead
        // of throwing, so that marker is what appears on screen.
        if (strings == null)
        {
            return "#nul#";
        }

        if (whichString < 0)
        {
            return "#neg#";
        }
        else if (whichString >= strings.length)
        {
            return "#ovr#";
        }

        // Lines are joined with nothing between them, and a null line adds "|" in its place.
        String str = "";
        for (int i = 0; i < strings[whichString].length; i++)
        {
            if (strings[whichString][i] == null)
            {
                str += "|";
            }
            else
            {
                str += strings[whichString][i];
            }
        }

        return str;
    }

    //Specify graphics context to be used by future string rendering operations.
    public static void setGraphics(Graphics g)
    {
        graphics = g;
    }

    //Returns number of pixels required to render text.
    public static int measureText(String s)
    {
        // Uses the font selected now, so text should be measured and drawn under the same setFont
        // choice.
        return ( (BitmapFont) fonts.elementAt(currentFont)).measureWidth(s);
    }

    //Internal. Must be called each time string is changed.
    public static void computeWidth(int whichString)
    {
        // The string is trimmed first, so leading and trailing spaces do not count toward the
        // width.
        stringWidths[whichString] = ( (BitmapFont) fonts.elementAt(currentFont)).measureWidth(
            strings[whichString][0].trim());
    }

    //Changes specified string to meet specified maximum width by
    //inserting CR's wherever necessary.
    //Returns amount of newly formatted lines that would be required to display text.
    public static int wrapText(int whichString, int maxWidth)
    {
        // Words are split at spaces and added to the line until the next word would exceed
        // maxWidth, which starts a new line. An empty line always takes the word, so a single word
        // wider than maxWidth stays whole on its own line.
        String string = getText(whichString);
        int i = 0;
        Vector vectors = new Vector();
        String currentWord = "";
        String currentLine = "";
        do
        {
            if (i >= string.length())
            {
                break;
            }
            char c = string.charAt(i);
            // The last character is moved into the word and replaced by a space, so the final word
            // goes through the same fit check.
            if (i == string.length() - 1)
            {
                currentWord += c;
                c = ' ';
            }
            //Detect words.
            if (c == ' ')
            {
                //If current word is too long to fit in current line, wordwrap.
                if (measureText(currentLine + currentWord) > maxWidth && currentLine.length() > 0)
                {
                    //Space is necessary in many cases to keep words from sticking together.
                    //(Doesn't hurt to space text when contained in a wrapping bitmap.)
                    if (i < string.length() - 1)
                    {
                        // The space after a word moves with it onto the new line, except after the
                        // final word.
                        currentWord += ' ';
                    }
                    vectors.addElement(currentLine);
                    currentLine = currentWord;
                }
                else
                {
                    //Add current word to current line, and add some spacing after the word.
                    if (i < string.length() - 1)
                    {
                        currentWord += ' ';
                    }
                    currentLine += currentWord;
                }
                //Reset buffer.
                currentWord = "";
            }
            else
            {
                // A '|' forces a break and stays at the end of the line it closes. If the pending
                // word does not fit, that word forms its own line ending in '|'.
                if (c == '|')
                {
                    if (measureText(currentLine + currentWord) > maxWidth && currentLine.length() > 0)
                    {
                        vectors.addElement(currentLine);
                        vectors.addElement(currentWord + '|');
                    }
                    else
                    {
                        vectors.addElement(currentLine + currentWord + '|');
                    }
                    currentWord = currentLine = "";
                }
                else
                {
                    //Append character to current word.
                    currentWord += c;
                }
            }
            i++;
        }
        while (true);
        // Whatever remains becomes the last line, which is empty after a closing '|'.
        vectors.addElement(currentLine);
        // The returned count is the number of lines stored here, which textHeight multiplies by
        // lineHeight.
        strings[whichString] = new String[vectors.size()];
        for (int l = 0; l < strings[whichString].length; l++)
        {
            strings[whichString][l] = (String) vectors.elementAt(l);
            ("Wrapped string "
                + whichString
                + ": <"
                + strings[whichString][l] + ">").toString();
        }
        return strings[whichString].length;
    }

    /**
     * scrollY comes before y in this signature but is passed last to drawLinesClipped.
     */
    public static void drawText(int whichString, int x, int scrollY, int y, int height)
    {
        ( (BitmapFont) fonts.elementAt(currentFont)).drawLinesClipped(strings[whichString], x, y, 0,
            graphics, height, scrollY);
    }

    /**
     * Draws every line of the string, wrapped or not, with the Graphics passed to setGraphics.
     */
    public static void drawString(int whichString, int x, int y)
    {
        ( (BitmapFont) fonts.elementAt(currentFont)).drawLines(strings[whichString], x, y, 0, graphics);
    }

    //Draw the specified string at the specified X,Y positions.
    public static void drawLabel(String label, int x, int y)
    {
        //Draw the text.
        ( (BitmapFont) fonts.elementAt(currentFont)).drawString(label, x, y, graphics);
    }

    /**
     * An out-of-range index falls back to font 0, and lineHeight follows whichever font is chosen.
     */
    public static void setFont(int which)
    {
        if (which < 0 || which > (fonts.size() - 1))
        {
            which = 0;
        }
        currentFont = which;
        lineHeight = ( (BitmapFont) fonts.elementAt(currentFont)).lineHeight;
    }

    /**
     * For example, a string wrapped to 3 lines with lineHeight 12 gives 36.
     */
    public static int textHeight(int whichString)
    {
        return lineHeight * strings[whichString].length;
    }
}
