/*
 * Routes numeric command ids to actions: most call a method on the ZalvaRioCanvas singleton,
 * change scene through SceneManager, or forward key code 16 to the active scene. Ids without a
 * case are ignored. The constructor fills the inherited images array with three PNG resources that
 * getFrame hands out by index.
 */
package unnamed;

public final class KeyHandler extends Scene
{
    public final void handleCommand(final int command) {
        switch (command) {
            case 8: {
                ZalvaRioCanvas.instance.handleFlow();
                return;
            }
            case 9: {
                ZalvaRioCanvas.instance.handleMenuAction();
                return;
            }
            case 13: {
                ZalvaRioCanvas.instance.resetToMenu();
                return;
            }
            case 14: {
                ZalvaRioCanvas.instance.reloadSave();
                return;
            }
            case 15: {
                SceneManager.switchScene(96);
                return;
            }
            case 16: {
                SceneManager.switchScene(88);
                return;
            }
            case 17: {
                SceneManager.switchScene(115);
                return;
            }
            case 19: {
                ZalvaRioCanvas.instance.showDialog(500, 501);
                return;
            }
            // Ids 23, 36, 75, 84 and 102 all forward the same key 16 to whichever scene is active.
            case 23: {
                SceneManager.activeScene.onKey(16);
                return;
            }
            // Ids 24 and 25 both target scene 37, 24 through scheduleSwitch and 25 through
            // switchScene; ids 37 and 38 pair the same way for scene 39.
            case 24: {
                SceneManager.scheduleSwitch(37);
                return;
            }
            case 25: {
                SceneManager.switchScene(37);
                return;
            }
            // Ids 27 and 28 make the identical call.
            case 27: {
                RoomScreen.enterRoom(3);
                return;
            }
            case 28: {
                RoomScreen.enterRoom(3);
                return;
            }
            // Ids 35, 92, 101 and 111 all switch straight to scene 10.
            case 35: {
                SceneManager.switchScene(10);
                return;
            }
            case 36: {
                SceneManager.activeScene.onKey(16);
                return;
            }
            case 37: {
                SceneManager.scheduleSwitch(39);
                return;
            }
            case 38: {
                SceneManager.switchScene(39);
                return;
            }
            case 40: {
                SceneManager.switchScene(70);
                return;
            }
            case 47: {
                Haptics.handleKey(16);
                return;
            }
            case 63: {
                SceneManager.switchScene(79);
                return;
            }
            case 75: {
                SceneManager.activeScene.onKey(16);
                return;
            }
            case 77: {
                ZalvaRioCanvas.instance.startTheme();
                break;
            }
            case 78: {
                ZalvaRioCanvas.stopTheme();
                break;
            }
            case 84: {
                SceneManager.activeScene.onKey(16);
                return;
            }
            case 86: {
                SceneManager.switchScene(49);
                return;
            }
            case 87: {
                ZalvaRioCanvas.instance.showDialog(559, 560);
                return;
            }
            case 92: {
                SceneManager.switchScene(10);
                return;
            }
            case 101: {
                SceneManager.switchScene(10);
                return;
            }
            case 102: {
                SceneManager.activeScene.onKey(16);
                return;
            }
            case 105: {
                ZalvaRioCanvas.instance.toggleTheme();
                return;
            }
            case 106: {
                ZalvaRioCanvas.instance.showDialog(505, 506);
                return;
            }
            case 111: {
                SceneManager.switchScene(10);
                return;
            }
            // Id 119 does nothing of its own; breaking here only reaches the scene-10 switch after
            // the block.
            case 119: {
                break;
            }
            case 9999: {
                SceneManager.switchScene(24);
                return;
            }
            default: {
                return;
            }
        }
        // cases that break out of the switch end on scene 10
        SceneManager.switchScene(10);
    }
    
    /**
     * With the array set by the constructor, valid n is 0 to 2; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    public final PalettedImage getFrame(final int n) {
        return images[n];
    }
    
    public KeyHandler() {
        // Loads the three images eagerly, in the order getFrame indexes them.
        images = new PalettedImage[] { new PalettedImage("/0.png"), new PalettedImage("/1.png"), new PalettedImage("/2.png") };
    }
}
