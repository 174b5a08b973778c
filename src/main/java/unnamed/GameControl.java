/*
 * Drives the game canvas from start-up loading to saving. The constructor reads application
 * properties that switch a promotion feature on and choose its type, location and URL. setRunState
 * advances one loading step per call: it loads text and menus, checks the record store for a save,
 * fills in version, product and promotion texts, and sizes the scrollable text objects. After
 * loading, the key handlers route input by the current menu id to the combination panel, a running
 * minigame, the options menu, the room or the text scrollers. saveState and loadState write and
 * read one fixed sequence of record fields. Static flags set in the constructor and loadSettings
 * are shared by showScreen, onFireAction, onBackAction, exitOrMenu and launchGmg to decide where
 * the promotion appears and where control goes next.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import zalvario.CharacterDef;
import zalvario.CreditsScreen;
import zalvario.Game;
import zalvario.PaletteImage;
import zalvario.SchoolMidlet;

/**
 * The static helpers reach the midlet and the canvas through instance, so the constructor must
 * have run before any of them is called.
 */
public final class GameControl extends GameCanvas
{
    // Singleton state
    public static GameControl instance;
    /**
     * Saved as a 0 or 1 short at the end of each record and restored from it by loadState.
     */
    public static boolean minigameWon = false;
    private SchoolMidlet midlet;

    // State machine
    private RecordStoreStream store;
    /**
     * Selects the case that setRunState runs next. Each call increments it, even after the last
     * case, so values above 5 run no case.
     */
    public int loadStep = 0;
    /**
     * The last screen passed to showScreen; onFireAction and onBackAction branch on it (318, 319
     * and 334).
     */
    private int screenId;
    private int textId;
    private static int loadProgress = 0;

    // Save/load data
    private static String storeName = "CN_ZalvaRio";
    /**
     * The slot returned by ensureRecordCount, used as the slot by both save and load.
     */
    private static int savedSlot;
    /**
     * Whether the slot holds a record. It decides whether object 44 is shown and whether loadState
     * does anything.
     */
    private static boolean hasSave;
    /**
     * Stays -1 until a save is loaded, then holds the focused object index read from the record.
     */
    private int savedSelection;

    // Screen references
    private TextButton helpScreen;
    private CreditsScreen aboutScreen;

    // Product info
    private int[] productIds = new int[] { 
        0 
    };

    // GMG promotion
    private static String settingsPath = "/GMG/GMG_settings.txt";
    /**
     * parseSettings uses only the first entry, so only keys ending in -en are matched.
     */
    private static String[] languageSuffixes = new String[] { 
        "-en", "-fr", "-it", "-de", "-es", "-pt" 
    };
    /**
     * Cleared again when a needed setting is missing: a WAP type with no URL, or an unreadable
     * settings file.
     */
    public static boolean gmgEnabled = false;
    /**
     * True only when the mode property is exactly On; launchGmg does nothing without it.
     */
    private static boolean gmgModeOn = false;
    public static Image promoImage = null;

    // GMG type flags
    private static boolean staticType = false;
    /**
     * WAP is the default when GMG-Type is absent; an unknown type sets neither flag.
     */
    private static boolean wapType = false;

    // GMG position flags
    public static boolean menuLocation = false;
    private static boolean bootLocation = false;
    private static boolean exitLocation = false;
    /**
     * Set when GMG-AppState is missing or equal to Close. It makes the fire action on screen 318
     * exit, and it puts the close text in front of the prompt.
     */
    private static boolean closeOnAppState = false;

    // GMG text
    private static String gmgUrl;
    private static String menuText;
    private static String promptText;
    private static String closeText;

    // Read by the menu engine: drawing starts once initialized; language picks the choice list
    // title; topOverlay is drawn over a few scene-image objects; loadingSnapshot holds the screen
    // captured when loading ends.
    public static boolean initialized = false;
    public static boolean timersActive = false;
    public static int language = 0;
    public static Image topOverlay = null;
    public Image loadingSnapshot;

    /**
     * The properties are read once here into static flags, which every later static call then
     * relies on.
     */
    public GameControl(SchoolMidlet midlet)
    {
        this.midlet = midlet;
        instance = this;
        gmgEnabled = false;

        // Read GMG mode from app properties
        String val;
        // GMG-Modes is checked first, and GMG-Mode only when that is absent. Any value other than
        // Off or On leaves the feature disabled.
        if ((val = instance.midlet.getAppProperty("GMG-Modes")) == null) {
            val = instance.midlet.getAppProperty("GMG-Mode");
        }

        if (val != null) {
            if (val.equals("Off")) {
                gmgEnabled = false;
            } else if (val.equals("On")) {
                gmgEnabled = true;
                gmgModeOn = true;
            }
        }

        if (gmgEnabled) {
            // Determine app state behavior
            String appState = instance.midlet.getAppProperty("GMG-AppState");
            if (appState == null || appState.equals("Close")) {
                closeOnAppState = true;
            }

            // Determine GMG type
            String gmgType = instance.midlet.getAppProperty("GMG-Type");
            if (gmgType != null) {
                if (gmgType.equals("WAP")) {
                    wapType = true;
                } else if (gmgType.equals("Static")) {
                    staticType = true;
                }
            } else {
                wapType = true;
            }

            // Get GMG URL
            gmgUrl = instance.midlet.getAppProperty("GMG-URLT");

            // If WAP type but no URL, disable GMG
            if (wapType && gmgUrl == null || (gmgModeOn && wapType && gmgUrl == null)) {
                gmgEnabled = false;
                return;
            }

            // Determine GMG location
            String location = instance.midlet.getAppProperty("GMG-Location");
            // With no location property, Exit is used. The return also skips loadPromoImage, so
            // promoImage stays null in this case.
            if (location == null) {
                exitLocation = true;
                return;
            }

            if (location.equals("Exit")) {
                exitLocation = true;
            } else if (location.equals("Menu")) {
                menuLocation = true;
            } else if (location.equals("Boot")) {
                bootLocation = true;
            }

            // Reached only when a location property is present. A failed image load is printed and
            // leaves promoImage null.
            loadPromoImage();
        }
    }

    /**
     * Loading needs repeated calls: each call runs the case for loadStep, then increments it. Step
     * 0 runs no case. Step 4 falls into step 5, and step 5 hands over to the superclass and marks
     * drawing as ready.
     */
    public final void setRunState()
    {
        switch (loadStep) {
            case 1:
                setProgress(20);
                break;

            case 2:
                this.running = true;
                // The dispatcher must exist before onButton(9999) is sent to it below.
                this.currentScene = new CommandDispatcher();

                setProgress(20);

                // Load text data
                loadProgress = 0;
                try {
                    // A failure to read the text data is swallowed, and loading goes on to the
                    // menus.
                    TextRenderer.load("/text.dat", 1);
                } catch (Exception e) {}

                setProgress(35);

                // Load menus
                Menu.loadMenus("/SonyEricssonw300i_HSD.cmb");

                setProgress(50);

                RoomScreen.clearPending();
                ScreenObject.setPaddingOf(34, 2, 2);
                ScreenObject.setPaddingOf(25, 2, 2);
                ScreenObject.setPaddingOf(27, 2, 2);

                Menu.initialMenu = 20;
                Menu.savedMenu = 52;
                this.currentScene.onButton(9999);

                setProgress(60);

                // Load save records
                store = new RecordStoreStream();
                // The store is opened only for this check. ensureRecordCount yields the slot,
                // loadRecord reports whether it holds a save, and the store is closed again before
                // any save.
                store.open(storeName);
                savedSlot = store.ensureRecordCount();
                hasSave = store.loadRecord(savedSlot);
                store.close();

                savedSelection = -1;

                // Object 44 is shown only when a save exists; saveState and deleteRecord keep it
                // in step with hasSave.
                if (!hasSave) {
                    ScreenObject.getObject(44).hide();
                } else {
                    ScreenObject.getObject(44).show();
                }

                setProgress(70);
                setProgress(80);

                break;

            case 3:
                int i = 1;
                
                // Set version text
                TextRenderer.setSegmentText(8, this.midlet.getAppProperty("MIDlet-Version"));
                ScreenObject.getTextWidth(71);

                // Load product text
                String prod;
                // Reads Product-1, Product-2 and so on until the first missing property, at most
                // one per entry of productIds. Each value goes into productIds[i - 1].
                while (i <= productIds.length && (prod = this.midlet.getAppProperty("Product-" + i)) != null) {
                    TextRenderer.setSegmentText(productIds[i - 1], prod);
                    i++;
                }

                // Setup GMG prompt
                if (gmgEnabled) {
                    // Fills promptText, menuText and closeText from the settings lines whose keys
                    // end in -en.
                    loadSettings();
                }

                // An unreadable settings file has disabled GMG, and its texts are unset.
                if (gmgEnabled) {
                    promptText = mapChars(promptText);
                    TextRenderer.setSegmentText(9, promptText);

                    if (closeOnAppState) {
                        closeText = mapChars(closeText);
                        // With closeOnAppState set, segment 9 is overwritten so that the close
                        // text comes first, joined to the prompt by a space.
                        TextRenderer.setSegmentText(9, closeText + " " + promptText);
                    }

                    // A leading space is added before mapping, so the menu text starts with a
                    // blank.
                    menuText = mapChars(" " + menuText);
                    TextRenderer.setSegmentText(7, menuText);
                    // The main menu's promotion item, which shows this text, is hidden until now.
                    ScreenObject.getObject(48).show();
                }

                setProgress(90);
                break;

            case 4:
                // Font 0 is chosen before the help and about texts are wrapped below.
                TextRenderer.setFont(0);

                // Configure help screen
                ScreenObject helpObj = ScreenObject.getObject(85);
                // The height is cut down to whole lines. For example, a height of 100 with
                // lineHeight 12 becomes 100 - 4 = 96, which is eight full lines.
                helpObj.height = helpObj.height - helpObj.height % TextRenderer.lineHeight;
                int helpTextId = helpObj.textId;
                helpObj.initScrollBar(11, 0, 10217215, 40951, 10217215);
                // wrapText returns the number of lines at the given width. The scroll range is
                // that count times lineHeight against the visible height, so 20 lines of 12 give
                // 240 pixels of content in a 96-pixel view.
                int helpLines = TextRenderer.wrapText(helpTextId, helpObj.width);
                helpObj.setScrollRange(helpLines * TextRenderer.lineHeight, helpObj.height);

                // Configure about screen
                ScreenObject aboutObj = ScreenObject.getObject(71);
                aboutObj.height = aboutObj.height - aboutObj.height % TextRenderer.lineHeight;
                int aboutTextId = aboutObj.textId;
                aboutObj.initScrollBar(11, 0, 10217215, 40951, 10217215);
                int aboutLines = TextRenderer.wrapText(aboutTextId, aboutObj.width);
                aboutObj.setScrollRange(aboutLines * TextRenderer.lineHeight, aboutObj.height);

                setProgress(95);
                // falls through

            case 5:
                // Step 4 falls through to here, so one call runs steps 4 and 5 together and leaves
                // loadStep at 5. A further call would run this block once more.
                initialized = true;
                super.setRunState();
                setProgress(100);
                break;
        }

        loadStep++;
    }

    /**
     * Puts text screenId into object 62 and text textId into object 63; when textId is not
     * positive, object 63 keeps its last text. It then sizes object 63 for scrolling and opens
     * menu 60, whose keys scroll it in onKeyDown.
     */
    public final void showScreen(int screenId, int textId)
    {
        this.screenId = screenId;
        ScreenObject.setTextId(62, this.screenId);

        this.textId = textId;
        if (textId > 0) {
            ScreenObject.setTextId(63, this.textId);
        }

        ScreenObject.getTextWidth(63);

        // Configure screen based on GMG state
        if (gmgEnabled && screenId == 318) {
            ScreenObject obj = ScreenObject.getObject(63);
            obj.width = 114;
            obj.height = obj.height - obj.height % TextRenderer.lineHeight;
            int shownTextId = obj.textId;
            obj.initScrollBar(11, 0, 10217215, 40951, 10217215);
            int lines = TextRenderer.wrapText(shownTextId, obj.width);
            obj.setScrollRange(lines * TextRenderer.lineHeight, obj.height);
        } else {
            // Without a scroll bar the height is not trimmed, but the scroll range is still set,
            // so the up and down keys in menu 60 move the text.
            ScreenObject.getObject(63).hasScrollBar = false;
            ScreenObject.getObject(63).width = 116;
            int lines = TextRenderer.wrapText(
                ScreenObject.getObject(63).textId,
                ScreenObject.getObject(63).width
            );
            ScreenObject.getObject(63).setScrollRange(lines * TextRenderer.lineHeight, ScreenObject.getObject(63).height);
        }

        Menu.goToMenu(60);
    }

    /**
     * Screen 318 opens the URL and then leaves through exitOrMenu with fromKey true. Screen 319
     * exits, unless an exit-placed promotion is shown first. Screen 334 goes to menu 39, and any
     * other screen does nothing.
     */
    public final void onFireAction()
    {
        switch (screenId) {
            case 318:
                openUrl(gmgUrl);
                exitOrMenu(true);
                return;

            case 319:
                if (gmgEnabled && exitLocation) {
                    launchGmg();
                    return;
                }
                exit();
                return;

            case 334:
                Menu.goToMenu(39);
                break;
        }
    }

    /**
     * Back on screen 318 calls exitOrMenu with fromKey false, so closeOnAppState does not force an
     * exit. Back on 319 returns to menu 39, and on 334 to menu 52.
     */
    public final void onBackAction()
    {
        switch (screenId) {
            case 318:
                exitOrMenu(false);
                return;

            case 319:
                Menu.goToMenu(39);
                return;

            case 334:
                Menu.goToMenu(52);
                break;
        }
    }

    public final void onExit()
    {
        exit();
    }

    /**
     * Sound is stopped before handing the URL to the platform. A failing request is ignored, and
     * the caller's flow still continues.
     */
    public final void openUrl(String url)
    {
        SoundPlayer.stopAll();
        try {
            this.midlet.platformRequest(url);
        } catch (Exception ex) {}
    }

    /**
     * Fields are written in a fixed order: sprite index, facing, flags, group ids and values, name
     * length and bytes, room index, focused object, then minigameWon. loadState reads them in the
     * same order, so a change to one method needs the same change in the other.
     */
    public final void saveState()
    {
        // targetSlot equals savedSlot here, so the guarded block always runs.
        int targetSlot = savedSlot;

        try {
            store.open(storeName);
            store.beginWrite();

            if (targetSlot == savedSlot) {
                // Write character state
                CharacterDef character = Game.getCharacter(0);
                store.writeByte(character.spriteIndex);
                store.writeShortArray(character.facing);
                store.writeByte(character.flags);

                // Write effect data
                store.writeShortArray(GroupTable.activeIds);
                store.writeShortArray(GroupTable.values);

                // Write character name
                String name = TextRenderer.getText(TextRenderer.ownerOf(0));
                // The name is stored as a length byte followed by one byte per char; loadState
                // reads both back as unsigned bytes.
                store.writeByte(name.length());
                for (int i = 0; i < name.length(); i++) {
                    store.writeByte(name.charAt(i));
                }

                // Write room state
                store.writeShort(RoomScreen.roomIndex);
                int focused = RoomScreen.indexOfFocusedObject();
                // A negative index is written in its 16-bit form, for example -1 + 65536 = 65535.
                // loadState reads this field back with readSignedShort.
                if (focused < 0) {
                    focused += 65536;
                }
                store.writeShort(focused);

                // minigameWon is written last, as 0 or 1.
                if (!minigameWon) {
                    store.writeShort(0);
                } else {
                    store.writeShort(1);
                }
            }

            store.saveRecord(targetSlot);
            // As at start-up, hasSave follows the record now stored; a failed write keeps the
            // last save, if any.
            hasSave = store.loadRecord(targetSlot);
        } catch (Exception ex) {
            // An exception is printed and the store is still closed by finally; hasSave then keeps
            // its earlier value.
            ex.printStackTrace();
        } finally {
            store.close();
        }

        if (!hasSave) {
            ScreenObject.getObject(44).hide();
        } else {
            ScreenObject.getObject(44).show();
        }
    }

    /**
     * Acts only when a save exists. It resets the game, reloads the world toward menu 20 and waits
     * for that load to end. It then reads the record fields in the order saveState wrote them.
     */
    public final void loadState()
    {
        if (RoomScreen.minigameRunning) {
            RoomScreen.minigameRunning = false;
        }

        if (hasSave) {
            resetGame();
            switchTo(new WorldDataLoader(), 20);

            // Wait for loading to complete
            while (LoadingScreen.isLoading()) {
                repaint();
                serviceRepaints();
            }

            int targetSlot = savedSlot;

            try {
                store.open(storeName);

                // If the slot holds no record, the method returns after the reset and reload, and
                // finally closes the store.
                if (!store.loadRecord(targetSlot)) {
                    return;
                }

                if (targetSlot == savedSlot) {
                    // Read character state
                    CharacterDef character = Game.getCharacter(0);
                    character.spriteIndex = store.readSignedByte();
                    // facing and both group arrays were written with writeShortArray and are read
                    // back through readIntArray.
                    character.facing = store.readIntArray();
                    character.flags = store.readSignedByte();

                    // Read effect data
                    GroupTable.activeIds = store.readIntArray();
                    GroupTable.values = store.readIntArray();

                    // Read character name
                    int nameLen = store.readUnsignedByte();
                    String name = "";
                    for (int i = 0; i < nameLen; i++) {
                        // Each stored byte becomes one char, and the rebuilt name goes into
                        // segment 0.
                        name += (char)store.readUnsignedByte();
                    }
                    TextRenderer.setSegmentText(0, name);

                    // Read room state
                    int roomIndex = store.readUnsignedShort();
                    savedSelection = store.readSignedShort();

                    // Restore world
                    RoomScreen.clearEffects();
                    SceneRenderer.clearFrameCache();
                    RoomScreen.instance.setSpeed(1);
                    RoomScreen.inputEnabled = true;
                    // Entering the room starts another load. The loop below waits it out, so the
                    // saved focus is set only after that load has finished.
                    RoomScreen.enterRoom(roomIndex);

                    // Wait for room to load
                    while (LoadingScreen.isLoading()) {
                        repaint();
                        serviceRepaints();
                    }

                    RoomScreen.focusObject(savedSelection);

                    // minigameWon is read only after the room is entered, matching its last place
                    // in the record.
                    int stored = store.readUnsignedShort();
                    if (stored == 0) {
                        minigameWon = false;
                    } else {
                        minigameWon = true;
                    }

                    RoomScreen.countdown = 0;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                store.close();
            }
        }
    }

    /**
     * Besides rebuilding the store, it clears hasSave and hides object 44, so the load entry
     * disappears at once.
     */
    public final void deleteRecord()
    {
        store.delete(storeName);
        // The store is made again with the empty record of start-up, so that the next save has a
        // record to write to.
        store.recordCounter = 0;
        store.open(storeName);
        savedSlot = store.ensureRecordCount();
        hasSave = false;
        store.close();
        ScreenObject.getObject(44).hide();
    }

    /**
     * When an object is active, this hides it and object 23, hides object 24 too when the active
     * one is 27, and zeroes the room countdown. When activeIndex is -1 it does nothing.
     */
    public static void reselectMenu()
    {
        if (ScreenObject.activeIndex != -1) {
            if (ScreenObject.activeIndex == 27) {
                ScreenObject.setHidden(24);
            }

            ScreenObject.setHidden(ScreenObject.activeIndex);
            ScreenObject.setHidden(23);
            RoomScreen.countdown = 0;
        }
    }

    /**
     * Unlike loadState, this reloads the world toward menu 6 and neither waits for the load nor
     * reads any record.
     */
    public final void returnToMenu()
    {
        reselectMenu();
        resetGame();

        if (RoomScreen.minigameRunning) {
            RoomScreen.minigameRunning = false;
        }

        instance.switchTo(new WorldDataLoader(), 6);
    }

    /**
     * Clears room effects and the active group ids, re-enables group 2, starts effect 5 and zeroes
     * every group value in place. GroupTable.values must be non-null when this runs.
     */
    private static void resetGame()
    {
        RoomScreen.clearEffects();
        GroupTable.activeIds = null;
        GroupTable.setGroupEnabled(2, true);
        RoomScreen.startEffect(5);

        // Counts down from length - 1 to 0; an empty array gets no pass.
        for (int i = GroupTable.values.length; i-- > 0;) {
            GroupTable.values[i] = 0;
        }
    }

    /**
     * Seeds the random generator from the clock, then switches to menu 0, where onKeyDown and
     * onKeyUp consume every key. It hides and redraws once before starting the loader toward
     * targetScreen.
     */
    public final void switchTo(WorldDataLoader loader, int targetScreen)
    {
        XorShiftRandom.seed = System.currentTimeMillis();

        Menu.goToMenu(0);
        onHide();
        repaint();
        serviceRepaints();
        LoadingScreen.startLoad(loader, targetScreen);
    }

    /**
     * Returns true when the key is consumed. Menu 0 passes every key to LoadingScreen, and menu 6
     * moves its selection. Menu 20 hands keys to the combination panel while object 23 is visible,
     * otherwise to a running minigame, then the options menu, then the room. Menus 68, 82 and 60
     * scroll their text by one line.
     */
    public final boolean onKeyDown(int keyCode)
    {
        if (Menu.isCurrentMenu(0)) {
            LoadingScreen.captureScreen(keyCode);
            return true;
        }

        if (Menu.isCurrentMenu(6)) {
            // Codes 2 or 54 move forward only when value 0 of character 0 is 0, and set it to 1.
            // Codes 8 or 52 move back only when it is 1. The selection therefore toggles between
            // two positions, and repeated presses do nothing.
            if (keyCode != 2 && keyCode != 54) {
                if ((keyCode == 8 || keyCode == 52) && Game.characters[0].values[0] == 1) {
                    Menu.selectPrevious();
                    Game.characters[0].values[0] = 0;
                }
            } else if (Game.characters[0].values[0] == 0) {
                Menu.selectNext();
                Game.characters[0].values[0] = 1;
            }
        }

        if (Menu.isCurrentMenu(20)) {
            if (ScreenObject.isVisible(23)) {
                return CombinationScreen.instance.handleKeyRelease(keyCode);
            }

            if (RoomScreen.minigameRunning) {
                // A key code with bit 0x800 set ends the minigame; any other code is passed to it
                // as its state.
                if ((keyCode & 0x800) == 2048) {
                    RoomScreen.finishMinigame();
                } else {
                    RoomScreen.minigame.setState(keyCode);
                }
                return true;
            }

            if (OptionsMenu.instance.keyPressed(keyCode)) {
                return true;
            }
            RoomScreen.instance.handleKeyPress(keyCode);
            return true;
        }

        // Scroll the about text
        if (Menu.isCurrentMenu(68)) {
            int scrollPos = ScreenObject.getObject(71).scrollPosition;

            // Code 4 scrolls down one line and code 1 scrolls up one line.
            if (keyCode == 4) {
                ScreenObject.getObject(71).setScrollPos(scrollPos + TextRenderer.lineHeight);
            } else if (keyCode == 1) {
                ScreenObject.getObject(71).setScrollPos(scrollPos - TextRenderer.lineHeight);
            }
        }

        // Scroll the help text
        if (Menu.isCurrentMenu(82)) {
            int scrollPos = ScreenObject.getObject(85).scrollPosition;

            if (keyCode == 4) {
                ScreenObject.getObject(85).setScrollPos(scrollPos + TextRenderer.lineHeight);
            } else if (keyCode == 1) {
                ScreenObject.getObject(85).setScrollPos(scrollPos - TextRenderer.lineHeight);
            }
        }

        // Scroll the message text
        if (Menu.isCurrentMenu(60)) {
            int scrollPos = ScreenObject.getObject(63).scrollPosition;

            if (keyCode == 4) {
                ScreenObject.getObject(63).setScrollPos(scrollPos + TextRenderer.lineHeight);
            } else if (keyCode == 1) {
                ScreenObject.getObject(63).setScrollPos(scrollPos - TextRenderer.lineHeight);
            }
        }

        return false;
    }

    /**
     * A release is consumed in menu 0 and while a minigame runs. Only menu 20 passes it on to the
     * options menu and the room, and even then it reports the key as not consumed.
     */
    public final boolean onKeyUp(int keyCode)
    {
        if (Menu.isCurrentMenu(0)) {
            return true;
        }

        if (RoomScreen.minigameRunning) {
            RoomScreen.minigame.clearState();
            return true;
        }

        if (!Menu.isCurrentMenu(20)) {
            return false;
        }

        OptionsMenu.instance.clearDirection();
        RoomScreen.instance.releaseKey(keyCode);
        return false;
    }

    /**
     * Maps the type ids in the menu data to object classes, and each object reads its own data
     * from the reader. Objects of ids 8 and 16 are also kept in fields, and unknown ids give null.
     */
    public final ScreenObject createObject(int id, DataReader reader) throws IOException
    {
        switch (id) {
            case 1: {
                LoadingScreen loadingScreen = new LoadingScreen();
                loadingScreen.load(reader);
                return loadingScreen;
            }

            case 2: {
                RoomScreen roomScreen = new RoomScreen();
                roomScreen.load(reader);
                return roomScreen;
            }

            case 7: {
                Selector dialogPanel = new Selector();
                dialogPanel.load(reader);
                return dialogPanel;
            }

            case 8:
                helpScreen = new TextButton();
                helpScreen.load(reader);
                return helpScreen;

            case 9: {
                ImageOverlay listPanel = new ImageOverlay();
                listPanel.load(reader);
                return listPanel;
            }

            case 12: {
                OptionsMenu audioAssets = new OptionsMenu();
                audioAssets.load(reader);
                return audioAssets;
            }

            case 14: {
                ScreenObject screenObject = new ScreenObject();
                screenObject.load(reader);
                return screenObject;
            }

            case 16:
                aboutScreen = new CreditsScreen();
                aboutScreen.load(reader);
                return aboutScreen;

            case 17: {
                CombinationScreen combinationScreen = new CombinationScreen();
                combinationScreen.load(reader);
                return combinationScreen;
            }

            default:
                return null;
        }
    }

    /**
     * Every exception is swallowed, so a failure in one call does not reach the caller.
     */
    public final void update()
    {
        try {
            if (Menu.currentMenuId == 75) {
                aboutScreen.reset();
            }

            // Channel 0 runs only while menu 20 is current, and it is stopped on every other menu
            // at each call.
            if (Menu.currentMenuId == 20) {
                Channels.channels[0].start();
            } else {
                Channels.channels[0].stop();
            }

            if (Menu.currentMenuId == 6) {
                Menu.selectedIndex = 0;
            }

            if (Menu.isCurrentMenu(20)) {
                // Each call in menu 20 forces a room redraw and clears lastTickTime before ticking
                // any running minigame.
                RoomScreen.needsRedraw = true;
                RoomScreen.lastTickTime = 0L;
                if (RoomScreen.minigameRunning) {
                    RoomScreen.minigame.update(System.currentTimeMillis());
                }
            }
        } catch (Exception ex) {}
    }

    public final Graphics getBufferGraphics()
    {
        return screen.graphics;
    }

    /**
     * Digits go to the combination panel only in menu 20 while object 23 is visible; otherwise
     * they are not consumed.
     */
    public final boolean onDigit(int keyCode)
    {
        if (Menu.isCurrentMenu(20) && ScreenObject.isVisible(23)) {
            return CombinationScreen.instance.handleKey(keyCode);
        }
        return false;
    }

    /**
     * Paired with onShow: keys are disabled here and enabled there, and in menu 20 objects 31 and
     * 32 are hidden and shown again.
     */
    public final void onHide()
    {
        disableKeys();

        if (Menu.isCurrentMenu(20)) {
            ScreenObject.setHidden(31);
            ScreenObject.setHidden(32);
        }
    }

    public final void onShow()
    {
        enableKeys();

        if (Menu.isCurrentMenu(20)) {
            ScreenObject.setVisible(31);
            ScreenObject.setVisible(32);
        }
    }

    /**
     * The array is dropped before gc so its images can be reclaimed, and an empty array is left in
     * place of null.
     */
    public static void clearShiftedParts()
    {
        SceneRenderer.shiftedPartLists = null;
        System.gc();
        SceneRenderer.shiftedPartLists = new PaletteImage[0];
    }

    /**
     * Walks from the last frame down and unloads each image present; a null tileFrames does
     * nothing.
     */
    public static void unloadTileImages()
    {
        int i;
        if (Game.tileFrames != null) {
            for (i = Game.tileFrames.length - 1; i >= 0; i--) {
                if (Game.tileFrames[i].image != null) {
                    Game.tileFrames[i].image.unload();
                }
            }
        }
    }

    // GameData.adjustStat reports each stat change here; nothing in the code acts on it.
    public static void onStatChanged(int previous, int value, int stat)
    {
    }

    /**
     * Unloads every character frame image from the last one down. Any exception, such as one from
     * a null frame row, ends the walk early without being reported.
     */
    public static void freeResources()
    {
        try {
            int i;
            int j;
            int k;
            for (i = Game.characters.length - 1; i >= 0; i--) {
                for (j = Game.characters[i].frames.length - 1; j >= 0; j--) {
                    for (k = Game.characters[i].frames[j].length - 1; k >= 0; k--) {
                        if (Game.characters[i].frames[j][k].image != null) {
                            Game.characters[i].frames[j][k].image.unload();
                        }
                    }
                }
            }
        } catch (Exception ex) {}
    }

    /**
     * Resets the name in segment 0 to Sam and gives fixed ids to characters 1 to 13, except
     * characters 3, 10 and 11.
     */
    public static void initSlotNames()
    {
        TextRenderer.setSegmentText(0, "Sam");

        Game.characters[1].id = 83;
        Game.characters[2].id = 1;
        Game.characters[4].id = 7;
        Game.characters[5].id = 6;
        Game.characters[6].id = 10;
        Game.characters[7].id = 84;
        Game.characters[8].id = 3;
        Game.characters[9].id = 2;
        Game.characters[12].id = 4;
        Game.characters[13].id = 13;
    }

    /**
     * Shows the promotion first when it is placed at boot; otherwise goes straight to menu 39.
     */
    public static void onBoot()
    {
        if (gmgEnabled && bootLocation) {
            launchGmg();
        } else {
            Menu.goToMenu(39);
        }
    }

    // GameScene's commands 117, 118 and 226-231 call these; no file shows what they do.
    public static void applyFirstOption()
    {
    }

    public static void applySecondOption()
    {
    }

    public static void handleSelection()
    {
    }

    // GameScene shows menu 119 while option bit 0x20 is clear; no file holds these bits, so none
    // is set.
    public final boolean checkBit(int bit)
    {
        return false;
    }

    // GameScene's command 63 starts session 0; no file shows what a session start does.
    public static void start(int session)
    {
    }

    /**
     * Reads the file one byte at a time, each byte taken as one char. A carriage return ends a
     * line, line feeds are dropped, and the text after the last carriage return becomes a final
     * line. For example, "a\r\nb" gives the lines "a" and "b", while a file with only line feeds
     * is read as one line.
     */
    private static void loadSettings()
    {
        try {
            InputStream reader = instance.getClass().getResourceAsStream(settingsPath);
            StringBuffer line = new StringBuffer();
            Vector lines = new Vector();

            int c;
            while ((c = reader.read()) != -1) {
                char ch;
                if ((ch = (char)c) == '\r') {
                    lines.addElement(line.toString());
                    line.delete(0, line.length());
                } else if (ch != '\n') {
                    line.append(ch);
                }
            }

            lines.addElement(line.toString());
            reader.close();
            parseSettings(lines);
        } catch (Exception ex) {
            // An unreadable or missing settings file disables GMG.
            gmgEnabled = false;
        }
    }

    /**
     * Each value starts right after the key's closing bracket: [GMG-Prompt-en] is 15 chars,
     * [GMG-Menu-en] 13 and [GMG-Close-en] 14, which match the substring offsets. A later match
     * overwrites an earlier one, empty lines are skipped, and a missing key leaves its text unset.
     */
    private static void parseSettings(Vector lines)
    {
        int count = lines.size();
        for (int i = 0; i < count; i++) {
            String line;

            if (!(line = (String)lines.elementAt(i)).equals("")) {
                String value;

                if (line.startsWith("[GMG-Prompt" + languageSuffixes[0] + "]")) {
                    if ((value = unescape(line.substring(15))) != null) {
                        promptText = value;
                    }
                } else if (line.startsWith("[GMG-Menu" + languageSuffixes[0] + "]")) {
                    if ((value = unescape(line.substring(13))) != null) {
                        menuText = value;
                    }
                } else if (line.startsWith("[GMG-Close" + languageSuffixes[0] + "]")) {
                    if ((value = unescape(line.substring(14))) != null) {
                        closeText = value;
                    }
                }
            }
        }
    }

    private static String unescape(String text)
    {
        if (text == null) {
            return null;
        }

        int i = 0;
        int length = text.length();
        StringBuffer result = new StringBuffer();

        while (i < length) {
            char c;
            if ((c = text.charAt(i)) == '\\' && i + 5 < length && text.charAt(i + 1) == 'u') {
                String hex;
                hex = text.substring(i + 2, i + 6);
                result.append((char)Integer.parseInt(hex, 16));
                i += 6;
            } else {
                result.append(c);
                i++;
            }
        }

        return result.toString();
    }

    /**
     * For a boot-placed promotion, moves on to menu 39 and drops promoImage so gc can reclaim it.
     * For an exit-placed one it exits, and for a menu-placed one it does nothing.
     */
    public final void onLocationAction()
    {
        if (bootLocation) {
            Menu.goToMenu(39);
            if (promoImage != null) {
                promoImage = null;
            }
            try {
                System.gc();
            } catch (Exception ex) {}
        } else if (exitLocation) {
            exit();
        }
    }

    private static void loadPromoImage()
    {
        try {
            promoImage = Image.createImage("/GMG/imgt.png");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the result one char at a time through DataReader.toChar; an empty string gives an
     * empty result.
     */
    private static String mapChars(String text)
    {
        int length = text.length();
        String result = "";

        for (int i = 0; i < length; i++) {
            result = result + DataReader.toChar(text.charAt(i));
        }

        return result;
    }

    /**
     * With fromKey true and closeOnAppState set, this exits at once. Otherwise boot and menu
     * placements return to menu 39, exit placement exits, and with no placement set nothing
     * happens.
     */
    private static void exitOrMenu(boolean fromKey)
    {
        if (closeOnAppState && fromKey) {
            instance.onExit();
        } else if (bootLocation) {
            Menu.goToMenu(39);
        } else if (menuLocation) {
            Menu.goToMenu(39);
        } else if (exitLocation) {
            instance.onExit();
        }
    }

    /**
     * Does nothing unless the feature is enabled and its mode was On. The static type goes to menu
     * 17 when any location flag is set. The WAP type shows screen 318 with text 335, whose keys
     * are then handled by onFireAction and onBackAction.
     */
    public static void launchGmg()
    {
        if (gmgEnabled) {
            if (gmgModeOn) {
                if (staticType) {
                    if (bootLocation) {
                        Menu.goToMenu(17);
                    } else if (exitLocation || menuLocation) {
                        Menu.goToMenu(17);
                    }
                } else if (wapType) {
                    instance.showScreen(318, 335);
                }
            }
        }
    }

    public final boolean isReady()
    {
        return false;
    }

    public final Image createBackground()
    {
        return null;
    }

    /**
     * The overlay left by the loading screen is dropped on the first frame it is asked for.
     */
    public final void renderFrame(GraphicsWrapper g, int ticks)
    {
        Menu.clearPendingOverlay();
    }

    public final void onPointer(int key, int start, int count)
    {
    }
}
