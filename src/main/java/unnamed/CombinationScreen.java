/*
 * Runs a digit-memory minigame: a random code of digits 1 to 9 is shown, then hidden, and the
 * player repeats it key by key. handleKey compares each key with code[pos], advancing pos on a
 * match and rolling a fresh code of the same length on a miss. draw renders the row and, once pos
 * reaches the end, waits a second before lengthening the code or closing the screen. deadline is
 * shared by both: before it, keys are refused and every digit is drawn. reset or resetWithLength
 * must run before the first draw or key, because the constructor leaves code null.
 */
package unnamed;

public final class CombinationScreen extends ScreenObject
{
    public static CombinationScreen instance;

    private PalettedImage digitSprites;

    /**
     * Digits still to be matched, each from 1 to 9; the whole array is replaced on every miss,
     * reset or extension.
     */
    private int code[];
    private int gap = 2;
    /**
     * Number of leading digits entered correctly; it equals code.length once the round is solved.
     */
    private int pos = 0;
    public int length = 3;
    private boolean solved = false;
    /**
     * Length at which a solved round closes the screen instead of continuing; only resetWithLength
     * changes it.
     */
    private int maxLength = 6;
    private boolean wrongGuess = false;
    /**
     * Before this time, keys are refused and all digits are drawn; after a solve it holds the
     * moment of solving instead.
     */
    private long deadline;

    public CombinationScreen()
    {
        instance = this;
        digitSprites = new PalettedImage("/NumbersOrange24w.png");
    }

	public final boolean handleKeyRelease(int key)
    {
        if (key == 2048)
        {
            // Leaving is no success, whatever length the code had reached.
            length = 0;
            RoomScreen.overlayRunning = false;
            hide();
        }

        if (key == 16)
        {
            if (isVisible(34))
            {
                wrongGuess = false;

                RoomScreen.clearPending();
                // Shows the whole code again for two seconds before input resumes.
                deadline = System.currentTimeMillis() + 2000;
            }
        }
        return true;
    }

	public final boolean handleKey(int key)
    {
        // Returning false while the code is on display reports the key as not handled.
        if (System.currentTimeMillis() < deadline) return false;

        // Key 5 replays the current code after a miss, or while isVisible(34) holds, without
        // changing the code.
        if (key == 5 && (wrongGuess  || isVisible(34)))
        {
            wrongGuess = false;

            RoomScreen.clearPending();
            deadline = System.currentTimeMillis() + 2000;
        }       
        else if (pos<code.length && key != code[pos] && !wrongGuess)
        {
            wrongGuess = true;
            // After scene 76 plays, wrongGuess stops later keys from counting as misses until a
            // replay clears it.
            RoomScreen.runSceneDefault(4, null, 76, -1, false);

            // New code of the same length
            solved = false;
            pos = 0;
            code = new int[length];
            for (int ix = 0; ix<length; ix++)
            {
                code[ix] = MathUtils.randomValue(1, 9);
            }
        }
        else if (pos < code.length && key == code[pos])
        {
            pos++;
        }
        return true;
    }

    public final void reset()
    {
        length = 3;
        solved = false;
        deadline = System.currentTimeMillis() + 2000;
        pos = 0;
        code = new int[length];
        for (int ix = 0; ix<length; ix++)
        {
            code[ix] = MathUtils.randomValue(1, 9);
        }
    }

    /**
     * Does the same as reset but also sets maxLength; reset keeps whatever cap was last set.
     */
    public final void resetWithLength(int lenCap)
    {
        length = 3;
        solved = false;
        deadline = System.currentTimeMillis() + 2000;
        maxLength = lenCap;
        pos = 0;
        code = new int[length];
        for (int ix = 0; ix<length; ix++)
        {
            code[ix] = MathUtils.randomValue(1, 9);
        }
    }
    
    /**
     * Starts the next round with a new code one digit longer; deadline is left unchanged.
     */
    private void extendCode()
    {
        solved = false;
        pos = 0;
        length++;
        code = new int[length];
        for (int ix = 0; ix<length; ix++)
        {
            code[ix] = MathUtils.randomValue(1, 9);
        }        
    }

    public final void draw(GraphicsWrapper g)
    {
        if (!visible) return;

        g.resetClip();

        // Centres the row on the screen. Three digits take 3*26-2 = 76 px, so sx is 82 on a 240
        // wide screen.
        int sx = GraphicsWrapper.screenWidth/2-(code.length*(24+gap)-gap)/2;

        // Border around sequence
        g.drawBorder(40951, 1, sx - 5, 50, code.length*(24+gap)-gap+10, 33);

        // Draw tile code
        for (int ix = 0; ix < code.length; ix++)
        {
            // Digit d is drawn from x = (d-1)*24 in the strip of 24x23 cells. Unentered digits use
            // the cell at 216 once the deadline has passed.
            if (ix >= pos && System.currentTimeMillis() >= deadline)
            {
                g.graphics.drawRegion(digitSprites.getImage(), 9*24, 0, 24, 23, 0, sx, 55, 0);
            }
            else
            {
                g.graphics.drawRegion(digitSprites.getImage(), (code[ix]-1)*24, 0, 24, 23, 0, sx, 55, 0);
            }
            sx += 24+gap;
        }       

        if (pos == code.length)
        {
            if (!solved)
            {
                solved = true;

                // Records the solve moment so that the finished row stays on screen for one more
                // second.
                deadline = System.currentTimeMillis();
            }
            else 
            {
                if (deadline+1000 < System.currentTimeMillis())
                {
                    // Example with maxLength 6: solved rounds of 3, 4 and 5 play scene 70 and
                    // grow, while solving 6 hides the screen and leaves a 7-digit code ready. From
                    // length 8 upward the cap is not checked, and every solve closes the screen.
                    if (length < 8)
                    {
                        if (length == maxLength)
                        {
                            RoomScreen.overlayRunning = false;
                            if (length == 7) RoomScreen.runSceneDefault(4, null, 69, -1, false);
                            hide();
                        }
                        else
                        {
                            RoomScreen.runSceneDefault(4, null, 70, -1, false);
                        }

                        extendCode();
                    }
                    else
                    {
                        RoomScreen.runSceneDefault(4, null, 69, -1, false);
                        RoomScreen.overlayRunning = false;
                        hide();
                        extendCode();
                    }
                }
            }
        }
    }
}
