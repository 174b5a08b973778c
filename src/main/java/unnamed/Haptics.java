/*
 * Runs a stepwise task one step per paint and shows its progress as a bar. start stores the task
 * and the screen to go back to; when a step reports completion, the bar fills, the task is cleared
 * and the canvas is told to leave the layout. Only after that does key 16 or 64 switch back to the
 * saved screen. All of this state is static and shared by every instance.
 */
package unnamed;

public final class Haptics extends Widget {

    public static Haptics instance;
    public static int maxValue = 100;
    public static int value = 0;
    public static WorldDataLoader task;
    public static int returnScreen = 0;

    public Haptics() {
        instance = this;
        maxValue = 100;
    }

    public static void start(WorldDataLoader newTask, int screenId) {
        task = newTask;
        maxValue = 100;
        value = 0;
        returnScreen = screenId;
    }

    private static void update() {
        if (task == null) {
            return;
        }
        if (!task.loadStep()) {
            // Progress is a percentage built from sector and progress; for example sector 2,
            // progress 50 and 4 sectors give (200 + 50) / 4 = 62.
            value = (task.getSector() * 100 + task.getProgress()) / task.getSectorCount();
        } else {
            value = maxValue;
            task = null;
            ZalvaRioCanvas.instance.layoutExit();
        }
    }

    public final void paint(GfxContext g) {
        g.graphics.getColor();
        g.setColor(16753467);
        int startX = x;
        int barY = y + (height - 10) / 2;
        // Both values scale value / maxValue across width minus 20; for width 120 and value 50 the
        // thumb sits 60 pixels in and the fill is 54 wide.
        int thumbX = 10 + (width - 20) * value / maxValue;
        int fillWidth = (width - 20) * value / maxValue + 4;
        g.setClip(x, y, width, height);
        if (fillWidth >= 0) {
            g.fillRect(startX + 9, barY, fillWidth, 10);
            g.setColor(0);
            g.drawRect(startX + 9, barY, fillWidth, 10);
        }
        if (GameScreen2.sharedImages != null && GameScreen2.sharedImages[1] != null && GameScreen2.sharedImages[2] != null) {
            g.graphics.drawRegion(GameScreen2.sharedImages[2].getImage(), 0, 0, 10, 10, 2, startX, barY, 0);
            g.graphics.drawRegion(GameScreen2.sharedImages[1].getImage(), 0, 0, 10, 10, 2, startX + thumbX, barY, 0);
        }
        int textId = 483;
        // Text 513 replaces 483 only when the bar is full and no reload is flagged.
        if (value >= maxValue && (!ZalvaRioCanvas.reloading)) {
            textId = 513;
        }
        Widget.setTextId(43, textId);
        // The task advances after drawing, so each frame shows the value reached by the step taken
        // during the previous paint.
        update();
    }

    public static void handleKey(int key) {
        if ((key == 16 || key == 64) && task == null) {
            SceneManager.switchScene(returnScreen);
            ZalvaRioCanvas.reloading = false;
        }
    }

    public static boolean isRunning() {
        if (task != null) {
            return true;
        }
        return false;
    }
}
