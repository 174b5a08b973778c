/*
 * Base for full-screen minigame widgets, plus the static launcher that opens one and blocks the
 * calling StepThread until it ends. openScreen puts a CodeGame in widget slot 51 and sets loading,
 * or builds a CardMatchGame in slot 52 and sets active. runScreen then waits in awaitSignal until
 * both flags are false. A subclass's paint runs update, clears and tiles the screen, then calls
 * drawContent; closeScreen copies getProgress into RoomScreen.minigameResult.
 */
package unnamed;

import zalvario.StepThread;

public abstract class GameScreen2 extends Widget {
    public int posX, posY, width, height;
    public int progress = 0;
    /**
     * Last key given to setKey; 0 after clearKey.
     */
    public int inputValue;
    public boolean dirty = false;

    public PalettedImage[] tiles;

    public long timestamp;
    /**
     * True while the slot-52 screen runs; paint draws nothing without it.
     */
    public static boolean active = false;
    /**
     * True while the CodeGame runs; CodeGame clears it itself when it ends.
     */
    public static boolean loading = false;

    public static GameScreen2 current = null;
    public static CodeGame codeGame = null;

    public static PalettedImage[] sharedImages;

    public GameScreen2(int x, int y, int w, int h) {
        this.posX = x;
        this.posY = y;
        this.width = w;
        this.height = h;

        inputValue = 0;
        dirty = false;
    }

    /**
     * timestamp += now - timestamp is the same as timestamp = now: 100 with now 250 gives 250. An
     * earlier now leaves it unchanged.
     */
    public void updateTime(long now) {
        if (timestamp < now) {
            timestamp += now - timestamp;
        }
    }

    public abstract void update();

    public abstract void drawContent(GfxContext gfx);

    public final boolean setKey(int key) {
        inputValue = key;

        return true;
    }

    public final boolean clearKey() {
        this.inputValue = 0;
        return true;
    }

    public final boolean setTiles(PalettedImage[] images) {
        this.tiles = images;

        return true;
    }

    public final void paint(GfxContext gfx) {
        if (!active) {
            return;
        }

        super.paint(gfx);

        // update runs before the screen is cleared, so its changes appear in this frame's
        // drawContent.
        update();

        gfx.resetClip();
        gfx.setColor(0xff);
        gfx.fillScreen();

        // Tiles the first image from the bottom-right corner leftward and upward, so the right and
        // bottom edges line up and the last column or row may start before posX or posY. E.g. posX
        // 0, width 100 and tile width 30 give columns at 70, 40, 10 and -20.
        if (tiles != null && tiles.length > 0) {
            PalettedImage tile = tiles[0];
            int x = this.posX + this.width;
            while (x > this.posX) {
                x -= tile.getWidth();
                int y = this.posY + this.height;
                while (y > this.posY) {
                    y -= tile.getHeight();
                    gfx.drawImage(tile, x, y, 0);
                }
            }
        }

        drawContent(gfx);
    }

    public int getProgress() {
        return progress;
    }

    public static void runScreen(StepThread activity, int type, int value) {
        // This engine has no snake of its own: type 0 is the start engine's snake, whose launcher
        // blocks the same way.
        if (type == 0) {
            RoomScreen.showMinigame(activity, 0, value);
            return;
        }
        openScreen(type, value);

        // Waits 500 ms first, then sleeps on the activity's signal until neither flag is set.
        RoomScreen.waitMillis(activity, 500, false);
        while (active || loading) {
            activity.awaitSignal();
        }
    }

    public static void openScreen(int type, int value) {
        // Type 2 is the digit memory game; a value above 0 becomes its length limit, otherwise
        // reset keeps the default.
        if (type == 2) {
            codeGame = new CodeGame();

            if (value > 0) {
                codeGame.resetWithLimit(value);
            } else {
                codeGame.reset();
            }

            replace(51, codeGame);
            show(51);

            loading = true;
            return;
        }

        // Runs for every type except 2, which has already returned.
        hide(58);

        if (type == 0) {
            // runScreen hands type 0 to RoomScreen.showMinigame, so no snake is opened here.
            return;
        } else {
            // The tile array takes sharedImages[0] first, so sharedImages must be filled before
            // this call.
            PalettedImage[] cardTiles = {
                    sharedImages[0], new PalettedImage("/cardBack.png"), new PalettedImage("/orangeFlask.png"), new PalettedImage("/blueFlask.png"),
                    new PalettedImage("/greenFlask.png"), new PalettedImage("/orangeTestTube.png"), new PalettedImage("/blueTestTube.png"),
                    new PalettedImage("/greenTestTube.png"), new PalettedImage("/orangeBeaker.png"), new PalettedImage("/blueBeaker.png"),
                    new PalettedImage("/greenBeaker.png")
            };

            current = new CardMatchGame(0, 0, GfxContext.screenWidth, GfxContext.screenHeight, cardTiles, value, 86, 80, 81);
        }

        replace(52, current);
        show(52);
        ZalvaRioCanvas.instance.layoutExit();

        active = true;
    }

    public static void closeScreen() {
        // Reads progress from current, so it must follow an openScreen that built a CardMatchGame.
        RoomScreen.minigameResult = current.getProgress();
        active = false;

        ZalvaRioCanvas.instance.layoutExit();
        hide(52);
    }
}
