package unnamed;

/**
 * Base for the full-screen minigames; while active is set it draws the tiles and its content every
 * frame.
 */
public abstract class GameScreen2 extends Widget {
    public int posX, posY, width, height;
    public int progress = 0;
    public int inputValue;
    public boolean dirty = false;

    public ChunkIo[] tiles;

    public long timestamp;
    public static boolean active = false;
    public static boolean loading = false;

    public static GameScreen2 current = null;
    public static CodeGame codeGame = null;

    public static ChunkIo[] sharedImages;

    public GameScreen2(int x, int y, int w, int h) {
        this.posX = x;
        this.posY = y;
        this.width = w;
        this.height = h;

        inputValue = 0;
        dirty = false;
    }

    public void updateTime(long now) {
        if (timestamp < now) {
            // Moves timestamp forward to now, never back.
            timestamp += now - timestamp;
        }
    }

    public abstract void update();

    public abstract void drawContent(GfxContext gfx);

    public final boolean setQuality(int quality) {
        inputValue = quality;

        return true;
    }

    public final boolean clearQuality() {
        this.inputValue = 0;
        return true;
    }

    public final boolean setTiles(ChunkIo[] images) {
        this.tiles = images;

        return true;
    }

    public final void paint(GfxContext gfx) {
        if (!active) {
            return;
        }

        super.paint(gfx);

        update();

        gfx.beginFrame();
        gfx.setAlpha(255);
        gfx.endFrame();

        if (tiles != null && tiles.length > 0) {
            ChunkIo tile = tiles[0];
            // Tiles are drawn from the bottom-right corner back toward the top-left, so partial
            // tiles fall at the top and left edges.
            int x = this.posX + this.width;
            while (x > this.posX) {
                x -= tile.tileWidth;
                int y = this.posY + this.height;
                while (y > this.posY) {
                    y -= tile.tileHeight;
                    gfx.drawImage(tile, x, y, 0);
                }
            }
        }

        drawContent(gfx);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Blocks, stepping the loop until the minigame clears active and loading.
     */
    public static void runScreen(RepaintLoop activity, int type, int value) {
        openScreen(type, value);

        GameScreen.runTimed(activity, 500, false);
        while (active || loading) {
            activity.step();
        }
    }

    public static void openScreen(int type, int value) {
        // Type 2 is the code game, registered as widget 51; any other type uses slot 52 and widget
        // 58 is deactivated.
        if (type == 2) {
            codeGame = new CodeGame();

            if (value > 0) {
                codeGame.resetWithLimit(value);
            } else {
                codeGame.reset();
            }

            register(51, codeGame);
            activate(51);

            loading = true;
            return;
        }

        deactivate(58);

        if (type == 0) {
            current = new SnakeGame(0, 0, GfxContext.screenWidth, GfxContext.screenHeight - 10, value, 87, 82, 83, 84, 85, 88, 80, 89, 81);
            current.setTiles(sharedImages);
        } else {
            ChunkIo[] cardTiles = {
                    sharedImages[0], new ChunkIo("/cardBack.png"), new ChunkIo("/orangeFlask.png"), new ChunkIo("/blueFlask.png"),
                    new ChunkIo("/greenFlask.png"), new ChunkIo("/orangeTestTube.png"), new ChunkIo("/blueTestTube.png"),
                    new ChunkIo("/greenTestTube.png"), new ChunkIo("/orangeBeaker.png"), new ChunkIo("/blueBeaker.png"),
                    new ChunkIo("/greenBeaker.png")
            };

            current = new CardMatchGame(0, 0, GfxContext.screenWidth, GfxContext.screenHeight, cardTiles, value, 86, 80, 81);
        }

        register(52, current);
        activate(52);
        ZalvaRioCanvas.instance.layoutExit();

        active = true;
    }

    public static void closeScreen() {
        // Keeps the score for the caller before the screen is released.
        GameScreen.lastProgress = current.getProgress();
        active = false;

        ZalvaRioCanvas.instance.layoutExit();
        deactivate(52);
    }
}
