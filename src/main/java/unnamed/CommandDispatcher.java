package unnamed;

import zalvario.SchoolCanvas;

public final class CommandDispatcher extends ImageSet {

	/**
	 * Maps a command id to a menu, room or canvas action; unlisted ids do nothing.
	 */
	public final void selectFrame(int frame) {
		switch(frame) {
			// Falls through to default, which only breaks.
			case 5:
				LoadingScreen.onKeyPressed(16);
			default:
				break;
			case 7:
				RoomScreen.enterRoom(3);
				break;
			case 8:
				RoomScreen.enterRoom(3);
				break;
			case 12:
				MenuManager.goToMenu(39);
				break;
			case 13:
				RoomScreen.enterRoom(3);
				break;
			case 15:
				SchoolCanvas.onBoot();
				break;
			case 19:
				SchoolCanvas.instance.onLocationAction();
				break;
			case 31:
				MenuManager.goToMenu(52);
				break;
			case 43:
				SchoolCanvas.instance.returnToMenu();
				break;
			case 44:
				SchoolCanvas.instance.loadState();
				break;
			case 45:
				MenuManager.goToMenu(68);
				break;
			case 46:
				MenuManager.goToMenu(75);
				break;
			case 47:
				MenuManager.goToMenu(82);
				break;
			case 48:
				SchoolCanvas.launchGmg();
				break;
			case 50:
				SchoolCanvas.instance.showScreen(319, 323);
				break;
			case 51:
				MenuManager.current.handleKey(16);
				break;
			case 54:
				MenuManager.goToMenu(20);
				break;
			case 55:
				SchoolCanvas.instance.showScreen(334, 333);
				break;
			case 59:
				MenuManager.current.handleKey(16);
				break;
			case 66:
				SchoolCanvas.instance.onBackAction();
				break;
			case 67:
				SchoolCanvas.instance.onFireAction();
				break;
			case 74:
				MenuManager.goToMenu(39);
				break;
			case 81:
				MenuManager.goToMenu(39);
				break;
			case 88:
				MenuManager.goToMenu(39);
				break;
			case 9999:
				MenuManager.goToMenu(14);
				break;
		}
	}

	/**
	 * Only indexes 0 and 1 exist, set by the constructor in that order.
	 */
	public final PalettedImage getFrame(int index) {
		return images[index];
	}

	public CommandDispatcher() {
		images = new PalettedImage[]{new PalettedImage("/0.png"), new PalettedImage("/1.png")};
	}
}
