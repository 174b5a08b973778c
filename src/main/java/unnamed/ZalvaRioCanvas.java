/*
 * Runs the game's MIDP canvas: it steps through start-up, builds scene widgets by type id, routes
 * key presses to the current scene, keeps one save slot in a record store, and sets up the GMG
 * screens from descriptor properties and a settings file. startLoop runs one stage per call. The
 * stage that loads the menu data also opens the record store, and its result sets hasSave, which
 * later shows or hides widget 14. Most state is static and reached through instance. The
 * constructor sets instance first, because detectGmgSettings reads instance.midlet. Dialogs store
 * their id in currentScreenId, which handleMenuAction and handleFlow then switch on.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import zalvario.BadgeLayer;
import zalvario.Banner;
import zalvario.Game;
import zalvario.PaletteImage;
import zalvario.SchoolMidlet;

/**
 * Also the scene factory and key router: SceneManager builds widgets through createScene, and the
 * base canvas sends keys to handleKeyCode, handleKeyRelease and handleDigit.
 */
public final class ZalvaRioCanvas extends BaseCanvas {

    /**
     * Set by the constructor. Every static helper here that reads instance (createSplash,
     * detectGmgSettings, handleExit, showGmgOptionsAlt) needs a canvas to have been made first.
     */
    public static ZalvaRioCanvas instance;
    public SchoolMidlet midlet;
    public RecordStoreData saveFile;
    /**
     * Start-up step counter. It starts at 0, which no case in startLoop matches, so the first call
     * only moves it on to 1.
     */
    private int stage = 0;


    /**
     * Keeps the 9999 button press in startLoop to one per run, even though stages 4 and 5 both
     * reach it.
     */
    public static boolean introShown = false;

    /**
     * Index into languageSuffixes, used by parseSettings to build tags. It must stay within 0..5
     * or building a tag throws.
     */
    public static int languageIndex;

    /**
     * Record store name used by every open and by the delete in closeSave.
     */
    public static String saveName = "CN_ZalvaRio";

    /**
     * Record id from ensureRecordCount. saveGame and loadGame read or write fields only for this
     * slot.
     */
    public static int savedSlot;

    /**
     * True when the savedSlot record loaded. It is set at start-up, after each save, and cleared
     * by closeSave; scene 10 and loadResources hide widget 14 while it is true.
     */
    public static boolean hasSave;

    public int savedSelection;

    public static boolean reloading = false;

    public NameLabel nameLabel;

    public Credits creditsScreen;

    /**
     * String-table slots that receive Product-1, Product-2 and so on in readAppProperties. Its
     * length caps how many properties are read.
     */
    public int[] productIndices = {0};

    /**
     * MIDlet-Version from the descriptor. onShow copies it into string 7 when scene 115 shows.
     */
    public static String appVersion;

    /**
     * Last text id given to showDialog. Only positive values are written into widget 3.
     */
    public int textId;

    /**
     * Dialog id from showDialog. handleMenuAction and handleFlow switch on it to decide the next
     * scene.
     */
    public int currentScreenId;

    public static String settingsPath = "/GMG/GMG_settings.txt";

    /**
     * Position k matches languageIndex k when parseSettings builds the Menu and Close tags.
     */
    public static final String[] languageSuffixes = {"-en", "-fr", "-it", "-de", "-es", "-pt"};

    /**
     * Cleared on every detectGmgSettings call, and set only by an "On" mode with a usable URL.
     * loadSettingsFile clears it again when the settings file fails.
     */
    public static boolean gmgEnabled = false;

    public static boolean gmgActive = false;

    public static Image gmgImage = null;

    public static boolean gmgStatic = false;

    public static boolean gmgWap = false;

    public static boolean gmgMenuLocation = false;

    public static boolean gmgBootLocation = false;

    public static boolean gmgExitLocation = false;

    /**
     * Set when GMG-AppState is missing or "Close". It adds the close text to the prompt and lets
     * handleExit(true) quit.
     */
    public static boolean gmgAppClosed = false;

    /**
     * GMG-URLT from the descriptor. It is required in WAP mode and opened by menu action 561.
     */
    public static String gmgUrl;

    /**
     * menuText, promptText and closeText are filled from the settings file by parseSettings and
     * placed into the string table by applyPrompts.
     */
    public static String menuText;

    public static String promptText;

    public static String closeText;

    /**
     * Player made when the theme starts. onShow stops audio on entering scene 49 only when one
     * exists.
     */
    public AudioManager music;

    public ZalvaRioCanvas(SchoolMidlet midlet1) {
        midlet = midlet1;
        // This must come before detectGmgSettings, which reads the descriptor through
        // instance.midlet.
        instance = this;
        detectGmgSettings();
    }

    /**
     * Each call runs the stage for the current value and then adds one. Trace: call 1 (stage 0)
     * does nothing; call 2 splash, 20%; call 3 loadResources, 80%; call 4 properties, 90%; call 5
     * shows 95% and falls into the base loop at 100%. Call 6 runs stage 5 again, and later calls
     * run nothing.
     */
    public final void startLoop() {
        switch (stage) {
            case 1: // '\001'
                createSplash();
                setProgress(20);
                break;

            case 2: // '\002'
                loadResources();
                setProgress(80);
                break;

            case 3: // '\003'
                readAppProperties();
                setProgress(90);
                break;

            case 4: // '\004'
                // No break here: stage 4 goes on into stage 5's work, so the base loop starts as
                // soon as 95% is shown.
                setProgress(95);
            case 5: // '\005'
                super.startLoop();
                setProgress(100);
                // Stage 5 runs after stage 4 has already set this flag, so the button is not sent
                // a second time.
                if (!introShown) {
                    int i = 9999;
                    super.screen.onButton(i);
                    introShown = true;
                }
                break;
        }
        stage++;
    }

    public final void hideNotify() {
        super.hideNotify();
        // Audio stops whenever the canvas is hidden, so no sound plays behind another screen.
        AudioManager.stopSafely();
    }


    private static void createSplash() {
        instance.splashPending = true;
    }

    /**
     * Fits the scrolling text of scenes 88 and 115. The widget's y is snapped down to a whole
     * line, for example y 37 with a font height of 12 becomes 36. The width is fixed at 160, and
     * the text is wrapped from widget.x. The count returned by wrapText, times the font height, is
     * the scroll range.
     */
    private static void layoutScrollTexts() {
        StringTable.setFontIndex(0);

        if (SceneManager.isCurrent(88))
        {
            Widget widget = Widget.get(95);
            widget.y -= widget.y % StringTable.fontHeight;
            widget.width = 160;
            int x = widget.x;
            widget.setScrollBarLayout(11, 0, 10217215, 40951, 10217215);
            x = StringTable.wrapText(x, widget.width);
            x *= StringTable.fontHeight;
            widget.setScrollRange(x, widget.y);
        }

        if (SceneManager.isCurrent(115))
        {
            Widget widget = Widget.get(122); // 0x7a
            widget.y -= widget.y % StringTable.fontHeight;
            widget.width = 160;
            int x = widget.x;
            widget.setScrollBarLayout(11, 0, 10217215, 40951, 10217215);
            x = StringTable.wrapText(x, widget.width);
            // Scene 115 adds two lines before scaling. For example, a wrapText result of 10 with a
            // font height of 12 gives a range of 144.
            x += 2;
            x *= StringTable.fontHeight;
            widget.setScrollRange(x, widget.y);
        }

    }

    private void loadResources() {
        // Updates are held while the key handler is replaced and the 9999 button is sent, and
        // released afterwards.
        paused = true;
        super.screen = new KeyHandler();
        setProgress(20); // 0x14
        try {
            // If the text table fails to load, the exception is dropped and loading goes on with
            // the menu data.
            StringTable.load("/text.dat", 1);
        } catch (Exception _ex) {
        }
        setProgress(35); // 0x23
        SceneManager.initialize("/menu.cmb");
        setProgress(50); // 0x32
        // The scene indices are set before the button press that follows, which acts on the new
        // menu data.
        SceneManager.nextIndex = 49; // 0x31
        SceneManager.lastIndex = 79; // 0x4f
        int i = 9999;
        super.screen.onButton(i);
        paused = false;
        setProgress(60); // 0x3c
        // The record store is read here, so hasSave is known before widget 14 is shown or hidden.
        initSaveData();
        if (!hasSave) {
            Widget widget = Widget.get(14); // 0xe
            if (widget != null) {
                widget.makeVisible();
            }
        } else {
            Widget widget = Widget.get(14); // 0xe
            if (widget != null) {
                widget.makeHidden();
            }
        }
        setProgress(70); // 0x46
    }

    public final void quit() {
        // Clears the pending splash before the base quit runs.
        splashPending = false;
        super.quit();
    }

    /**
     * Opens the store, makes sure the start-up record exists, and notes its id. It then records
     * whether that record loaded and closes the store, so no handle stays open between saves.
     */
    private void initSaveData() {
        saveFile = new RecordStoreData();
        saveFile.openRecordStore(saveName);
        savedSlot = saveFile.ensureRecordCount();
        hasSave = saveFile.loadRecord(savedSlot);
        saveFile.close();
        // -1 marks "no selection loaded yet". loadGame overwrites it.
        savedSelection = -1; // 0xffffffff
    }

    /**
     * Writes the player state into slotId and stores it. Any exception is printed, and finally
     * always closes the store.
     */
    private void saveGame(int slotId) {
        try {
            saveFile.openRecordStore(saveName);
            // Moves the record store cursor before anything is written. Records other than
            // savedSlot are written with no fields of their own.
            saveFile.startWrite();

            if (slotId == savedSlot) {
                saveFile.writeByte(Game.getCharacter(0).spriteIndex);
                saveFile.writeShortArray(Game.getCharacter(0).facing);
                saveFile.writeByte(Game.getCharacter(0).flags);
                saveFile.writeShortArray(GroupTable.activeIds);
                saveFile.writeShortArray(GroupTable.values);
                String s = StringTable.getText(StringTable.getStringIndex(0));
                // The name length goes in as a single byte, which loadGame reads back with
                // readUnsignedByte, followed by one byte per character.
                int j = s.length();
                saveFile.writeByte(j);

                for (int k = 0; k < s.length(); k++) {
                    saveFile.writeByte(s.charAt(k));
                }

                // The field order here must match loadGame exactly: item 0, active ids, counters,
                // name length, name bytes, then two shorts. The first short is read back as the
                // level and the second as savedSelection.
                saveFile.writeShort(RoomScreen.roomIndex);
                saveFile.writeUnsignedShort(RoomScreen.indexOfFocusedObject());
            }

            // Other slot ids reach this line with only what startWrite set up.
            saveFile.saveRecord(slotId);
            // As at start-up, hasSave follows the savedSlot record now stored; a failed write
            // keeps the last save, if any.
            hasSave = saveFile.loadRecord(savedSlot);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            saveFile.close();
        }
    }

    /**
     * Restores the state written by saveGame in the same field order, then enters the saved room
     * and focuses the saved object. Exceptions are printed, and the store is always closed.
     */
    private void loadGame(int slotId) {
        try {
            saveFile.openRecordStore(saveName);

            // A slot with no record leaves the game state untouched.
            if (!saveFile.loadRecord(slotId)) {
                return;
            }

            if (slotId == savedSlot) {
                Game.getCharacter(0).spriteIndex = saveFile.readSignedByte();
                Game.getCharacter(0).facing = saveFile.readShortArray();
                Game.getCharacter(0).flags = saveFile.readSignedByte();
                GroupTable.activeIds = saveFile.readShortArray();
                GroupTable.values = saveFile.readShortArray();
                int l = saveFile.readUnsignedByte();
                String s = "";

                for (int i1 = 0; i1 < l; i1++) {
                    s += (char) saveFile.readUnsignedByte();
                }

                StringTable.replaceText(0, s);
                // l is reused here: it now holds the room index written from RoomScreen.roomIndex.
                l = saveFile.readUnsignedShort();
                // Read as signed so that the -1 "no selection" value from initSaveData survives a
                // round trip.
                savedSelection = saveFile.readSignedShort();
                // Effects and cached frames are cleared and input is enabled before the room is
                // entered, so nothing drawn for the old room stays on screen.
                RoomScreen.clearEffects();
                SceneRenderer.clearFrameCache();
                RoomScreen.inputEnabled = true;
                RoomScreen.enterRoom(l);
                Canvas canvas = this;

                // Repaints until Haptics reports it has stopped. Only then is the saved selection
                // focused in the room just entered.
                while (Haptics.isRunning()) {
                    canvas.repaint();
                    canvas.serviceRepaints();
                }

                RoomScreen.focusObject(savedSelection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            saveFile.close();
        }
    }

    /**
     * Opens the WorldDataLoader screen with id 26 and resets the shared game state. Any error
     * while showing the screen is dropped, and the reset still runs. Both GameScreen2 flags end up
     * false.
     */
    public final void resetToMenu() {
        try {
            WorldDataLoader loadingscreen = new WorldDataLoader();
            reloading = false;
            int i = 26; // 0x1a
            instance.showScreen(loadingscreen, i);
        } catch (Exception _ex) {
        }
        resetState();
        if (GameScreen2.active) {
            GameScreen2.active = false;
        }

        if (GameScreen2.loading) {
            GameScreen2.loading = false;
        }
    }

    public final void saveCurrent() {
        saveGame(savedSlot);
    }

    /**
     * Does nothing without a save. Otherwise it resets the state and opens the loader with id 49.
     * It repaints until Haptics stops, and only then reads the save, so the loaded fields land
     * after the loader has finished.
     */
    public final void reloadSave() {
        int i = 49; // 0x31
        if (hasSave) {
            resetState();
            showScreen(new WorldDataLoader(), i);
            Canvas canvas = this;

            while (Haptics.isRunning()) {
                canvas.repaint();
                canvas.serviceRepaints();
            }

            loadGame(savedSlot);
        }
    }

    /**
     * Wipes the save and makes a fresh empty store. Dialog 505 calls it before showing dialog 558.
     */
    public final void closeSave() {
        String s = saveName;
        // Deletes the whole store, not one record.
        saveFile.deleteStore(s);
        // The store is made again with the empty record of start-up, so that the next save has a
        // record to write to.
        saveFile.recordCount = 0;
        saveFile.openRecordStore(s);
        savedSlot = saveFile.ensureRecordCount();
        saveFile.close();
        hasSave = false;
    }

    /**
     * Clears the counters for a new game. activeIds is dropped, while values keeps its array and
     * only its entries are zeroed. Group 2 is switched back on.
     */
    public static void resetState() {
        RoomScreen.countdown = 0;
        GroupTable.activeIds = null;

        if (GroupTable.values != null) {
            for (int i = GroupTable.values.length; i-- > 0; ) {
                GroupTable.values[i] = 0;
            }
        }

        GroupTable.setGroupEnabled(2, true);
    }

    /**
     * Switches to scene 42 and freezes keys through layoutItems, then hands the loader and its id
     * to Haptics. While scene 42 is current, handleKeyCode sends every key to Haptics.
     */
    public final void showScreen(WorldDataLoader loadingscreen, int i) {
        SceneManager.switchScene(42); // 0x2a
        layoutItems();
        Haptics.start(loadingscreen, i);
    }

    public final Image getImage() {
        return null;
    }

    /**
     * In scene 26, Game.characters[0].values[0] holds a two-state choice. Keys 2 or 54 move to the
     * next item when it is 0, keys 8 or 52 move back when it is 1, and keys 4, 56, 1 or 50 flip
     * it. Scene 42 passes keys to Haptics. Scene 49 tries CodeGame, GameScreen2, the options menu
     * and then the room, stopping at the first that handles the key. Scenes 88, 115 and 0 scroll
     * by one line. Apart from the early returns, the result is false.
     */
    public final boolean handleKeyCode(int i) {
        boolean flag = false;
        if (SceneManager.isCurrent(26)) {
            if (i != 2 && i != 54) {
                if (i == 8 || i == 52) {
                    if (Game.characters[0].values[0] == 1) {
                        SceneManager.previousItem();
                        Game.characters[0].values[0] = 0;
                    }
                } else if (i == 4 || i == 56 || i == 1 || i == 50) {
                    if (Game.characters[0].values[0] == 1) {
                        Game.characters[0].values[0] = 0;
                    } else {
                        Game.characters[0].values[0] = 1;
                    }
                }
            } else if (Game.characters[0].values[0] == 0) {
                SceneManager.nextItem();
                Game.characters[0].values[0] = 1;
            }
        }
        if (SceneManager.isCurrent(42)) {
            Haptics.handleKey(i);
            return true;
        }
        if (SceneManager.isCurrent(49)) {
            if (Widget.isVisible(51)) {
                return CodeGame.instance.onKeyPressed(i);
            }
            if (GameScreen2.active) {
                // When bit 0x800 is set in the key, the overlay closes. Any other key goes to the
                // minigame through setKey. Both paths consume the key.
                if ((i & 0x800) == 0x800) {
                    GameScreen2.closeScreen();
                } else {
                    GameScreen2.current.setKey(i);
                    return true;
                }
                return true;
            }
            if (zalvario.OptionsMenu.instance.handleKey(i)) {
                return true;
            }
            if (RoomScreen.instance.handleKeyPress(i)) {
                return true;
            }
        }
        if (SceneManager.isCurrent(88)) {
            int j = Widget.get(95).scrollPosition;
            // Key 4 scrolls down and key 1 scrolls up by one font height, and the widget's
            // setScrollPosition receives the new value. Scenes 115 and 0 below follow the same
            // rule.
            if (i == 4) {
                Widget.get(95).setScrollPosition(j + StringTable.fontHeight);
            } else if (i == 1) {
                Widget.get(95).setScrollPosition(j - StringTable.fontHeight);
            }
        }
        if (SceneManager.isCurrent(115)) {
            int k = Widget.get(122).scrollPosition; // 0x7a
            if (i == 4) {
                Widget.get(122).setScrollPosition(k + StringTable.fontHeight);
            } else if (i == 1) {
                Widget.get(122).setScrollPosition(k - StringTable.fontHeight);
            }
        }
        if (SceneManager.isCurrent(0)) {
            int l = Widget.get(3).scrollPosition;
            if (i == 4) {
                Widget.get(3).setScrollPosition(l + StringTable.fontHeight);
            } else if (i == 1) {
                Widget.get(3).setScrollPosition(l - StringTable.fontHeight);
            }
        }
        return flag;
    }

    /**
     * Releases are consumed in scene 42 and while GameScreen2 is active; the minigame's key is
     * cleared in the second case. In scene 49, both the options menu and the room get the release.
     * The result is true only in the first two cases.
     */
    public final boolean handleKeyRelease(int i) {
        boolean flag = false;
        if (SceneManager.isCurrent(42)) {
            flag = true;
            return flag;
        }
        if (GameScreen2.active) {
            GameScreen2.current.clearKey();
            flag = true;
            return flag;
        }
        if (SceneManager.isCurrent(49)) {
            zalvario.OptionsMenu.instance.onRelease();
            RoomScreen.instance.releaseKey(i);
        }
        return flag;
    }

    /**
     * Maps a scene record's type id to a widget class. Each widget reads its own fields from the
     * stream, so every case must read exactly one record for the scene data that follows to stay
     * aligned.
     */
    public final Widget createScene(int i, DataStreamReader datastreamreader)
            throws IOException {
        switch (i) {
            case 1: // '\001'
                Haptics haptics = new Haptics();
                haptics.read(datastreamreader);
                return haptics;

            case 7: // '\007'
                Banner selector = new Banner();
                selector.read(datastreamreader);
                return selector;

            case 12: // '\f'
                zalvario.OptionsMenu introscreen = new zalvario.OptionsMenu();
                introscreen.read(datastreamreader);
                return introscreen;

            case 9: // '\t'
                BadgeLayer imageoverlay = new BadgeLayer();
                imageoverlay.read(datastreamreader);
                return imageoverlay;

            case 10: // '\n'
                SelectMenu selectmenu = new SelectMenu();
                selectmenu.read(datastreamreader);
                return selectmenu;

            case 2: // '\002'
                // This canvas has no room view of its own: the room's record is read into a plain
                // widget, as for id 14, and its area becomes the room renderer's viewport.
                Widget gamescreen = new Widget();
                gamescreen.read(datastreamreader);
                SceneRenderer.setViewport(
                        RoomScreen.currentRoom,
                        gamescreen.x,
                        gamescreen.y,
                        gamescreen.width,
                        gamescreen.y
                );
                return gamescreen;

            case 17: // '\021'
                CodeGame codegame = new CodeGame();
                codegame.read(datastreamreader);
                return codegame;

            case 14: // '\016'
                // The record is read even when the active minigame is returned instead, so that
                // the stream moves past it.
                Widget widget = new Widget();
                widget.read(datastreamreader);
                if (GameScreen2.active) {
                    return GameScreen2.current;
                }
                return widget;

            case 16: // '\020'
                // The credits and name label widgets are also kept in fields; onShow uses
                // creditsScreen when scene 107 shows.
                creditsScreen = new Credits();
                creditsScreen.read(datastreamreader);
                return creditsScreen;

            case 8: // '\b'
                nameLabel = new NameLabel();
                nameLabel.read(datastreamreader);
                return nameLabel;

            case 0: // '\0'
            case 3: // '\003'
            case 4: // '\004'
            case 5: // '\005'
            case 6: // '\006'
            case 11: // '\013'
            case 13: // '\r'
            case 15: // '\017'
            default:
                Widget widget1 = new Widget();
                widget1.read(datastreamreader);
                return widget1;
        }
    }

    /**
     * Sets up whichever scene has just become current. All the steps share one try block, so the
     * first exception skips every step after it. For example, if no type-16 widget has been built
     * yet, reaching scene 107 stops onShow at resetLines.
     */
    public final void onShow() {
        try {
            layoutScrollTexts();
            if (SceneManager.sceneIndex == 107) { // 0x6b
                creditsScreen.resetLines();
            }
            // Channel 0 plays only while the room scene 49 is current and is stopped for every
            // other scene.
            if (SceneManager.sceneIndex == 49) { // 0x31
                Channels.channels[0].start();
            } else {
                Channels.channels[0].stop();
            }
            if (SceneManager.sceneIndex == 26) { // 0x1a
                SceneManager.selectedIndex = 0;
            }
            if (SceneManager.isCurrent(88)) {
                Widget.startScrollById(95);
                Widget.get(95).setScrollPosition(0);
            }
            // The label of widget 105 follows the audio setting, using the same two text ids as
            // startTheme and stopTheme.
            if (SceneManager.sceneIndex == 96) { // 0x60
                if (AudioManager.isEnabled()) {
                    Widget.setTextId(105, 510);
                } else {
                    Widget.setTextId(105, 467);
                }
            }
            if (SceneManager.isCurrent(115)) {
                StringTable.replaceText(7, appVersion);
                Widget.startScrollById(122);
                Widget.get(122).setScrollPosition(0);
            }
            // On entering the room, a redraw is forced and the tick clock is reset. The minigame's
            // clock is moved to now, so the time spent away is not counted.
            if (SceneManager.isCurrent(49)) { // 0x31
                RoomScreen.needsRedraw = true;
                RoomScreen.lastTickTime = 0L;
                if (GameScreen2.active) {
                    GameScreen2.current.updateTime(System.currentTimeMillis());
                }
                startLevel();
                layoutExit();
                Widget.show(64);
            }
            if (SceneManager.sceneIndex == 49 && music != null) { // 0x31
                AudioManager.stop();
            }
            // Scene 10 resets the game state, starts the theme when audio is on, and shows widget
            // 14 only when there is no save.
            if (SceneManager.sceneIndex == 10) { // 0xa
                RoomScreen.clearEffects();
                resetState();
                if (AudioManager.isEnabled()) {
                    music = new AudioManager(
                            "/SD_Theme_4.mid"
                    );
                    music.play();
                }
                if (hasSave) {
                    Widget.get(14).makeHidden();
                } else {
                    Widget.get(14).makeVisible();
                }
            }
            // On leaving the room scene, the renderer's offset is set again to its current values
            // and a redraw is flagged.
            if (SceneManager.getPreviousIndex() == 49) { // 0x31
                RoomScreen.needsRedraw = true;
                SceneRenderer.setOffset(SceneRenderer.offsetX, SceneRenderer.offsetY, false);
            }
        } catch (Exception _ex) {
        }
    }

    public final Graphics getGraphics() {
        return super.painter.graphics;
    }

    /**
     * Digits go to the code minigame only in scene 49 with widget 51 visible; otherwise the result
     * is false.
     */
    public final boolean handleDigit(int i) {
        boolean flag = false;
        if (SceneManager.isCurrent(49)) { // 0x31
            if (Widget.isVisible(51)) { // 0x33
                return CodeGame.instance.onKeyInput(i);
            }
        }
        return flag;
    }

    private void readAppProperties() {
        String key = "MIDlet-Version";
        appVersion = midlet.getAppProperty(key);
        int i = 1; // 0x1

        // Reads Product-1, Product-2, and so on until one is missing, at most one per entry of
        // productIndices. Each value goes into the string slot given by productIndices[i-1].
        key = (new StringBuffer()).append("Product-").append(i).toString();
        // Worked case: with productIndices {0}, Product-1 is written into string 0. The loop then
        // stops before a third lookup, because i becomes 2, which is more than the length of 1. A
        // missing Product-1 changes nothing.
        for (String s = midlet.getAppProperty(key);
             s != null && i <= productIndices.length;
             s = midlet.getAppProperty(key)) {
            String text = s;
            int slot = productIndices[i - 1];
            StringTable.replaceText(slot, text);
            i++;
            key = (new StringBuffer()).append("Product-").append(i).toString();
        }

    }

    public static void resetList() {
        // The field is cleared and the garbage collector runs before the empty array is made, so
        // the old images can be reclaimed first.
        SceneRenderer.shiftedPartLists = null;
        System.gc();
        SceneRenderer.shiftedPartLists = new PaletteImage[0];
    }

    public static void clearCache() {
        // Empties each slot but keeps the array, so its length is unchanged for later fills.
        if (Game.tileFrames != null) {
            for (int i = Game.tileFrames.length - 1; i >= 0; i--) {
                Game.tileFrames[i] = null;
            }
        }
    }

    public static void clearTables() {
        try {
            // Null characters are skipped, and a missing characters array is caught and ignored.
            for (int i = Game.characters.length - 1; i >= 0; i--) {
                if (Game.characters[i] != null) {
                    Game.characters[i].frames = null;
                }
            }
        } catch (Exception _ex) {
        }
    }

    public static void initDefaults() {
        // The player's name goes into string 0 first, because the player's id is then read from
        // the index of that string.
        StringTable.replaceText(0, "Sam");
        Game.playerCharacter.id = StringTable.getStringIndex(0);
        Game.characters[1].id = 105; // 0x69
        Game.characters[11].id = 8; // 0x08
        Game.characters[2].id = 2; // 0x02
        Game.characters[4].id = 106; // 0x6a
        Game.characters[5].id = 4; // 0x04
        Game.characters[6].id = 24; // 0x18
        Game.characters[7].id = 25; // 0x19
        Game.characters[8].id = 31; // 0x1f
        Game.characters[9].id = 51; // 0x33
        Game.characters[12].id = 27; // 0x1b
        Game.characters[13].id = 19; // 0x13
    }

    public final void layoutItems() {
        // Freezes keys and shows the busy widgets for scene 49 or scene 42. layoutExit unfreezes
        // keys and hides these widgets again.
        super.freezeKeys();
        if (SceneManager.isCurrent(49)) { // 0x31
            Widget.show(60);
            Widget.show(61);
            Widget.show(63);
            Widget.show(64);
        } else if (SceneManager.isCurrent(42)) { // 0x2a
            Widget.setTextId(43, 483);
            Widget.get(43).enable();
            Widget.show(46);
            Widget.show(47);
        }
    }

    public final void layoutExit() {
        super.unfreezeKeys();
        if (SceneManager.isCurrent(49)) { // 0x31
            Widget.hide(58);
            Widget.hide(60);
            Widget.hide(63);
        } else if (SceneManager.isCurrent(42)) { // 0x2a
            Widget.get(43).disable();
            Widget.hide(46);
            Widget.hide(47);
        }
    }

    /**
     * Opens dialog scene 0 with title i. A positive j fills the body, widget 3, and hides widget
     * 2; otherwise widget 2 is shown and the body text is left as it was. Dialog 558 also shows
     * widgets 8 and 6.
     */
    public final void showDialog(int i, int j) {
        SceneManager.switchScene(0);
        currentScreenId = i;
        Widget.setTextId(1, currentScreenId);
        textId = j;
        if (textId > 0) {
            Widget.setTextId(3, textId);
            Widget.hide(2);
        } else {
            Widget.show(2);
        }
        if (currentScreenId == 558) {
            Widget.show(8);
            Widget.show(6);
        } else {
            Widget.hide(8);
            Widget.hide(6);
        }
        Widget.startScrollById(3);

        // The GMG dialog gets a 140-wide body, snapped to whole lines, with a scroll bar sized
        // from the wrapped line count. Every other dialog gets a 116-wide body with no scroll bar,
        // and its text is only rewrapped.
        if (gmgEnabled && currentScreenId == 561) {
            Widget widget = Widget.get(3); // 0x3
            widget.width = 140; // 0x8c
            widget.y -= widget.y % StringTable.fontHeight;
            int k1 = widget.x;
            widget.setScrollBarLayout(11, 0, 10217215, 40951, 10217215);
            k1 = StringTable.wrapText(k1, widget.width);
            k1 *= StringTable.fontHeight;
            widget.setScrollRange(k1, widget.y);
        } else {
            Widget.get(3).clearScrollBar();
            Widget.get(3).width = 116;
            int k = Widget.get(3).x;
            int j1 = Widget.get(3).width;
            StringTable.wrapText(k, j1);
        }
    }

    /**
     * The second action for the same dialog ids as handleMenuAction: 500 goes to scene 10, four
     * ids go to scene 79, and 505 goes to scene 96. 561 calls handleExit(false), so the quit for a
     * closed app is not taken here.
     */
    public final void handleFlow() {
        switch (currentScreenId) {
            case 500:
                SceneManager.switchScene(10);
                break;

            case 439:
            case 502:
            case 503:
            case 559:
                int i = 79; // 0x4f
                SceneManager.switchScene(i);
                break;

            case 505:
                int _svar2 = 96; // 0x60
                SceneManager.switchScene(_svar2);
                break;

            case 561:
                boolean _svar3 = false;
                handleExit(_svar3);
                break;
        }
    }

    private void openUrl(String url) {
        // Audio stops before the platform request, and a refused request is ignored.
        AudioManager.stopSafely();
        try {
            midlet.platformRequest(url);
        } catch (Exception _ex) {
        }
    }

    /**
     * Reads the GMG properties. GMG-Modes is used, or GMG-Mode if it is missing; only "On" turns
     * the feature on, and any other or missing value returns early with it off. A missing type
     * means WAP, and WAP without GMG-URLT turns it off. A missing location means menu and loads no
     * image. A present location sets the flag for "Exit", "Menu" or "Boot", and the image is
     * loaded even when the value matches none of them.
     */
    private static void detectGmgSettings() {
        gmgEnabled = false;
        String s = instance.midlet.getAppProperty("GMG-Modes");

        if (s == null) {
            s = instance.midlet.getAppProperty("GMG-Mode");
        }

        if (s != null) {
            if (s.equals("Off")) {
                gmgEnabled = false;
            } else if (s.equals("On")) {
                gmgEnabled = true;
                gmgActive = true;
            }
        }

        if (!gmgEnabled) {
            return;
        } else {
            s = instance.midlet.getAppProperty("GMG-AppState");
            // A missing app state counts the same as "Close".
            if (s == null || s.equals("Close")) {
                gmgAppClosed = true;
            }
            s = instance.midlet.getAppProperty("GMG-Type");
            if (s != null) {
                if (s.equals("WAP")) {
                    gmgWap = true;
                } else if (s.equals("Static")) {
                    gmgStatic = true;
                }
            } else {
                gmgWap = true;
            }
            gmgUrl = instance.midlet.getAppProperty("GMG-URLT");
            if (gmgWap && gmgUrl == null || gmgActive && gmgWap && gmgUrl == null) {
                gmgEnabled = false;
                return;
            }
            s = instance.midlet.getAppProperty("GMG-Location");
            if (s != null) {
                if (s.equals("Exit")) {
                    gmgExitLocation = true;
                } else if (s.equals("Menu")) {
                    gmgMenuLocation = true;
                } else if (s.equals("Boot")) {
                    gmgBootLocation = true;
                }
                loadGmgImage();
                return;
            } else {
                gmgMenuLocation = true;
                return;
            }
        }
    }

    /**
     * Reads the settings file one byte at a time and splits lines on '\r', dropping '\n'. For
     * example, "a\r\nb" gives "a" and "b", while a file that uses only '\n' becomes one line. Any
     * exception, including a missing resource or a bad escape found while parsing, turns the GMG
     * feature off.
     */
    public static void loadSettingsFile() {
        try {
            InputStream inputstream = null;
            inputstream = BaseCanvas.instance.getClass().getResourceAsStream(settingsPath);
            int i = -1;
            StringBuffer stringbuffer = new StringBuffer();
            Vector vector = new Vector();

            while ((i = inputstream.read()) != -1) {
                char c = (char) i;
                if (c == '\r') {
                    vector.addElement(stringbuffer.toString());
                    stringbuffer.delete(0, stringbuffer.length());
                } else if (c != '\n') {
                    stringbuffer.append(c);
                }
            }

            // The text after the last '\r' is kept as a final line, even when empty.
            vector.addElement(stringbuffer.toString());
            inputstream.close();
            parseSettings(vector);
        } catch (Exception _ex) {
            gmgEnabled = false;
        }
    }

    /**
     * Empty lines are skipped. The prompt tag is always the English one, while the Menu and Close
     * tags use the current language's suffix; for example, languageIndex 1 looks for
     * "[GMG-Menu-fr]". A later matching line overwrites an earlier one.
     */
    private static void parseSettings(Vector vector) {
        int i = vector.size();

        for (int j = 0; j < i; j++) {
            String s = (String) vector.elementAt(j);
            if (!s.equals("")) {
                if (s.startsWith("[GMG-Prompt-en]")) {
                    String s1 = s.substring("[GMG-Prompt-en]".length());
                    s1 = decodeUnicode(s1);
                    if (s1 != null) {
                        promptText = s1;
                    }
                    continue;
                }
                if (s.startsWith((new StringBuffer()).append("[GMG-Menu").append(languageSuffixes[languageIndex]).append("]").toString())) {
                    String s2 = s.substring((new StringBuffer()).append("[GMG-Menu").append(languageSuffixes[languageIndex]).append("]").toString().length());
                    s2 = decodeUnicode(s2);
                    if (s2 != null) {
                        menuText = s2;
                    }
                    continue;
                }
                if (s.startsWith((new StringBuffer()).append("[GMG-Close").append(languageSuffixes[languageIndex]).append("]").toString())) {
                    String s3 = s.substring((new StringBuffer()).append("[GMG-Close").append(languageSuffixes[languageIndex]).append("]").toString().length());
                    s3 = decodeUnicode(s3);
                    if (s3 != null) {
                        closeText = s3;
                    }
                }
            }
        }
    }

    private static String decodeUnicode(String s) {
        if (s == null) {
            return null;
        }
        int i = 0;
        int j = s.length();
        StringBuffer stringbuffer = new StringBuffer();

        while (i < j) {
            char c = s.charAt(i);
            if (c == '\\' && i + 6 <= j && s.charAt(i + 1) == 'u') {
                String s1 = s.substring(i + 2, i + 6);
                int k = Integer.parseInt(s1, 16);
                stringbuffer.append((char) k);
                i += 6;
            } else {
                stringbuffer.append(c);
                i++;
            }
        }

        return stringbuffer.toString();
    }

    /**
     * String 10 gets the prompt, with the close text and a space in front of it when the app
     * counts as closed. Strings 9 and 1 both get the menu text.
     */
    public static void applyPrompts() {
        String s = promptText;
        StringTable.replaceText(10, s);
        s = promptText;

        if (gmgAppClosed) {
            s = (new StringBuffer()).append(closeText).append(" ").append(promptText).toString();
            StringTable.replaceText(10, s);
        }

        StringTable.replaceText(9, menuText);
        StringTable.replaceText(1, menuText);
    }

    public static void collectGarbage() {
        // Drops the GMG image so the collector that runs next can reclaim it.
        if (gmgImage != null) {
            gmgImage = null;
        }
        try {
            System.gc();
        } catch (Exception _ex) {
        }
    }

    private static void loadGmgImage() {
        try {
            String s = "/GMG/imgt.png";
            // A missing image is printed and leaves gmgImage null.
            gmgImage = Image.createImage(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only menu action 561 passes true, after opening the URL. The checks are made in order: a
     * closed app with flag true quits; otherwise a boot or menu location returns to scene 10, and
     * an exit location quits. For example, an exit location reached through handleFlow still
     * quits, at the last check.
     */
    private static void handleExit(boolean flag) {
        if (gmgAppClosed && flag) {
            instance.quit();
            return;
        }
        if (gmgBootLocation) {
            int i = 10; // 0xa
            SceneManager.switchScene(i);
            return;
        }
        if (gmgMenuLocation) {
            int _svar1 = 10; // 0xa
            SceneManager.switchScene(_svar1);
            return;
        }
        if (gmgExitLocation) {
            instance.quit();
        }
    }

    /**
     * Works only when the feature is on. Static mode shows widgets 128 and 126 for a boot or exit
     * location, or widgets 127 and 129 for a menu location. WAP mode shows nothing here.
     */
    public static void showGmgOptions() {
        if (gmgEnabled && gmgActive) {
            if (gmgStatic) {
                if (gmgBootLocation || gmgExitLocation) {
                    Widget.show(128);
                    Widget.show(126);
                } else if (gmgMenuLocation) {
                    Widget.show(127);
                    Widget.show(129);
                }
            } else if (gmgWap) {
            }
        }
    }

    /**
     * Static mode opens scene 123 for any location that is set. WAP mode opens dialog 561 with
     * text 562, and confirming that dialog opens gmgUrl through handleMenuAction.
     */
    public static void showGmgOptionsAlt() {
        if (gmgEnabled && gmgActive) {
            if (gmgStatic) {
                if (gmgBootLocation) {
                    int i = 123; // 0x7b
                    SceneManager.switchScene(i);
                } else if (gmgMenuLocation || gmgExitLocation) {
                    int _svar1 = 123; // 0x7b
                    SceneManager.switchScene(_svar1);
                }
            } else if (gmgWap) {
                int index = 561; // 0x231
                instance.showDialog(index, 562);
            }
        }
    }

    /**
     * Confirms the current dialog. 500 quits, unless GMG is on with an exit location, in which
     * case the GMG options come up first. 559 clears the room before returning to scene 10. 503
     * reloads the save, and 505 wipes the save and then confirms with dialog 558, which leads on
     * to scene 96.
     */
    public final void handleMenuAction() {
        switch (currentScreenId) {
            case 500:
                if (gmgEnabled) {
                    if (gmgExitLocation) {
                        showGmgOptionsAlt();
                        break;
                    }
                }
                quit();
                break;

            case 439:
                // Saves under savedSlot, then opens confirm screen 502 with no selection.
                saveCurrent();
                int i = 502; // 0x1f6
                showDialog(i, -1);
                break;

            case 502:
                int _svar2 = 79; // 0x4f
                SceneManager.switchScene(_svar2);
                break;

            case 559:
                int k = 10; // 0xa
                RoomScreen.currentRoom = null;
                SceneManager.switchScene(k);
                break;

            case 561:
                String s = gmgUrl;
                openUrl(s);
                boolean _svar6 = true;
                handleExit(_svar6);
                break;

            case 503:
                reloadSave();
                break;

            case 558:
                int _svar8 = 96; // 0x60
                SceneManager.switchScene(_svar8);
                break;

            case 505:
                closeSave();
                int j = 558; // 0x22e
                showDialog(j, -1);
                break;
        }
    }

    /**
     * Starts the room's level when the room scene shows. The room is RoomScreen's, which has no
     * such step, so this does nothing.
     */
    private static void startLevel() {
    }

    /**
     * Sets the game up before the main menu (command 107). No file shows what it sets, so it does
     * nothing.
     */
    public final void startGame() {
    }

    /**
     * Resumes the game (command 137). No file shows what it resumes, so it does nothing.
     */
    public final void resumeGame() {
    }

    /**
     * Whether game flag n is set; flags 32 and 64 block two scenes (commands 91 and 92). No file
     * holds these flags, so none is set.
     */
    public final boolean hasFlag(int n) {
        return false;
    }

    /**
     * Turns audio on, sets the label of widget 105 to the "on" text, and starts a new theme
     * player, replacing the one in music.
     */
    public final void startTheme() {
        AudioManager.setEnabled(true);
        Widget.setTextId(105, 510);
        music = new AudioManager("/SD_Theme_4.mid");
        music.play();
    }

    public static void stopTheme() {
        AudioManager.setEnabled(false);
        Widget.setTextId(105, 467);
    }

    /**
     * Chooses between the two branches by the current AudioManager setting, so each call flips the
     * setting and the label together.
     */
    public final void toggleTheme() {
        if (AudioManager.isEnabled()) {
            stopTheme();
        } else {
            startTheme();
        }
    }
}
