/*
 * Turns command ids into actions: changing menus directly or on a timer, calling GameControl, or
 * sending key 16 to the current menu. Key 16 is the flag GameCanvas.mapKey gives for FIRE, so
 * those commands act like a fire press. A command id with no case falls to the end and does
 * nothing. The constructor builds four paletted images from the PNG resources /0.png to /3.png,
 * and getSprite returns them by position.
 */
package unnamed;

public final class GameScene
    extends Scene
{
    public final void onCommand( int command )
    {
        switch ( command )
        {
            case 117:
                GameControl.applyFirstOption();
                Menu.goToMenu( 20 );
                return;
                
            case 118:
                GameControl.applySecondOption();
                Menu.goToMenu( 20 );
                return;
                
            case 9999:
                Menu.goToMenu( 40 );
                return;
                
            case 101:
                // Menu 119 opens only while bit 0x20 is clear; when the bit is set, this command
                // does nothing.
                if (!GameControl.instance.checkBit( 0x20 ) )
                {
                    Menu.goToMenu( 119 );
                }
                return;
                
            case 63:
                GameControl.start( 0 );
                return;
                
            case 74:
                LoadingScreen.captureScreen( 16 );
                return;

            case 102:
                Menu.goToMenu( 149 );
                return;

            case 132:
            case 143:
            case 207:
            case 217:
                Menu.goToMenu( 20 );
                return;

            case 159:
            case 177:
            case 195:
            case 126:
                Menu.goToMenu( 77 );
                return;

            case 40:
                // gotoMenuTimed is used here and for commands 65 and 67, rather than the immediate
                // goToMenu.
                Menu.gotoMenuTimed( 65 );
                return;

            case 65:
                Menu.gotoMenuTimed( 223 );
                return;
                
            case 17:
                GameControl.onBoot(); return;
                
            case 18:
                GameControl.instance.update();
                return;
            case 19:
                GameControl.instance.update();
                return;
                
            case 25:
                Menu.goToMenu( 138 );
                return;
                
                
            case 24:
                // Timers are stopped before onExit, so no timer tick runs against state that the
                // exit is taking down.
                GameControl.timersActive = false;
                GameControl.instance.onExit();
                return;
                

            case 26:
                Menu.goToMenu( 128 );
                return;
                
            case 27:
                Menu.goToMenu( 213 );
                return;
                
            case 147:
                GameControl.instance.loadState();
                return;
                
            case 148:
                GameControl.instance.showScreen( 1556, 1557 );
                return;


            case 29:
                GameControl.instance.showScreen( 1551, 1552 );
                return;

            case 127:
                GameControl.instance.showScreen( 1610, 1611 );
                return;

            case 23:
                GameControl.instance.returnToMenu();
                return;
                
            case 62:
                Menu.goToMenu( 20 );
                return;
                
            case 67:
                Menu.gotoMenuTimed( 110 );
                return;
                
            // All six ids go to the same handleSelection call, which receives no command id.
            case 226:
            case 227:
            case 228:
            case 229:
            case 230:
            case 231:
                GameControl.handleSelection();
                return;

            case 235:
                // Sending key 16 makes the current menu act as if fire were pressed.
                Menu.currentMenu.handleKey( 16 );
                break;
                
            case 123:
                Menu.currentMenu.handleKey( 16 );
                break;
                
            case 33:
                Menu.currentMenu.handleKey( 16 );
                break;

            case 144:
                Menu.currentMenu.handleKey( 16 );
                break;

            case 115:
                Menu.currentMenu.handleKey( 16 );
                break;
                
        }
        return;
        
    }

    public final PalettedImage getSprite( int index )
    {
        // Valid indexes are 0 to 3, matching the four images built in the constructor; any other
        // index throws ArrayIndexOutOfBoundsException.
        return images[ index ];
    }

    public GameScene()
    {
        images = new PalettedImage[]
        {
            new PalettedImage( "/0.png" )
            , new PalettedImage( "/1.png" )
            , new PalettedImage( "/2.png" )
            , new PalettedImage( "/3.png" )
        };
    }
}
