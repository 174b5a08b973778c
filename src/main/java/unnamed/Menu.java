/*
 * Menu keeps one static current menu, chosen from the shared ScreenObject.objects table, and
 * switches between menus by id. loadMenus reads a data file, sizes that table and builds a Menu
 * for each menu record; goToMenu then leaves the current scene, swaps currentMenu, focuses its
 * first item and enters the new scene. render runs each frame: it fires any timed switch that is
 * due, resets button visibility from the static flags, draws the menu, centers an image over menus
 * of type 0 or 34, and forwards a pending overlay to GameCanvas. Keys reach consumeKey for soft
 * keys and handleKey for the focused item, while selectNext and selectPrevious move focus across
 * visible, enabled items.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Menu screen object holding a list of selectable buttons. The static members track the
 * current menu, menu switching and the overlays drawn on top of it.
 */
public class Menu extends ScreenObject {

	/**
	 * Shared by all menus: an index into currentMenu.items, written by selectItem, selectNext and
	 * selectPrevious and read by handleKey.
	 */
	public static int selectedIndex = 0;
    public static int menuCount;
    public static int savedMenu = -1;
    
    public static int initialMenu = -1;
    /**
     * Both start at -1; goToMenu copies the old current id into previousMenuId before it stores
     * the new one.
     */
    public static int currentMenuId = -1, previousMenuId = -1;
	
	/**
	 * -1 means no timed switch; gotoMenuTimed sets it, render fires it once it is due, and
	 * goToMenu clears it.
	 */
	private static int timedMenuTarget = -1;
	private static long timedMenuDeadline = 0;
	
	/**
	 * 0 means no overlay; any positive value is passed to GameCanvas.renderFrame on every render
	 * until clearPendingOverlay resets it.
	 */
	private static int pendingOverlay = 0;
	
	/**
	 * Either may be null, and consumeKey then returns false for that key.
	 */
	public Button leftSoftKey, rightSoftKey;
	public static Menu currentMenu;

	public static boolean gameRunning = false;
    public static boolean extendedMode = false;
    public static boolean simpleMode = false;
    
    //Images drawn centered on screen over the current menu
    public static byte cursorFrame=0;
    /**
     * Indexed by cursorFrame 0 to 2 when render draws over a type 0 menu; filled only when
     * simpleMode is set at load time.
     */
    public static Image[] frameImages = new Image[3];
    /**
     * Drawn instead of a frame image when cursorFrame is 3 or more, and always over type 34 menus.
     */
    public static Image fallbackImage=null;
    
    //flags controlling button states and actions
    public static boolean hasSelection=false;
    public static boolean showHint=false;
    public static boolean canContinue=false;
    public static boolean canRetry=false;
    public static boolean canQuit=false;
    public static boolean showDetails=false;

    public static String title;
    public static String[] labels;
    
    public static String headerText;
    
    public static String menuTitle;
    public static String subTitle;
    
    public static String footerText;

    /**
     * Drops the images but keeps an empty array, so loadImages can fill it again.
     */
    public static void releaseImages()
    {
        // Keeping length 3 lets render still index frameImages[cursorFrame]; a null entry makes
        // the type 0 draw throw, and render's catch prints it.
        if(frameImages!=null) frameImages=new Image[3];
        if (fallbackImage!=null) {fallbackImage=null;};
    }

    public static void loadImages()
    {
        // One failed createImage skips the loads after it, so if the fallback image fails the
        // frame images are not loaded either.
        try {
            fallbackImage = Image.createImage("/GMG/imgt.png");
            
            //the three frame images are only needed in simple mode
            if (simpleMode)
            {
            	frameImages[0] = Image.createImage("/GMG/img1.png");
            	frameImages[1] = Image.createImage("/GMG/img2.png");
            	frameImages[2] = Image.createImage("/GMG/img3.png");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    
    /**
     * Checks run in a fixed priority: details with b set exits, then retry goes to menu 67, then
     * continue goes to menu 20, then quit exits. With both canRetry and canContinue set, the
     * result is menu 67.
     */
    public static void handleFire(boolean b){
    	
       if(showDetails&&b==true){GameControl.instance.onExit();return;}
       if(canRetry){ goToMenu(67);return;}
       if(canContinue){ goToMenu(20); return;}
       if(canQuit)GameControl.instance.onExit();
                
    }
    
/**
 * Runs from render before every draw, so these visibility changes show in the same frame. It sets
 * visibility on fixed indexes of ScreenObject.objects.
 */
public static void updateButtonStates(){
	
    if(!gameRunning) return;
    
    //extended layout
    if(extendedMode)
    {
        // In the extended layout this code only hides objects 36 to 39 and never shows them again.
        if(hasSelection)
        {
            if(canRetry || canQuit){
                ((ScreenObject)ScreenObject.objects[38]).visible=false;
                ((ScreenObject)ScreenObject.objects[36]).visible=false;
            }
            else if(canContinue){
                ((ScreenObject)ScreenObject.objects[37]).visible=false;
                ((ScreenObject)ScreenObject.objects[39]).visible=false;
            }

        }
        else
        if(showHint){
            return;
        }
   
    }
    else //simple layout
    if(simpleMode)
    {
        // Object pairs 4/7 and 6/8 are first set to a default of 6/8 shown, then swapped when
        // canContinue is set, so exactly one pair is visible.
        if(hasSelection)
        {

            ((ScreenObject)ScreenObject.objects[4]).visible=false;
            ((ScreenObject)ScreenObject.objects[7]).visible=false;
            ((ScreenObject)ScreenObject.objects[6]).visible=true;
            ((ScreenObject)ScreenObject.objects[8]).visible=true;
            if(canContinue ){
                ((ScreenObject)ScreenObject.objects[4]).visible=true;
                ((ScreenObject)ScreenObject.objects[7]).visible=true;
                ((ScreenObject)ScreenObject.objects[6]).visible=false;
                ((ScreenObject)ScreenObject.objects[8]).visible=false;
            }

            ((ScreenObject)ScreenObject.objects[5]).visible=false;

        }
        else
        if(showHint){
            ((ScreenObject)ScreenObject.objects[5]).visible=true;
            ((ScreenObject)ScreenObject.objects[6]).visible=false;
            ((ScreenObject)ScreenObject.objects[8]).visible=false;

        }

    }
	
}

/**
 * Nothing happens unless hasSelection or showHint is set. In the extended layout any of retry,
 * continue or quit leads to menu 34, and a hint with no selection calls showScreen(1454,1612). The
 * simple layout sends the same cases to menu 0.
 */
public static void handleMenuAction(){
    
    if(!gameRunning) return;
    
    //extended layout
    if(extendedMode){

        if(hasSelection){

            //has selection, and retry, continue, or quit is possible
            if(canRetry){

                    goToMenu(34);
                    return;
            }
            else if(canContinue||canQuit){

                    goToMenu(34);
                    return;
            }
        }
        else 
        if(showHint){    
            GameControl.instance.showScreen(1454,1612);
            return;
        }
    }
    
    //simple layout
    else if(simpleMode){

        if(hasSelection){

            //has selection, and retry, continue, or quit is possible
            if (canRetry){

                    goToMenu(0);
                    return;
            }
            else
            if(canContinue||canQuit){

                goToMenu(0);
                return;
            }
        }
        else if (showHint){
            
                // In the simple layout a hint alone is not enough; at least one of retry, continue
                // or quit must also be set.
                if(canRetry || canContinue || canQuit){
                    
                    goToMenu(0);
                    return;
                }
                
            }   
    }
    }

 /**
  * Returns its argument unchanged, so callers get back exactly what they pass, null included.
  */
 public static String localize(String message) {
        return message;
    
    }

    /**
     * Switches to the menu with the given id and selects its first item.
     */
    public static void goToMenu(int menuId) {
        // While ScreenObject reports it is disabled, the switch is dropped completely, and any
        // timed target stays pending.
        if (ScreenObject.isDisabled()) {
            return;
        }
        // Any exception is swallowed, and the assignments made before it stay in effect. For
        // example, if objects[menuId] is not a Menu, previousMenuId is already updated but
        // currentMenuId is not.
        try {
            // The scene is left before any id changes, so leave() still sees the old menu.
            GameCanvas.instance.currentScene.leave();
            // Any manual switch cancels a pending timed switch, and this is also what stops render
            // from firing the same timed target twice.
            timedMenuTarget = -1;
            previousMenuId = currentMenuId;
            currentMenu = (Menu) objects[menuId];
            currentMenuId = menuId;

            // Focuses item 0 even when that item is hidden or disabled.
            currentMenu.selectItem(0); //select top item
            
            GameCanvas.instance.currentScene.enter(currentMenuId);
            
            // Entering menu 223 also resets GameControl to load step 0 and state 1.
            if(currentMenuId == 223) {
                GameControl.instance.loadStep = 0;
                GameControl.instance.state = 1;
            }

            GameCanvas.instance.update();
        } catch (Exception e) {

        }
    }

    public static void render(GraphicsWrapper g) {
        // Worked example: gotoMenuTimed(5) at t=10000 sets the deadline to 11500, and the first
        // render after 11500 calls goToMenu(5), which resets the target to -1.
        if (timedMenuTarget > -1 && timedMenuDeadline < System.currentTimeMillis()) {
            goToMenu(timedMenuTarget);
        }

        if (currentMenu != null && GameControl.initialized) {
        	
            updateButtonStates();

            currentMenu.draw(g);
          
            // Images are centered as screenWidth/2 - w/2; on a 240-pixel-wide screen a 100-pixel
            // image starts at x=70. The clip is left set to the image rectangle afterwards.
            if (gameRunning && currentMenu.typeId == 0) {
                try {
                    if (cursorFrame < 3) {
                        g.graphics.setClip(GraphicsWrapper.screenWidth / 2 - frameImages[cursorFrame].getWidth() / 2, GraphicsWrapper.screenHeight / 2 - frameImages[cursorFrame].getHeight() / 2, frameImages[cursorFrame].getWidth(), frameImages[cursorFrame].getHeight());
                        g.graphics.drawImage(frameImages[cursorFrame], GraphicsWrapper.screenWidth / 2 - frameImages[cursorFrame].getWidth() / 2, GraphicsWrapper.screenHeight / 2 - frameImages[cursorFrame].getHeight() / 2, 0);
                    } else {
                        g.graphics.setClip(GraphicsWrapper.screenWidth / 2 - fallbackImage.getWidth() / 2, GraphicsWrapper.screenHeight / 2 - fallbackImage.getHeight() / 2, fallbackImage.getWidth(), fallbackImage.getHeight());
                        g.graphics.drawImage(fallbackImage, GraphicsWrapper.screenWidth / 2 - fallbackImage.getWidth() / 2, GraphicsWrapper.screenHeight / 2 - fallbackImage.getHeight() / 2, 0);
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
            
        
             // Unlike the type 0 branch, this draw has no catch around it.
             if (gameRunning && currentMenu.typeId == 34 ) {
               g.graphics.setClip(GraphicsWrapper.screenWidth / 2 - fallbackImage.getWidth() / 2, GraphicsWrapper.screenHeight / 2 - fallbackImage.getHeight() / 2, fallbackImage.getWidth(), fallbackImage.getHeight());
               g.graphics.drawImage(fallbackImage, GraphicsWrapper.screenWidth / 2 - fallbackImage.getWidth() / 2, GraphicsWrapper.screenHeight / 2 - fallbackImage.getHeight() / 2, 0);
             	
             }
            
        }
     
         // Runs even when there is no current menu or GameControl is not initialized.
         if(pendingOverlay > 0){
        	    GameCanvas.instance.renderFrame(g, pendingOverlay);
          }
        
    }

    public void load(DataReader dis) throws IOException {
        super.load(dis);
    }

    /**
     * addItem keeps items.length equal to itemCount.
     */
    private Button[] items;
    private int itemCount;
    /**
     * A recursion counter shared by selectNext and selectPrevious; each call level sets it back to
     * 0 on its way out.
     */
    private static int skipped = 0;

    public Menu() {
        state = 1;

        itemCount = 0;
        items = new Button[0];

    }

    /**
     * Each call copies the whole array into a new one that is one slot longer.
     */
    public final void addItem(Button item) {
        Button[] items2 = new Button[itemCount + 1];
        System.arraycopy(items, 0, items2, 0, itemCount);
        items = items2;
        items[itemCount++] = item;
    }

    /**
     * An empty menu only resets selectedIndex to 0. Otherwise every item is unfocused before the
     * one at line is focused; line is not range-checked.
     */
    public final void selectItem(int line) {
        if (itemCount <= 0) {
            selectedIndex = 0;
            return;
        }
        selectedIndex = line;
        for (int i = 0; i < items.length; i++) {
            if (items[i] != null) {
                items[i].unfocus();
            }
        }
        items[selectedIndex].focus();
    }

    /**
     * Wraps from 0 to the last item and skips hidden or disabled items by recursing. If no item
     * qualifies the recursion stops after one round, back at the start; the catch hides a null
     * currentMenu.
     */
    public static void selectPrevious() {
        try {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = currentMenu.itemCount - 1;
            }
            if (!currentMenu.items[selectedIndex].visible || !currentMenu.items[selectedIndex].enabled) {
                if (++skipped < currentMenu.itemCount) selectPrevious();
                skipped = 0;
                return;
            }
            currentMenu.selectItem(selectedIndex);
        } catch (Exception e) {
        }
    }

    /**
     * Wraps from the last item to 0 and skips hidden or disabled items by recursion, just as
     * selectPrevious does.
     */
    public static void selectNext() {
        try {
            selectedIndex++;
            if (selectedIndex >= currentMenu.itemCount) {
                selectedIndex = 0;
            }
            if (!currentMenu.items[selectedIndex].visible || !currentMenu.items[selectedIndex].enabled) {
                // Trace with 3 items, all hidden, starting at 0: the steps land on 1, then 2, then
                // 0, where skipped reaches 3 and recursion stops. selectedIndex ends at 0, but
                // selectItem is never called, so focus does not change.
                if (++skipped < currentMenu.itemCount) selectNext();
                skipped = 0;
                return;
            }
            currentMenu.selectItem(selectedIndex);
        } catch (Exception e) {
        }
    }

    /**
     * Code 32 is the left soft key and code 64 the right; each one activates its button with 0.
     * False lets the caller route the key elsewhere.
     */
    public final boolean consumeKey(int keyCode) {
    	   	
    	if (keyCode == 32) {

            if (leftSoftKey != null) {
                leftSoftKey.activate(0);
                return true;
            }

        }

        if (keyCode == 64) { //right soft key
        	
        	if (rightSoftKey != null){
            rightSoftKey.activate(0);
            return true;
        	}
        }
        

        return false;

    }

    /**
     * Code 16 activates the selected item with 0, code 8 with -1 and code 2 with 1. It uses the
     * static selectedIndex and returns true only if that item is non-null.
     */
    public final boolean handleKey(int keyCode) {
        if (items != null && items.length > 0) {
            if (keyCode == 16) { //select object

               if (items[selectedIndex] != null) {
                    items[selectedIndex].activate(0);
                    return true;
                }
            } else if (keyCode == 8) {
                    if(items[selectedIndex]!=null) {
                        items[selectedIndex].activate(-1);
                        return true;
                    }

            } else if (keyCode == 2) {
                if (items[selectedIndex] != null) {
                    items[selectedIndex].activate(1);
                    return true;
                }
            }
            return false;
        }
        return false;
    }


    public static int getSavedMenu() {
        return savedMenu;
    }

  public static boolean isCurrentMenu(int menuId)
    {
       if (currentMenuId == menuId)
           return true;

        return false;
    }

    public static boolean hasCurrentMenu()
    {
        if (currentMenu != null)
            return true;

        return false;
    }

    /**
     * Resets objectCount and replaces the shared objects array with one whose size comes from the
     * first short. Each record starts with a type byte, and only type 1 records are read further
     * here. Exceptions are printed, and the records read before the failure stay loaded.
     */
    public static void loadMenus(String fileName) {
        try {

            DataReader dis = new DataReader(fileName);

            objectCount = 0;

            objects = new ScreenObject[dis.readSignedShort()];

            menuCount = dis.readSignedByte();
            int recordType;

            for (int i = 0; i < menuCount; i++) {
                recordType = dis.readSignedByte();
                if (recordType == 1) //menu
                {
                    currentMenu = new Menu();
                    currentMenu.load(dis);
                    // currentMenu ends up pointing at the last menu record read.
                    currentMenu.selectItem(0); //select top item

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The switch happens on the first render that runs at least 1500 ms after this call.
     */
    public static void gotoMenuTimed(int menuId) {
        timedMenuTarget = menuId;
        timedMenuDeadline = System.currentTimeMillis() + 1500;
    }

    /**
     * The overlay is stored before onTick and goToMenu run, so both already see it.
     */
    public static final void goToMenuWithOverlay(int menuId, int ovl) {
    	pendingOverlay = ovl;
    	
    	GameCanvas.instance.onTick(pendingOverlay);
        
        //Move on to the next menu.
        goToMenu(menuId);
    	
    }
    
    public static void clearPendingOverlay(){
    	    	
    	pendingOverlay = 0;
    }
    
    /**
     * Segment 16 gets the title and is then overwritten with "subtitle title" when showDetails is
     * set; for example, subTitle "A" and menuTitle "B" give "A B".
     */
    public static void updateLabels()
    {

        menuTitle = Menu.localize(menuTitle); 
        TextRenderer.setSegmentText(16, menuTitle);

        //with details shown, segment 16 gets the subtitle in front of the title
        if(showDetails){

            subTitle = Menu.localize(subTitle);
            TextRenderer.setSegmentText(16, subTitle + " " + menuTitle);

        }

        headerText = Menu.localize(headerText);
        TextRenderer.setSegmentText(2, headerText);
         
        footerText = Menu.localize(footerText);
        TextRenderer.setSegmentText(3, footerText);

    }

   
}
