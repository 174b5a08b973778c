/*
 * Keeps the shared menu state of the user interface. loadMenus reads menu objects from a data
 * stream, and goToMenu makes the object at a given index of ScreenObject.objects the current menu.
 * paintMenus runs each frame: it fires any delayed switch, adjusts button visibility from the
 * splash and game-state flags, draws the current menu with centered splash images, then draws an
 * overlay frame. Each MenuManager instance owns its own Button array, while the selection index,
 * current menu and navigation ids are static, so only one menu is active at a time. Soft keys go
 * to leftItem and rightItem, and navigation keys go to the button at the shared selection index.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class MenuManager extends ScreenObject 
{
	//Menu
	public static MenuManager currentMenu; /* current main menu */
	/**
	 * Grown one slot at a time by addItem from an empty array, so its length matches screenCount
	 * when only addItem fills it.
	 */
	private Button[] screens; private int screenCount; /* child screen array */
	public static int currentMenuId = -1; /* current menu index */
	/**
	 * Shared by every menu: selectItem, selectNext and selectPrevious write it, and
	 * handleNavigationKey uses it to index the current instance's screens.
	 */
	public static int selectedIndex = 0; /* current selection index */

	public static int menuCount;
	
	//Controls
	public static int lastMenu = -1; /* previous menu */
	public static int nextMenu = -1; /* next menu */
	public static int previousMenuId = -1; /* previous main menu */
	/**
	 * Menu index queued by goToMenuAfterDelay, with -1 meaning nothing is queued; paintMenus
	 * checks it against pendingTime each frame, and goToMenu clears it.
	 */
	private static int pendingMenu = -1;
	private static long pendingTime = 0;
	/**
	 * Overlay page that paintMenus renders only while it is above zero; resetIndex sets it back to
	 * 0.
	 */
	private static int overlayId = 0;
	/**
	 * Recursion counter for selectNext and selectPrevious, so that at most screenCount hidden or
	 * disabled items are skipped.
	 */
	private static int skipped = 0;

	/**
	 * Activated by the left and right soft keys in handleSoftKey; when one is null, that key is
	 * reported as not handled.
	 */
	public Button leftItem;
	public Button rightItem;

	//Splash screen
	public static boolean splashEnabled = false;
	public static boolean hasSaveData = false; 
	public static boolean hasDemo = false;
	public static byte splashStage = 0;
	public static Image[] splashImages = new Image[3]; 
	public static Image splashImage = null;
	public static boolean hasPlayer = false;
	public static boolean isPaused = false;
	public static boolean isWon = false;
	public static boolean isLost = false;
	public static boolean isOver = false;
	public static boolean showsHint = false;
	//Strings
	public static String title = null;
	public static String menuNames[];
	public static String hintText = null;
	public static String messageText = null;
	public static String prefixText = null;
	public static String footerText = null;

	//Loads MenuManager
	public static void loadMenus(String submenu) {
		try {
			// load screens from path
			new StringBuffer().append("\n\nLoading ").append(submenu).append("\n\n").toString();
			DataReader reader = new DataReader(submenu);

			// load screen objects
			ScreenObject.objectCount = 0;
			ScreenObject.objects = new ScreenObject[reader.readSignedShort()];
			new StringBuffer().append("About to load ").append(ScreenObject.objects.length).append(" screen objects.").toString();

			//read menu count
			menuCount = reader.readInt();
			int screenType = 0;

			// fetch objects
			for(int i = 0; i < menuCount; i++)
			{
				// load screen object from stream
				if( (screenType = reader.readInt()) == 1)
				{
					new StringBuffer().append("Loading menu: ").append(i).toString();
					// currentMenu ends up as the last type-1 entry read.
					currentMenu = new MenuManager();
					currentMenu.readState(reader); //load values to screen
					currentMenu.selectItem(0); //selection
				}else{
					new StringBuffer().append("Found non-menu ScreenObject when loading in menus at index ").append(i).toString();
				}
			}
		} catch (Exception e) {
			new StringBuffer().append("Problem loading menus from path: '").append(submenu).append("'\n").toString();
			e.printStackTrace();
		}
	}


	/**
	 * Queues a switch that paintMenus performs on the first frame after 1500 ms; a call at time t
	 * switches after t+1500. A later call replaces the queued menu, and a direct goToMenu cancels
	 * it.
	 */
	public static void goToMenuAfterDelay(int menu) {
		new StringBuffer().append("Going to timed menu: ").append(menu).toString();
		MenuManager.pendingMenu = menu;
		pendingTime = System.currentTimeMillis() + 1500; /* switch after 1.5 seconds */
	}

	/**
	 * ScreenManager is told the overlay page before the switch, and paintMenus keeps drawing that
	 * page until resetIndex runs.
	 */
	public static final void selectAndEnter(int menu, int page) { /* sets page and goes to a specified menu*/
		overlayId = page;

		ScreenManager.instance.onTick(overlayId);
		goToMenu(menu);
	}

	public static void resetIndex() {
		overlayId = 0;
	}

	/**
	 * Passes each text through localize and sends it to a TextRenderer segment: 16 for the
	 * message, 2 for the hint and 3 for the footer. When showsHint is set, segment 16 is
	 * overwritten with the prefix, a space and the message.
	 */
	public static void refreshTexts() {
		messageText = MenuManager.localize(messageText);
		TextRenderer.setSegmentText(16, messageText);
		if (showsHint) {
			prefixText = MenuManager.localize(prefixText);
			TextRenderer.setSegmentText(16, new StringBuffer().append(prefixText).append(" ").append(messageText).toString());
		}
		hintText = MenuManager.localize(hintText);
		TextRenderer.setSegmentText(2, hintText);
		footerText = MenuManager.localize(footerText);
		TextRenderer.setSegmentText(3, footerText);
	}


	/**
	 * Puts in a fresh three-slot array and drops the single image, so loadImages must run again
	 * before paintMenus draws a splash.
	 */
	public static void releaseImages() {
		if ((splashImages != null))
			splashImages = new Image[3];

		if ((splashImage != null))
			splashImage = null;
	}

	/**
	 * The single splash image is always loaded, and the three staged images only when hasDemo is
	 * set. A failure prints the trace and leaves the later images unloaded.
	 */
	public static void loadImages() {
		try {
			splashImage = Image.createImage("/GMG/imgt.png");
			if(hasDemo) {
				splashImages[0] = Image.createImage("/GMG/img1.png");
				splashImages[1] = Image.createImage("/GMG/img2.png");
				splashImages[2] = Image.createImage("/GMG/img3.png");
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static String localize(String text) { //language
		return text;
	}

	/**
	 * Checks run in a fixed order: confirmed hint, lost, won, then over. When several flags are
	 * set, only the first match acts, and nothing happens when none apply.
	 */
	public static void handleBack(boolean confirm) {
		if (showsHint && confirm) GameControl.instance.onExit();
		else if(isLost) goToMenu(66);
		else if(isWon) goToMenu(19);
		else if(isOver) GameControl.instance.onExit();
		
	}

	/**
	 * Called from paintMenus before each draw. It only hides or shows fixed entries of
	 * ScreenObject.objects, so those indices must exist in the loaded data. In the demo branch
	 * with a player, a win reverses the default pattern: objects 4 and 7 become visible and 6 and
	 * 8 are hidden.
	 */
	public static void updateButtons() {
			if (splashEnabled) {
				if (hasSaveData) {
					if (hasPlayer) {
						if (isLost || isOver) {
							ScreenObject.objects[37].visible = false;
							ScreenObject.objects[35].visible = false;
						} else if (isWon) {
							ScreenObject.objects[36].visible = false;
							ScreenObject.objects[38].visible = false;
						}	
					} else if (isPaused) {
						return;
					}
				} else if (hasDemo) {
					if (hasPlayer) {
						ScreenObject.objects[4].visible = false;
						ScreenObject.objects[7].visible = false;
						ScreenObject.objects[6].visible = true;
						ScreenObject.objects[8].visible = true;
						if (isWon) {
							ScreenObject.objects[4].visible = true;
							ScreenObject.objects[7].visible = true;
							ScreenObject.objects[6].visible = false;
							ScreenObject.objects[8].visible = false;
						}
						ScreenObject.objects[5].visible = false;
					} else if (isPaused) {
						ScreenObject.objects[5].visible = true;
						ScreenObject.objects[6].visible = false;
						ScreenObject.objects[8].visible = false;
					}
				}
			}
	}

	/**
	 * Picks the follow-up screen from the same flags as updateButtons. With save data and a
	 * player, any of lost, won or over leads to menu 33, and pausing without a player opens a
	 * GameControl screen. In demo mode these cases lead to menu 0.
	 */
	public static void updateNavigation() {
		if (splashEnabled) {
			if (hasSaveData) {
				if (hasPlayer) {
					if (isLost) {
						goToMenu(33);
					} else if (isWon || isOver) {
						goToMenu(33);
					}
				} else if (isPaused) {
					GameControl.instance.showScreen(1454, 1613);
				}		
			} else if (hasDemo) {
				if (hasPlayer) {
					if (isLost) {
						goToMenu(0);
					} else if (isWon || isOver) {
						goToMenu(0);
					}
				} else if (isPaused && (isLost || isWon || isOver)) {
					goToMenu(0);
				}
			}
		}
	}

	/**
	 * Does nothing while ScreenObject.isDisabled. A bad index or a non-menu object throws inside
	 * the try and is swallowed, but by then leave() has already run and pendingMenu has been
	 * cleared.
	 */
	public static void goToMenu(int index) {
		if (ScreenObject.isDisabled()) return;

		try {
			ScreenManager.instance.stateManager.leave();
			new StringBuffer().append("Going to menu: ").append(index).toString();
			pendingMenu = -1;
			previousMenuId = currentMenuId;
			currentMenu = (MenuManager) ScreenObject.objects[index];
			currentMenuId = index;
			currentMenu.selectItem(0); /* menus always start out with the first item selected */
			ScreenManager.instance.stateManager.enter(currentMenuId);
			// Menu 223 also resets GameControl.language to 0 and restarts GameControl loading at
			// step 0 with state 1.
			if(currentMenuId == 223) {
				GameControl.language = 0;
				GameControl.instance.loadStep = 0;
				GameControl.instance.state = 1;
			}
			ScreenManager.instance.update();

		} catch (Exception e) {
			new StringBuffer().append("Error going to menu: ").append(index).toString();
		}
	}

	public static void paintMenus(GraphicsWrapper graphics)
	{
		// Logs on every frame while a switch is pending, and switches once pendingTime has passed.
		if(pendingMenu > -1) {
			System.out.println(new StringBuffer().append("nextMenu =").append(pendingMenu).toString());
			if (pendingTime < System.currentTimeMillis()) {
				goToMenu(pendingMenu);
			}
		}

		// No menu is drawn until both a current menu and GameControl.initialized exist; the
		// overlay below is still drawn.
		if((currentMenu != null && GameControl.initialized))
		{
			updateButtons();
			currentMenu.draw(graphics);
			if(splashEnabled)
			{
				// Menu type 0 shows splashImages[splashStage] for stages 0 to 2 and splashImage
				// from stage 3 on, centered and clipped to the image. On a 240x320 screen a 100x50
				// image goes at (70,135). A missing image throws, and the trace is printed.
				if(currentMenu.typeId == 0)
				{
					try 
					{
						if(splashStage < 3) {
							graphics.graphics.setClip(graphics.screenWidth / 2 - MenuManager.splashImages[splashStage].getWidth() / 2, graphics.screenHeight / 2 - MenuManager.splashImages[splashStage].getHeight() / 2, MenuManager.splashImages[splashStage].getWidth(), MenuManager.splashImages[splashStage].getHeight());
							graphics.graphics.drawImage(MenuManager.splashImages[splashStage], graphics.screenWidth / 2 - MenuManager.splashImages[splashStage].getWidth() / 2, graphics.screenHeight / 2 - MenuManager.splashImages[splashStage].getHeight() / 2, 0);
						} else {
							graphics.graphics.setClip(graphics.screenWidth / 2 - MenuManager.splashImage.getWidth() / 2, graphics.screenHeight / 2 - MenuManager.splashImage.getHeight() / 2, MenuManager.splashImage.getWidth(), MenuManager.splashImage.getHeight());
							graphics.graphics.drawImage(MenuManager.splashImage, graphics.screenWidth / 2 - MenuManager.splashImage.getWidth() / 2, graphics.screenHeight / 2 - MenuManager.splashImage.getHeight() / 2, 0);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// Unlike type 0 there is no try here, so splashImage must already be loaded by
				// loadImages.
				if(currentMenu.typeId == 33)
				{
					graphics.graphics.setClip(graphics.screenWidth / 2 - MenuManager.splashImage.getWidth() / 2, graphics.screenHeight / 2 - MenuManager.splashImage.getHeight() / 2, MenuManager.splashImage.getWidth(), MenuManager.splashImage.getHeight());
					graphics.graphics.drawImage(MenuManager.splashImage, graphics.screenWidth / 2 - MenuManager.splashImage.getWidth() / 2, graphics.screenHeight / 2 - MenuManager.splashImage.getHeight() / 2, 0);
				}
			}
		}

		// Drawn last, so the overlay sits on top of the menu and splash.
		if(overlayId > 0) ScreenManager.instance.renderFrame(graphics, overlayId);
	}

	public void readState(DataReader loader) throws IOException {
		super.load(loader);
	}

	/**
	 * Each call copies into an array one slot larger, and the order of addition is the order
	 * selectNext walks through.
	 */
	public final void addItem(Button screenObject)
	{
		Button[] screen = new Button[screenCount + 1];
		System.arraycopy(this.screens, 0, screen, 0, screenCount);
		this.screens = screen;
		this.screens[screenCount] = screenObject;
		screenCount++; /* increase screen count */
	}

	/**
	 * With no items it resets the shared index to 0. Otherwise it unfocuses every non-null button
	 * and focuses the one at index; an index outside 0..screenCount-1 throws after the unfocus
	 * pass.
	 */
	public final void selectItem(int index) {
		/* no items to select */
		if (screenCount <= 0) {
			MenuManager.selectedIndex = 0;
			return;
		}

		MenuManager.selectedIndex = index;
		for (int i = 0; i < screens.length; i++) {
			if(screens[i] != null) screens[i].unfocus();
		}
		screens[MenuManager.selectedIndex].focus(); /* select current item */
	}
	
	/**
	 * Steps backward and wraps from 0 to screenCount-1. A hidden or disabled item causes another
	 * recursive step, counted by skipped. Once skipped reaches screenCount the search stops with
	 * selectedIndex moved but focus unchanged, and every level resets skipped as it unwinds.
	 * Exceptions are swallowed.
	 */
	public static void selectPrevious()
	{
	  try 
      {
		  	selectedIndex--;
	    	if(selectedIndex < 0) selectedIndex = (currentMenu.screenCount-1);
	
		  	if(currentMenu.screens[selectedIndex].visible && currentMenu.screens[selectedIndex].enabled) {
	        	currentMenu.selectItem(selectedIndex);
	  		}else{
		  		/* skip inactive or unselectable items */
		  		if (++skipped < currentMenu.screenCount) selectPrevious();
		  		skipped = 0;
		  	}
      } catch (Exception ex) { }
	}

	/**
	 * Mirror of selectPrevious going forward, wrapping from the last item back to 0.
	 */
	public static void selectNext()
	{
	  try 
      {
		  	selectedIndex++;
			if(selectedIndex >= currentMenu.screenCount) selectedIndex = 0;
	
	    	if(currentMenu.screens[selectedIndex].visible && currentMenu.screens[selectedIndex].enabled) {
	        	currentMenu.selectItem(selectedIndex);
	  		}else{
		  		/* skip inactive or unselectable items */
		  		if (++skipped < currentMenu.screenCount) selectNext();
		  		skipped = 0;
		  	}
      } catch (Exception ex) { }
	}

	/**
	 * Key code 32 is the left soft key and 64 the right. It returns true only when a button was
	 * activated, so the caller can handle the key otherwise.
	 */
	public final boolean handleSoftKey(int index) {
		if (index == 32) /* left soft key */
		{
			if(leftItem != null)
			{
				leftItem.activate(0);
				return true;
			}
		}
		else if (index == 64) /* right soft key */
		{
			if(rightItem != null)
			{
				rightItem.activate(0);
				return true;
			}
		}
		return false;
	}

	/**
	 * Code 16 activates the selected button with 0, code 8 with -1 and code 2 with 1. It returns
	 * false for other codes, a null button or an empty menu.
	 */
	public final boolean handleNavigationKey(int index) {
		
		if(screens == null || screens.length <=0) return false;

		if (index == 16) { /* select */
			if(screens[selectedIndex] != null) {
				screens[selectedIndex].activate(0);
				return true;
			}
		} else if (index == 8) {
			if(screens[selectedIndex] != null) {
				screens[selectedIndex].activate(-1);
				return true;
			}
		} else if (index == 2) {
			if(screens[selectedIndex] != null) {
				screens[selectedIndex].activate(1);
				return true;
			}
		}

		return false;
	}
	
	public static int getLastMenu()
	{
		return lastMenu;
	}
	
	public static boolean isCurrentMenu(int index)
	{
		if(currentMenuId == index)
		    return true;
		return false;
    }
	
	public static boolean hasCurrentMenu()
	{
		if(currentMenu != null)
		    return true;
		return false;
	}

	/**
	 * Starting with an empty array lets addItem copy and selectItem run before any button is
	 * added.
	 */
	public MenuManager() {
		super.state = 1;
		screenCount = 0; /* init */
		screens = new Button[0]; /* init */
	}
}
