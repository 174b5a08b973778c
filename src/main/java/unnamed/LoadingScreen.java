/*
 * Shows a progress bar while a WorldDataLoader runs in small steps that are driven by repaints.
 * startLoad stores the task and the screen to return to, and resets progress. Each draw call
 * paints the bar for the current progress and then calls pollLoad, which runs one loader step and
 * recomputes the percentage. When the loader reports completion, pollLoad clears the task, pins
 * progress to the maximum and calls GameControl's onShow. All state is held in static fields, so
 * only one load is tracked at a time, and captureScreen acts only once no task remains.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import zalvario.Game;

public final class LoadingScreen extends ScreenObject
{
    public static LoadingScreen instance;
    public static int progressMax;
    public static int progress;
    public static WorldDataLoader loadTask;
    public static int returnScreen;
    
    static {
        LoadingScreen.instance = null;
        LoadingScreen.progressMax = 100;
        LoadingScreen.progress = 0;
        LoadingScreen.returnScreen = 0;
    }
    
    public LoadingScreen() {
        super();
        LoadingScreen.instance = this;
        LoadingScreen.progressMax = 100;
    }
    
    /**
     * n is kept as returnScreen and later passed to Menu.goToMenuWithOverlay by captureScreen;
     * progress restarts at 0 of 100.
     */
    public static void startLoad(final WorldDataLoader loadTask, final int n) {
        if (loadTask != null) {
            new StringBuffer().append("Loading needed: ").append(loadTask.toString()).toString();
        }
        LoadingScreen.loadTask = loadTask;
        LoadingScreen.progressMax = 100;
        LoadingScreen.progress = 0;
        LoadingScreen.returnScreen = n;
    }
    
    private static void pollLoad() {
        if (LoadingScreen.loadTask == null) {
            return;
        }
        if (!LoadingScreen.loadTask.loadStep()) {
            // Each sector counts for 100 units, averaged over the sector count: sector 2 with step
            // progress 50 of 4 sectors gives (200 + 50) / 4 = 62. A sector count of zero would
            // throw ArithmeticException.
            LoadingScreen.progress = (LoadingScreen.loadTask.getSector() * 100 + LoadingScreen.loadTask.getProgress()) / LoadingScreen.loadTask.getSectorCount();
            try {
                // The 50 ms pause runs on the drawing thread between steps; an interruption is
                // ignored.
                Thread.sleep(50L);
            }
            catch (Exception ex) {}
        }
        else {
            // Completion forces the bar full and clears the task, so isLoading turns false and
            // captureScreen may act.
            LoadingScreen.progress = LoadingScreen.progressMax;
            LoadingScreen.loadTask = null;
            GameControl.instance.onShow();
        }
    }
    
    public final void draw(final GraphicsWrapper graphicsWrapper) {
        graphicsWrapper.graphics.getColor();
        graphicsWrapper.setColor(16753467);
        final int x = this.x;
        final int n = this.y + (this.height - 10) / 2;
        // x2 is the end marker's offset and n2 the fill width: with width 120 and progress 50 of
        // 100, x2 is 10 + 50 = 60 and n2 is 54, drawn from x + 9.
        final int x2 = 10 + (this.width - 20) * LoadingScreen.progress / LoadingScreen.progressMax;
        final int n2 = (this.width - 20) * LoadingScreen.progress / LoadingScreen.progressMax + 4;
        graphicsWrapper.setClip(this.x, this.y, this.width, this.height);
        if (n2 >= 0) {
            graphicsWrapper.fillRect(x + 9, n, n2, 10);
            graphicsWrapper.setColor(0);
            graphicsWrapper.drawRect(x + 9, n, n2, 10);
        }
        // Transform 2 is the MIDP mirror transform; each marker is the 10 by 10 top-left region of
        // a button sprite.
        graphicsWrapper.graphics.drawRegion(Game.buttonSprites[2].getImage(), 0, 0, 10, 10, 2, x, n, 0);
        graphicsWrapper.graphics.drawRegion(Game.buttonSprites[1].getImage(), 0, 0, 10, 10, 2, x + x2, n, 0);
        int softKeyText = 1534;
        // The soft key text id changes once progress reaches the maximum.
        if (LoadingScreen.progress >= LoadingScreen.progressMax) {
            softKeyText = 1564;
        }
        ScreenObject.setTextId(4, softKeyText);
        // Polling after painting means each frame shows the progress from the previous step.
        pollLoad();
    }
    
    public static void captureScreen(final int n) {
        // Acts only for n equal to 16 or 64, and only when no load is running; the snapshot is
        // screen sized and holds the current menu render.
        if ((n == 16 || n == 64) && LoadingScreen.loadTask == null) {
            GameControl.instance.loadingSnapshot = Image.createImage(GraphicsWrapper.screenWidth, GraphicsWrapper.screenHeight);
            final GraphicsWrapper graphicsWrapper = new GraphicsWrapper();
            graphicsWrapper.graphics = GameControl.instance.loadingSnapshot.getGraphics();
            Menu.render(graphicsWrapper);
            new StringBuffer().append("Grabbed screen: ").append(Menu.currentMenuId).toString();
            Menu.goToMenuWithOverlay(LoadingScreen.returnScreen, 2);
        }
    }
    
    public static boolean isLoading() {
        if (LoadingScreen.loadTask != null) {
            return true;
        }
        return false;
    }
}
