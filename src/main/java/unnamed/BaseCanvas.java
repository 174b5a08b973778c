/*
 * Drives a full-screen MIDP canvas: a loop thread steps through a small phase state and, once in
 * phase 2, repaints the active scene as fast as paint completes, blocking on serviceRepaints each
 * frame. Painting goes through a 176×220 off-screen buffer when it could be created, and an
 * hourglass is shown directly on screen until the first scene frame is ready. Key events are
 * turned into single-bit masks, recorded in a held-key bit set, and offered in turn to the active
 * scene, to the abstract handlers and to SceneManager item navigation. start must run before
 * startThread, because start creates the thread that startThread launches.
 */
package unnamed;

import com.calnotra.base.CoreMidlet;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class BaseCanvas extends Canvas implements Runnable {

    /**
     * Set by the constructor and cleared by quit; ChunkIo reads it to fetch an image through
     * getImage.
     */
    public static BaseCanvas instance;
    public CoreMidlet midlet;
    public Thread thread;
    public boolean running;
    /**
     * Set while the canvas is hidden; paint and the loop skip scene work while it is true, and key
     * events are dropped.
     */
    public volatile boolean paused;
    /**
     * Re-entry guard set around scene drawing in paint; the loop yields instead of repainting
     * while it is set. It is volatile because both the loop thread and the paint callback read it.
     */
    private volatile boolean painting;
    public boolean blank;
    public GfxContext painter;
    private String description;
    public Random random;
    public Scene screen;
    private boolean keysFrozen;
    private int keyState;
    private int progress;
    public Image offscreenImage;
    public Graphics offscreenGraphics;
    public Image hourGlass;
    public Graphics screenGraphics;
    public boolean splashPending;
    /**
     * Loop state: 0 moves to 1 on the next loop pass, 1 calls startLoop, 2 runs the scene render
     * loop and 3 shows the text lines; paint shows the progress bar while it is 1.
     */
    public int phase;
    private Vector lines;

    /**
     * Blocks until the new value has been painted, since repaintNow services the repaint before it
     * returns.
     */
    public final void setProgress(int value) {
        progress = value;
        repaintNow();
    }

    public final void drawProgress(Graphics g) {
        // Centres a 100×10 bar, so on the default 176×220 screen x = 38 and y = 105. The outline
        // sits 2 pixels outside and progress is the filled width in pixels, so values from 0 to
        // 100 stay inside the frame.
        int x = (GfxContext.screenWidth - 100) >> 1;
        int y = (GfxContext.screenHeight - 10) >> 1;
        g.setClip(0, 0, GfxContext.screenWidth, GfxContext.screenHeight);
        g.setColor(0x9FF7);
        g.fillRect(0, 0, GfxContext.screenWidth, GfxContext.screenHeight);
        g.setColor(0x9BE6FF);
        g.drawRect(x - 2, y - 2, 103, 13);
        g.fillRect(x, y, progress, 10);
    }

    /**
     * Overridable; the loop calls this when leaving phase 1, and the base version goes straight to
     * the render phase.
     */
    public void startLoop() {
        phase = 2;
    }

    public BaseCanvas() {
        blank = false;
        keysFrozen = false;
        progress = 0;
        hourGlass = null;
        splashPending = true;
        phase = 0;
        instance = this;
        painter = new GfxContext();
        // If image creation throws, offscreenGraphics stays null and paint draws scenes straight
        // onto the screen without buffering.
        if (offscreenImage == null) {
            try {
                hourGlass = Image.createImage("/HourGlass.png");
                // The buffer size matches the default GfxContext screen size.
                offscreenImage = Image.createImage(176, 220);
                offscreenGraphics = offscreenImage.getGraphics();
            } catch (Exception e) {
            }
        }
    }

    public final void start(CoreMidlet midlet) {
        random = new Random(System.currentTimeMillis());
        this.midlet = midlet;
        thread = null;
        running = false;
        setFullScreenMode(true);
        // The thread is only created here; startThread must be called afterwards to run the loop.
        thread = new Thread(this);
        readAppDescription();
    }

    private void readAppDescription() {
        new StringBuffer().append("V").append(midlet.getAppProperty("MIDlet-Version")).toString();
        // Falls back to "Unknown" when the application descriptor has no description attribute.
        description = midlet.getAppProperty("MIDlet-Description");
        if (description == null) {
            description = "Unknown";
        }
    }

    public void sizeChanged(int width, int height) {
    }

    /**
     * Pauses rendering. When a scene index is current and SceneManager reports the pending next
     * index as current, it switches to the current index again.
     */
    public void hideNotify() {
        paused = true;
        int index = SceneManager.getCurrentIndex();
        int nextIndex = SceneManager.nextIndex;
        if (index >= 0 && SceneManager.isCurrent(nextIndex)) {
            SceneManager.switchScene(index);
        }
    }

    public void showNotify() {
        paused = false;
        onShow();
    }
    public abstract void onShow();

    public final void startThread() {
        thread.start();
    }

    /**
     * The hourglass is drawn directly on the screen while the first scene frame renders
     * off-screen. Phases 3 and 1 and the blank flag take priority over scene drawing, in that
     * order, and are drawn directly on the screen.
     */
    public void paint(Graphics outputGraphics) {
        Graphics graphics = outputGraphics;
        // First frame: clear the screen to white and draw the hourglass directly, then send scene
        // drawing into the off-screen buffer so the unfinished frame stays hidden.
        if (offscreenGraphics != null && splashPending) {
            graphics.setColor(0xFFFFFF);
            graphics.fillRect(0, 0, 176, 220);
            graphics.drawImage(hourGlass, 65, 90, 0);
            screenGraphics = outputGraphics;
            graphics = offscreenGraphics;
        }
        if (offscreenGraphics != null && !splashPending) {
            screenGraphics = outputGraphics;
            graphics = offscreenGraphics;
        }
        try {
            // These modes draw directly on outputGraphics and bypass the buffer.
            if (phase == 3) {
                drawLines(outputGraphics);
                return;
            }
            if (phase == 1) {
                drawProgress(outputGraphics);
                return;
            }
            if (blank) {
                // Clears a 240×320 area, larger than the default 176×220 screen.
                outputGraphics.setClip(0, 0, 240, 320);
                outputGraphics.setColor(0x000000);
                outputGraphics.fillRect(0, 0, 240, 320);
                return;
            }
            // Drawing is skipped until run has set running, and whenever the canvas is hidden or a
            // paint is already in progress.
            if (!running || paused || painting) {
                return;
            }
            painting = true;
            painter.graphics = graphics;
            StringTable.setGraphics(graphics);
            SceneManager.drawScene(painter);
            // After the first complete scene frame the hourglass mode ends, so later frames blit
            // the buffer without the white splash.
            if (offscreenGraphics != null && splashPending) {
                screenGraphics = outputGraphics;
                splashPending = false;
            }
            if (offscreenGraphics != null) {
                // Copies the finished off-screen frame to the real screen in one step.
                screenGraphics.drawImage(offscreenImage, 0, 0, 0);
            }
            painting = false;
            return;
        } catch (Exception ex) {
            // Resets the guard so that one failing frame does not stop all later painting.
            painting = false;
            ex.printStackTrace();
        }
    }

    public final void repaintNow() {
        repaint();
        serviceRepaints();
    }

    public void run() {
        try {
            running = true;
            while (running) {
                if (phase == 2) {
                    long elapsed = System.currentTimeMillis();
                    // While paused or painting, the loop yields rather than queueing another
                    // frame.
                    if (paused || painting) {
                        try {
                            Thread.yield();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        repaint();
                        serviceRepaints();
                    }
                    elapsed = System.currentTimeMillis() - elapsed;
                    // A frame that took over 2500 ms is handled like a hide/show cycle: the scene
                    // is re-synced, a repaint is forced and the duration is printed.
                    if (elapsed > 2500) {
                        hideNotify();
                        showNotify();
                        repaint(0, -2, GfxContext.screenWidth, GfxContext.screenHeight);
                        serviceRepaints();
                        logTime(elapsed);
                    }
                } else {
                    // Phase 3 keeps repainting the text lines until a key press resets the phase.
                    if (phase == 3) {
                        repaint();
                        serviceRepaints();
                        continue;
                    }
                    if (phase == 1) {
                        startLoop();
                        continue;
                    }
                    // Phase 0 or any other value moves to phase 1 on this pass, so a fresh loop
                    // goes 0 → 1 → startLoop → 2.
                    phase = 1;
                    continue;
                }
            }
            return;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logTime(long elapsed) {
        System.out.println(new StringBuffer().append("time").append(elapsed).toString());
    }

    public void unfreezeKeys() {
        keysFrozen = false;
    }

    public void freezeKeys() {
        keysFrozen = true;
    }

    public void keyPressed(int keyCode) {
        try {
            // Any key while lines is set dismisses them and returns to phase 0, and the loop then
            // walks back to the render phase.
            if (lines != null) {
                lines = null;
                phase = 0;
                return;
            }
            if (blank) {
                return;
            }
            if (!SceneManager.isActive()) {
                return;
            }
            if (paused) {
                return;
            }
            // Scene index 39 accepts only keyCode 53, the '5' key in MIDP numbering. It is
            // rewritten to -5 and so skips the digit handling below.
            if (SceneManager.sceneIndex == 39) {
                if (keyCode != 53) {
                    return;
                }
                keyCode = -5;
            }
            // Digit keys 0–9 (codes 48–57) go to handleDigit first, and only fall through to the
            // mapping below when it returns false.
            if (keyCode - 48 >= 0 && keyCode - 48 <= 9 && handleDigit(keyCode - 48)) {
                return;
            }
            // The keys 2, 4, 6, 8 and 5 are rewritten to the codes -1, -3, -4, -2 and -5 before
            // mapping, so getGameAction sees those codes instead of the digits.
            if (keyCode == 50) {
                keyCode = -1;
            } else if (keyCode == 52) {
                keyCode = -3;
            } else if (keyCode == 54) {
                keyCode = -4;
            } else if (keyCode == 56) {
                keyCode = -2;
            } else if (keyCode == 53) {
                keyCode = -5;
            }
            int mappedKey = toKeyMask(keyCode);
            pressKey(mappedKey);
            // While keys are frozen, the active scene's onKeyInput is skipped, but the held-key
            // bit is still recorded and the remaining handlers still run.
            if (!keysFrozen && SceneManager.activeScene.onKeyInput(mappedKey)) {
                return;
            }
            if (handleKeyCode(mappedKey)) {
                return;
            }
            // Mask 1 (UP) moves to the previous item and mask 4 (DOWN) to the next; onKey runs
            // afterwards in every case that reaches this point.
            switch (mappedKey) {
                case 1:
                    SceneManager.previousItem();
                    break;
                case 4:
                    SceneManager.nextItem();
                    break;
            }
            SceneManager.activeScene.onKey(mappedKey);
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public abstract boolean handleKeyCode(int key);

    public abstract boolean handleKeyRelease(int key);

    public abstract boolean handleDigit(int digit);

    /**
     * Uses the same numeric remapping as keyPressed so that a press and its release clear the same
     * bit; digits are not offered to handleDigit here.
     */
    public void keyReleased(int keyCode) {
        if (blank) {
            return;
        }
        if (paused) {
            return;
        }
        if (keyCode == 50) {
            keyCode = -1;
        } else if (keyCode == 52) {
            keyCode = -3;
        } else if (keyCode == 54) {
            keyCode = -4;
        } else if (keyCode == 56) {
            keyCode = -2;
        } else if (keyCode == 53) {
            keyCode = -5;
        }
        int mappedKey = toKeyMask(keyCode);
        releaseKey(mappedKey);
        if (handleKeyRelease(mappedKey)) {
            return;
        }
    }

    private void pressKey(int mappedKey) {
        // keyState holds one bit per held key: a press sets the bit from toKeyMask, a release
        // clears it, and a mask of 0 leaves it unchanged.
        keyState |= mappedKey;
    }


    private void releaseKey(int mappedKey) {
        keyState &= ~mappedKey;
    }

    // Maps a key code to a single-bit key mask (0 if unmapped)
    public final int toKeyMask(int keyCode) {
        int mappedKey = 0;
        // Codes -6 and -7 skip getGameAction and map straight to 32 and 64. The game actions UP,
        // RIGHT, DOWN, LEFT and FIRE give 1, 2, 4, 8 and 16. Otherwise the keys 1, 3, 7, 9, # and
        // * give 128, 256, 512, 1024, 2048 and 4096.
        if (keyCode != -6 && keyCode != -7) {
            mappedKey = getGameAction(keyCode);
        }
        if (keyCode == -6) {
            return 32;
        } else if (keyCode == -7) {
            return 64;
        } else if (mappedKey == 1) {
            return 1;
        } else if (mappedKey == 5) {
            return 2;
        } else if (mappedKey == 6) {
            return 4;
        } else if (mappedKey == 2) {
            return 8;
        } else if (mappedKey == 8) {
            return 16;
        } else if (keyCode == 49) {
            return 128;
        } else if (keyCode == 51) {
            return 256;
        } else if (keyCode == 55) {
            return 512;
        } else if (keyCode == 57) {
            return 1024;
        } else if (keyCode == -6) {
            return 32;
        } else if (keyCode == -7) {
            return 64;
        } else if (keyCode == 35) {
            return 2048;
        } else if (keyCode == 42) {
            return 4096;
        } else {
            return 0;
        }
    }

    public void quit() {
        // Clears the shared instance before ending the app through the midlet.
        instance = null;
        midlet.endApp();
    }

    public abstract Image getImage();

    public abstract Widget createScene(int sceneId, DataStreamReader reader) throws IOException;

    /**
     * Draws height horizontal lines, starting with a single pixel at (cx, y) and moving one row up
     * each time while widening by one pixel per side; height 3 gives rows at y, y-1 and y-2 with
     * widths 1, 3 and 5.
     */
    public static void drawTriangleUp(Graphics g, int cx, int y, int height) {
        int startY = y;
        int marginX = 0;
        for (int j = 0; j < height; j++) {
            g.drawLine(cx - marginX, startY, cx + marginX, startY);
            startY--;
            marginX++;
        }
    }

    /**
     * Same construction as drawTriangleUp, but each row moves one pixel down instead of up.
     */
    public static void drawTriangleDown(Graphics g, int cx, int y, int height) {
        int startY = y;
        int marginX = 0;
        for (int j = 0; j < height; j++) {
            g.drawLine(cx - marginX, startY, cx + marginX, startY);
            startY++;
            marginX++;
        }
    }

    private void drawLines(Graphics g) {
        // Draws each string 15 pixels below the previous one, starting at (10, 10), on a filled
        // 176×220 background.
        g.setClip(0, 0, 176, 220);
        g.setColor(0x123456);
        g.fillRect(0, 0, 176, 220);
        g.setColor(0xABCDEF);
        for (int i = 0; i < lines.size(); i++) {
            g.drawString((String) lines.elementAt(i), 10, 10 + (i * 15), 0);
        }
    }
}
