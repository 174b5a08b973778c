/*
 * Maps numeric command codes to game actions such as entering a room, switching menus, showing
 * screens or forwarding a key to the current menu, and holds two paletted images that callers
 * fetch by index.
 */
package unnamed;

public final class CommandDispatcher extends Scene {

	public final void handleCommand(int command) {
		// Codes not listed do nothing; case 5 captures the screen and then falls into default,
		// which breaks.
		switch(command) {
			case 5:
				LoadingScreen.captureScreen(16);
			default:
				break;
			case 7:
				RoomScreen.enterRoom(3);
				break;
			case 8:
				RoomScreen.enterRoom(3);
				break;
			case 12:
				Menu.goToMenu(39);
				break;
			case 13:
				RoomScreen.enterRoom(3);
				break;
			case 15:
				GameControl.onBoot();
				break;
			case 19:
				GameControl.instance.onLocationAction();
				break;
			case 31:
				Menu.goToMenu(52);
				break;
			case 43:
				GameControl.instance.returnToMenu();
				break;
			case 44:
				GameControl.instance.loadState();
				break;
			case 45:
				Menu.goToMenu(68);
				break;
			case 46:
				Menu.goToMenu(75);
				break;
			case 47:
				Menu.goToMenu(82);
				break;
			case 48:
				GameControl.launchGmg();
				break;
			case 50:
				GameControl.instance.showScreen(319, 323);
				break;
			case 51:
				Menu.currentMenu.handleKey(16);
				break;
			case 54:
				Menu.goToMenu(20);
				break;
			case 55:
				GameControl.instance.showScreen(334, 333);
				break;
			case 59:
				Menu.currentMenu.handleKey(16);
				break;
			case 66:
				GameControl.instance.onBackAction();
				break;
			case 67:
				GameControl.instance.onFireAction();
				break;
			case 74:
				Menu.goToMenu(39);
				break;
			case 81:
				Menu.goToMenu(39);
				break;
			case 88:
				Menu.goToMenu(39);
				break;
			case 9999:
				Menu.goToMenu(14);
				break;
		}
	}

	/**
	 * Only indexes 0 and 1 exist after construction; any other value throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final PalettedImage getFrame(int index) {
		return images[index];
	}

	public CommandDispatcher() {
		// Frames load from classpath resources in order, so index 0 is /0.png and index 1 is
		// /1.png.
		images = new PalettedImage[]{new PalettedImage("/0.png"), new PalettedImage("/1.png")};
	}
}
