/*
 * Loads scene definitions from one data file and keeps one scene widget active, with a selectable
 * list of TextEntryField items. initialize reads the header (widget count and an id-to-offset
 * table). loadScene clears the widget array and reads one scene from its offset; switchScene wraps
 * that with screen leave and enter calls. scheduleSwitch delays a switch that drawScene performs
 * on a later frame. Static selection methods move the highlight over usable items, and onKey and
 * onKeyInput route keys to the selected item or to the side controls.
 */
package unnamed;

import java.io.IOException;

public class SceneManager extends Widget {
    public static SceneManager activeScene;
    public static int sceneIndex = -1;

    private TextEntryField[] items;
    private int itemCount;

    public TextEntryField leftControl;
    public TextEntryField rightControl;

    /**
     * Shared by all scenes; switchScene resets it to 0.
     */
    public static int selectedIndex = 0;
    public static int count;
    public static int lastIndex = -1;
    public static int nextIndex = -1;
    /**
     * Scene index that was current before the last switchScene.
     */
    public static int previousIndex = -1;

    /**
     * -1 means no switch is scheduled.
     */
    private static int pendingSwitch = -1;
    /**
     * Counts items passed over during one previousItem or nextItem chain; reset to 0 once an item
     * is selected.
     */
    private static int skipped = 0;
    private static long switchTime = 0L;
    /**
     * Parallel header arrays: entry i gives a byte offset and the scene id it belongs to.
     */
    private static int[] sceneOffsets;
    private static int[] sceneIds;
    private static String dataPath;

    public static final int getPreviousIndex() {
        return previousIndex;
    }

    /**
     * Header layout: unsigned short widget count (which sizes Widget.widgets), unsigned byte scene
     * count, then that many pairs of unsigned shorts, offset first and id second. The path is kept
     * so loadScene can reopen the file.
     */
    private static void loadScenes(String path) throws IOException {
        dataPath = path;
        DataStreamReader reader = new DataStreamReader(path);

        try {
            Widget.widgetCount = reader.readUnsignedShort();
            widgets = new Widget[Widget.widgetCount];

            count = reader.readUnsignedByte();
            sceneOffsets = new int[count];
            sceneIds = new int[count];

            int i = 0;
            while (i < count) {
                int offset = reader.readUnsignedShort();
                sceneOffsets[i] = offset;
                int id = reader.readUnsignedShort();
                sceneIds[i] = id;
                i++;
            }
        } finally {
            reader.close();
        }
    }

    /**
     * Must run before loadScene, which needs dataPath and the offset table; errors are only
     * printed.
     */
    public static void initialize(String path) {
        try {
            loadScenes(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadScene(int index) {
        try {
            clearScenes();
            DataStreamReader reader = new DataStreamReader(dataPath);
            int savedCount = Widget.widgetCount;

            try {
                int offset = 0;
                int i = 0;
                // Linear search for the id; the stored offset plus one byte is skipped.
                while (i < count) {
                    if (sceneIds[i] == index) {
                        offset = sceneOffsets[i] + 1;
                        break;
                    }
                    i++;
                }

                reader.skip(offset);

                // Widget.widgetCount is set to the scene id only while the scene reads, then
                // restored.
                Widget.widgetCount = index;
                activeScene = new SceneManager();
                sceneIndex = index;
                activeScene.read(reader);
            } finally {
                // Restored and closed also when loading throws.
                Widget.widgetCount = savedCount;
                reader.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The switch happens on the first drawScene at least 1500 ms later. A second call before then
     * replaces the target and restarts the delay.
     */
    public static void scheduleSwitch(int index) {
        pendingSwitch = index;
        switchTime = System.currentTimeMillis() + 1500L;
    }

    public static String resolvePath(String path) {
        return path;
    }

    /**
     * Any exception is swallowed, leaving whatever the earlier steps had already changed.
     */
    public static void switchScene(int index) {
        try {
            BaseCanvas.instance.screen.leave();
            previousIndex = sceneIndex;
            loadScene(index);
            pendingSwitch = -1;
            // The scene is then taken from Widget.widgets at slot index, replacing the object
            // loadScene assigned, and its first item is selected.
            activeScene = (SceneManager) Widget.widgets[index];
            sceneIndex = index;
            activeScene.setSelected(0);

            BaseCanvas.instance.screen.enter(sceneIndex);
            BaseCanvas.instance.onShow();
            ZalvaRioCanvas.languageIndex = 0;
        } catch (Exception e) {
        }
    }

    /**
     * Clears only slots below widgetCount; System.gc asks the VM to reclaim the old scene before
     * the next one is read.
     */
    public static void clearScenes() {
        int i = 0;

        while (i < Widget.widgetCount) {
            widgets[i] = null;
            i++;
        }

        System.gc();
    }

    public static void drawScene(GfxContext gfx) {
        if (pendingSwitch > -1 && switchTime < System.currentTimeMillis()) {
            switchScene(pendingSwitch);
        }

        if (activeScene != null) {
            ZalvaRioCanvas.showGmgOptions();
            activeScene.paint(gfx);

            // Scene 123 gets the gmgImage overlay, centred horizontally and centred vertically in
            // the top screenHeight - 11 pixels, with the clip limited to that band.
            if (ZalvaRioCanvas.gmgEnabled && activeScene.index == 123) {
                gfx.graphics.setClip(GfxContext.screenWidth / 2 - ZalvaRioCanvas.gmgImage.getWidth() / 2, 0, ZalvaRioCanvas.gmgImage.getWidth(), GfxContext.screenHeight - 11);
                gfx.graphics.drawImage(ZalvaRioCanvas.gmgImage, GfxContext.screenWidth / 2 - ZalvaRioCanvas.gmgImage.getWidth() / 2, (GfxContext.screenHeight - 11) / 2 - ZalvaRioCanvas.gmgImage.getHeight() / 2, 0);
            }
        }
    }

    public void read(DataStreamReader reader) throws IOException {
        super.read(reader);
    }

    /**
     * Grows the array by one per call, copying the old entries, so items keep the order they were
     * added in.
     */
    public final void addItem(TextEntryField item) {
        TextEntryField[] tmp = items;
        items = new TextEntryField[itemCount + 1];
        System.arraycopy(tmp, 0, items, 0, itemCount);
        items[itemCount] = item;
        itemCount++;
    }

    /**
     * With no items the index is forced to 0 and nothing scrolls. Otherwise every item stops
     * scrolling and only the chosen one starts; index is not range-checked.
     */
    public final void setSelected(int index) {
        if (itemCount <= 0) {
            selectedIndex = 0;
            return;
        }

        selectedIndex = index;

        int i;
        i = 0;
        while (i < items.length) {
            if (items[i] != null) {
                items[i].stopScroll();
            }
            i++;
        }

        items[selectedIndex].startScroll();
        return;
    }

    public static void previousItem() {
        try {
            selectedIndex--;

            if (selectedIndex < 0) {
                selectedIndex = activeScene.itemCount - 1;
            }

            // Skips hidden or unready items by recursion, for one round at most; if no item is
            // usable, the round ends on the item it started from, which stays selected.
            if ((!activeScene.items[selectedIndex].visible || !activeScene.items[selectedIndex].enabled) && ++skipped < activeScene.itemCount) {
                previousItem();
            } else {
                skipped = 0;
                activeScene.setSelected(selectedIndex);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Mirror of previousItem: steps forward, wraps to 0 and skips hidden or disabled items for at
     * most one round. Exceptions, such as with no active scene or no items, are swallowed.
     */
    public static void nextItem() {
        try {
            selectedIndex++;

            if (selectedIndex >= activeScene.itemCount) {
                selectedIndex = 0;
            }

            if ((!activeScene.items[selectedIndex].visible || !activeScene.items[selectedIndex].enabled) && ++skipped < activeScene.itemCount) {
                nextItem();
            } else {
                skipped = 0;
                activeScene.setSelected(selectedIndex);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Key 32 sends command 0 to leftControl and key 64 to rightControl. It returns false when that
     * control is absent or the key is another, so the caller can handle it.
     */
    public final boolean onKeyInput(int key) {
        if (key == 32) {
            if (leftControl != null) {
                leftControl.handleCommand(0);
                return true;
            }
        } else if (key == 64) {
            if (rightControl != null) {
                rightControl.handleCommand(0);
                return true;
            }
        }

        return false;
    }

    /**
     * Keys 16, 8 and 2 send commands 0, -1 and 1 to the selected item. It returns false with no
     * items, a null slot or an unmapped key.
     */
    public final boolean onKey(int key) {
        if (items == null || items.length <= 0) {
            return false;
        }

        if (key == 16) {
            if (items[selectedIndex] != null) {
                items[selectedIndex].handleCommand(0);
                return true;
            }
        } else if (key == 8) {
            if (items[selectedIndex] != null) {
                items[selectedIndex].handleCommand(-1);
                return true;
            }
        } else if (key == 2) {
            if (items[selectedIndex] != null) {
                items[selectedIndex].handleCommand(1);
                return true;
            }
        }

        return false;
    }

    public static int getCurrentIndex() {
        return lastIndex;
    }

    public static boolean isCurrent(int index) {
        if (sceneIndex == index) {
            return true;
        }

        return false;
    }

    public static boolean isActive() {
        if (activeScene != null) {
            return true;
        }

        return false;
    }

    /**
     * Starts with an empty, non-null item array, so addItem has something to copy from.
     */
    public SceneManager() {
        mode = 1;
        itemCount = 0;
        items = new TextEntryField[0];
    }
}
