/*
 * Shows a framed, titled list of string indices with at most four rows visible at once. keyPressed
 * moves a cursor through the list, and a selection writes the cursor into
 * RoomScreen.selectedChoice and hides the menu. Three positions move together: cursor is the list
 * index, cursorRow is the on-screen strip row (0 to 3), and scrollTop is the first visible index,
 * so cursor stays equal to scrollTop plus cursorRow. When the chosen text is wider than the menu,
 * draw slides it back and forth each frame using pulse, pulseUp and textWidth. setItems supplies
 * the list and resets every position, and draw shows nothing until it has been called.
 */
package unnamed;

import java.io.IOException;

public final class OptionsMenu extends ScreenObject
{
    /**
     * The constructor sets this to the most recently built menu, so other code can reach that menu
     * statically.
     */
    public static OptionsMenu instance;

    /**
     * Index into items of the chosen entry.
     */
    private int cursor;
    /**
     * Row of the highlight strip, counted from the top of the visible rows.
     */
    private int cursorRow;
    /**
     * Index of the first item shown.
     */
    private int scrollTop;
    /**
     * Set to 1 after a key 4 step and to 2 after a key 1 step, so draw can colour the matching
     * arrow orange.
     */
    private int lastDirection = 0; //0 is neither
    private int[] items;

    /**
     * Number of pixels the highlighted text is shifted left by, which swings between -10 and the
     * turning point computed in draw.
     */
    public int pulse = 0;
    public int textWidth = 0;
    public boolean pulseUp = true;
    public boolean highlighted = false;

    /**
     * Titles are indexed by GameControl.language and passed through Menu.localize before drawing;
     * entries 0 and 1 hold the same text.
     */
    public static String[] titles =
        {
        "Options",
        "Options",
        "Opzioni",
        "Optionen",
        "Opciones",
        "Op\u00e7\u00f5es"
    };

    public OptionsMenu()
    {
        instance = this;
        cursor = 0;
        cursorRow = 0;
        scrollTop = 0;
    }

    /**
     * Height is fixed at 109 whatever the file holds: an 18-pixel title, a 4-pixel gap and four
     * 20-pixel rows take 102, and the lower arrow sits at height - 3.
     */
    public final void load(DataReader file) throws IOException
    {
        super.load(file);
        height = 109;
    }

    /**
     * Resetting here keeps a cursor from an earlier, longer list from pointing past the end of the
     * new one.
     */
    public final void setItems(int[] val)
    {
        items = val;
        reset();
    }

    /**
     * The user pressed a key.
     * Return TRUE if the key packet should now be gobbled up.
     */
    public final boolean keyPressed(int key)
    {
        // A hidden menu passes the key on to other handlers, but a visible one consumes every key,
        // handled or not, through the final return true.
        if (!visible)
        {
            return false;
        }
        // Key 4 moves the cursor down; cursorRow moves the highlight strip for the first three
        // steps, after which scrollTop scrolls the list instead.
        if ( (key) == 4)
        {
            if (cursor < items.length - 1)
            {
                cursor++;
            }

            // Example with 6 items: four presses give cursor 1 to 4, cursorRow 1, 2, 3, 3 and
            // scrollTop 0, 0, 0, 1, so the strip stays on the bottom row while the list scrolls.
            if (cursorRow < 3)
            {
                // With a short list the strip stops on the last item; with 2 items cursorRow stops
                // at 1.
                if (cursorRow < items.length - 1)
                {
                    cursorRow++;
                }
            }
            else
            {
                // Scrolling stops once the bottom row shows the last item, so with 6 items
                // scrollTop reaches at most 2.
                if (scrollTop + cursorRow < items.length - 1)
                {
                    scrollTop++;
                }
            }

            // Items wider than the menu get a scrolling highlight; textWidth holds the full
            // text width so draw knows how far to slide it.
            if (TextRenderer.measureText(TextRenderer.getText(items[cursor])) > width)
            {
                highlighted = true;
                pulseUp = true;
                pulse = 0;
                textWidth = TextRenderer.measureText(TextRenderer.getText(items[cursor]) );
            }
            else
            {
                highlighted = false;
                pulseUp = true;
                pulse = 0;
                textWidth = 0;
            }

            lastDirection = 1;
        }
        // An upward step moves the strip up first and scrolls the list only once the strip is on
        // the top row.
        if ( (key) == 1)
        {
            if (cursor > 0)
            {
                cursor--;
            }
            if (cursorRow > 0)
            {
                cursorRow--;
            }
            else
            {
                if (scrollTop > 0)
                {
                    scrollTop--;
                }
            }

            // Setting pulse back to 0 restarts any slide from the left edge of the newly chosen
            // item.
            if (TextRenderer.measureText(TextRenderer.getText(items[cursor])) > width)
            {
                highlighted = true;
                pulseUp = true;
                pulse = 0;
                textWidth = TextRenderer.measureText(TextRenderer.getText(items[cursor]) );
            }
            else
            {
                highlighted = false;
                pulseUp = true;
                pulse = 0;
                textWidth = 0;
            }

            lastDirection = 2;
        }
        // select records the choice, hides the menu and resets all positions.
        if (key == 16)
        {
            select();
        }

        // Either code closes the menu without writing a choice and without resetting the
        // positions.
        if (key == 0x20 || key == 64)
        {
            visible = false;
        }
        return true;
    }

    /**
     * Returns both arrows to their normal colour; like keyPressed, it returns false while the menu
     * is hidden so the caller can pass the event on.
     */
    public final boolean clearDirection()
    {
        if (!visible)
        {
            return false;
        }
        lastDirection = 0;
        return true;
    }

    /**
     * User hit button to indicate they are done choosing from choices.
     */
    private void select()
    {
        // The choice is recorded as a position in the list, not as a string index.
        RoomScreen.selectedChoice = cursor;
        System.out.println("Selected Index:" + cursor);
        hide();
        // reset runs after hide, so the menu opens on the first item the next time it is shown.
        reset();
    }

    private void reset()
    {
        scrollTop = 0;
        cursor = 0;
        cursorRow = 0;
        highlighted = false;
        pulseUp = true;
        pulse = 0;
        textWidth = 0;

    }

    public final void draw(GraphicsWrapper g)
    {
        if (!visible)
        {
            return;
        }
        if (items == null)
        {
            return;
        }

        int x = this.x;
        int y = this.y;
        int w1 = this.width;
        int h = this.height;

        // The slide moves one pixel per drawn frame. pulse rises until the text end comes within
        // 10 pixels of the right edge, then falls to -10 and turns again; with width 100 and
        // textWidth 150 it turns at pulse 61.
        if (pulseUp)
        {
            pulse++;

            if (textWidth - pulse + 10 < width)
            {
                pulseUp = false;
            }

        }
        else
        {
            pulse--;
            if (pulse <= -10)
            {
                pulseUp = true;
            }
        }

        g.setClip(x, y, w1, h);

        g.setColor(0x9ff7);
        g.fillRect(x, y, w1, h);
        g.setColor(0x79cffb);
        g.fillRect(x, y, w1, 18);

        g.setColor(0x0);
        g.drawRect(x, y, w1, 18);

        TextRenderer.drawLabel(Menu.localize(titles[GameControl.language]), x + (w1 - TextRenderer.measureText(Menu.localize(titles[GameControl.language]) ) >> 1), y + 2);
        y += 18;

        // The upper arrow appears only when the cursor is past the first item.
        if (cursor != 0)
        {
            if (lastDirection == 2)
            {
                g.setColor(0xff7900);
            }
            else
            {
                g.setColor(0x79cffb);
            }
            GameCanvas.drawTriangleDown(g.graphics, this.x + ( (w1 - 4) >> 1), y + 1, 4);
        }
        // A 4-pixel gap separates the title bar from the first row.
        y += 4;

        g.setColor(0xff7900);

        //This draws that little highlighted strip which lies beneath the current item.
        g.fillRect(x, y + cursorRow * (18 + 2), w1, 18 + 2);

        // Text is inset 3 pixels from the left and 4 pixels below the top of its strip.
        x++;
        x += 2;
        y += 4;

        //Only draw four items max.  The number of items is variable, so don't draw
        //past the end of the list.
        for (int i = scrollTop; i < scrollTop + 4 && i < items.length; i++)
        {
            // Each row gets its own clip inside a 3-pixel side margin, so sliding text cannot
            // spill onto the frame or into neighbouring rows.
            g.setClip(this.x + 3, y - 4 + 2, this.width - 6, 18);
            if (i == cursor)
            {

                if (highlighted)
                {
                    // A negative pulse shifts the text right, giving a short pause at the left
                    // before it slides again.
                    TextRenderer.drawString(items[i], x - pulse, y);
                }
                else
                {
                    TextRenderer.drawString(items[i], x + 1, y);
                }
            }
            else
            {
                TextRenderer.drawString(items[i], x + 1, y);
            }

            // The 20-pixel step matches the strip height of 18 + 2 used for cursorRow.
            y += 20;
        }
        // The clip is cleared because the lower arrow and the frame lie outside the row clips.
        g.resetClip();

        // The lower arrow appears unless the cursor is on the last item.
        if (cursor != items.length - 1)
        {
            if (lastDirection == 1)
            {
                g.setColor(0xff7900);
            }
            else
            {
                g.setColor(0x79cffb);
            }
            GameCanvas.drawTriangleUp(g.graphics, this.x + ( (this.width - 4) >> 1), this.y + this.height - 3, 4);
        }

        g.setColor(0x0);
        // The outline runs from one pixel above the bottom of the title bar down to the bottom of
        // the box.
        g.drawRect(this.x, this.y + 18 - 1, this.width, this.height - 18 + 1);

        drawFocusFrame(g.graphics);
    }
}
