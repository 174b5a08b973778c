/*
 * Runs a digit memory round. A new sequence is shown in full for two seconds, then each position
 * not yet entered is drawn as a blank cell while keys are checked against it one digit at a time.
 * onKeyInput advances on a match or swaps in new digits on a miss. paint detects completion, waits
 * a second, then grows the sequence or hides the widget and clears GameScreen2.loading. reset or
 * resetWithLimit must run before painting or input, because codeSequence is created only there.
 */
package unnamed;

import java.util.Random;

public final class CodeGame extends Widget {
    private PalettedImage sprite;

    /**
     * Digits to enter; each is drawn from sprite cell (digit - 1) * 12, so values start at 1.
     */
    private int[] codeSequence;

    private int spacing = 2;
    /**
     * Index of the next digit to match; it equals codeSequence.length once the sequence is
     * complete.
     */
    private int inputIndex = 0;

    public int codeLength = 3;
    public static CodeGame instance;
    /**
     * Set by paint on the first frame after completion, so the one-second wait is timed from that
     * frame.
     */
    private boolean solved = false;
    /**
     * Solving a sequence of this length ends the game. It is 6 unless resetWithLimit sets it; e.g.
     * limit 4 means lengths 3 and 4 are played. Lengths that never meet it end at 8.
     */
    private int maxLength = 6;

    /**
     * Set by a wrong key and cleared only by key 5, or by key 16 while widget 65 is visible; while
     * set, further wrong keys start no scene.
     */
    private boolean pending = false;
    /**
     * Until this time, input is refused and every digit is painted visible.
     */
    private long pauseUntil;

    private Random random = new Random();

    public CodeGame() {
        instance = this;

        sprite = new PalettedImage("/NumbersOrange24w.png");

        visible = false;
    }

    public final boolean onKeyPressed(int key) {
        // Clearing loading lets the wait loop in GameScreen2.runScreen return once active is also
        // false.
        if (key == 2048) {
            GameScreen2.loading = false;
            makeHidden();
        }

        // Acknowledges the miss and restarts the two-second reveal, so the replacement digits are
        // shown.
        if (key == 16 && isVisible(65)) {
            pending = false;
            RoomScreen.clearPending();

            pauseUntil = System.currentTimeMillis() + 2000L;
        }

        return true;
    }

    public final boolean onKeyInput(int key) {
        if (System.currentTimeMillis() < pauseUntil) {
            return false;
        }

        if (key == 5 && (pending || isVisible(65))) {
            pending = false;
            RoomScreen.clearPending();

            pauseUntil = System.currentTimeMillis() + 2000L;
        } else if (inputIndex < codeSequence.length && key != codeSequence[inputIndex] && !pending) {
            pending = true;
            RoomScreen.runSceneDefault(4, null, 98 + Math.abs(random.nextInt() % 7), -1, false);
            newSequence();
        } else if (inputIndex < codeSequence.length && key == codeSequence[inputIndex]) {
            inputIndex++;
        }

        return true;
    }

    public final void reset() {
        codeLength = 3;
        solved = false;
        pauseUntil = System.currentTimeMillis() + 2000L;
        inputIndex = 0;
        codeSequence = new int[codeLength];
        for (int i = 0; i < codeLength; i++) {
            codeSequence[i] = RandomUtil.randomRange(1, 9);
        }
    }

    public final void resetWithLimit(int limit) {
        codeLength = 3;
        solved = false;
        pauseUntil = System.currentTimeMillis() + 2000L;
        maxLength = limit;
        inputIndex = 0;
        codeSequence = new int[codeLength];
        for (int i = 0; i < codeLength; i++) {
            codeSequence[i] = RandomUtil.randomRange(1, 9);
        }
    }

    /**
     * Called after a solved sequence: one digit longer, all digits new, entry restarting at 0.
     */
    private void extendSequence() {
        solved = false;
        inputIndex = 0;

        codeLength++;
        codeSequence = new int[codeLength];
        for (int i = 0; i < codeLength; i++) {
            codeSequence[i] = RandomUtil.randomRange(1, 9);
        }
    }

    private void newSequence() {
        solved = false;
        inputIndex = 0;

        codeSequence = new int[codeLength];
        for (int i = 0; i < codeLength; i++) {
            codeSequence[i] = RandomUtil.randomRange(1, 9);
        }
    }

    public final void paint(GfxContext gfx) {
        if (!visible) {
            return;
        }
        gfx.setClip(0, 0, GfxContext.screenWidth, GfxContext.screenHeight);

        // Centres the row: its width is n * (12 + spacing) - spacing, so 3 digits with spacing 2
        // give 40 and x = screenWidth / 2 - 20.
        int x = (GfxContext.screenWidth >> 1) - (codeSequence.length * (12 + spacing) - spacing) / 2;
        int y = (GfxContext.screenHeight >> 1) - 30;

        gfx.fillAndFrameRect(40951, 1, x - 5, y - 10, codeSequence.length * (12 + spacing) - spacing + 10, 31);

        for (int i = 0; i < codeSequence.length; i++) {
            // A digit is blanked (sprite offset 108) only when it is not yet entered and the
            // reveal is over.
            if (i >= inputIndex && System.currentTimeMillis() >= pauseUntil) {
                gfx.graphics.drawRegion(sprite.getImage(), 108, 0, 12, 12, 0, x, y, 0);
            } else {
                gfx.graphics.drawRegion(sprite.getImage(), (codeSequence[i] - 1) * 12, 0, 12, 12, 0, x, y, 0);
            }

            x += 12 + spacing;
        }

        if (inputIndex == codeSequence.length) {
            if (!solved) {
                solved = true;
                pauseUntil = System.currentTimeMillis();
            } else if (pauseUntil + 1000L < System.currentTimeMillis()) {
                // Below 8 digits, the game ends only when the length equals maxLength, with scene
                // 91 when that length is 7. Otherwise a scene from 92 to 97 plays and the sequence
                // grows.
                if (codeLength < 8) {
                    if (codeLength == maxLength) {
                        GameScreen2.loading = false;

                        if (codeLength == 7) {
                            RoomScreen.runSceneDefault(4, null, 91, -1, false);
                        }

                        makeHidden();
                    } else {
                        RoomScreen.runSceneDefault(4, null, 92 + Math.abs(random.nextInt() % 6), -1, false);
                    }

                    extendSequence();
                } else {
                    RoomScreen.runSceneDefault(4, null, 91, -1, false);

                    GameScreen2.loading = false;
                    makeHidden();
                    extendSequence();
                }
            }
        }
    }
}
