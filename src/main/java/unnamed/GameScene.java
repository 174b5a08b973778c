package unnamed;

public final class GameScene
    extends Scene
{
    /**
     * Maps a command id to a menu change or game action; unknown ids do nothing.
     */
    public final void onCommand( int command )
    {
        switch ( command )
        {
            case 117:
                GameWorld.applyFirstOption();
                Menu.goToMenu( 20 );
                return;
                
            case 118:
                GameWorld.applySecondOption();
                Menu.goToMenu( 20 );
                return;
                
            case 9999:
                Menu.goToMenu( 40 );
                return;
                
            case 101:
                // Menu 119 is only shown while option bit 0x20 is clear.
                if (!Options.instance.checkBit( 0x20 ) )
                {
                    Menu.goToMenu( 119 );
                }
                return;
                
            case 63:
                GameSession.start( 0 );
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
                // These two commands use timed menu changes rather than immediate ones.
                Menu.gotoMenuTimed( 65 );
                return;

            case 65:
                Menu.gotoMenuTimed( 223 );
                return;
                
            case 17:
                GameWorld.instance.start(); return;
                
            case 18:
                GameWorld.instance.resume();
                return;
            case 19:
                GameWorld.instance.resume();
                return;
                
            case 25:
                Menu.goToMenu( 138 );
                return;
                
                
            case 24:
                // Timers stop before quit so no timer runs during the quit.
                GameWorld.timersActive = false;
                GameWorld.instance.quit();
                return;
                

            case 26:
                Menu.goToMenu( 128 );
                return;
                
            case 27:
                Menu.goToMenu( 213 );
                return;
                
            case 147:
                GameWorld.instance.continueGame();
                return;
                
            case 148:
                GameWorld.instance.showMessage( 1556, 1557 );
                return;


            case 29:
                GameWorld.instance.showMessage( 1551, 1552 );
                return;

            case 127:
                GameWorld.instance.showMessage( 1610, 1611 );
                return;

            case 23:
                GameWorld.instance.restart();
                return;
                
            case 62:
                Menu.goToMenu( 20 );
                return;
                
            case 67:
                Menu.gotoMenuTimed( 110 );
                return;
                
            // Six consecutive command ids share one selection handler.
            case 226:
            case 227:
            case 228:
            case 229:
            case 230:
            case 231:
                GameWorld.handleSelection();
                return;

            // These commands send key 16, the value mapKey gives the fire action, to the current
            // menu.
            case 235:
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

    public final ImageAsset getSprite( int index )
    {
        return sprites[ index ];
    }

    public GameScene()
    {
        sprites = new ImageAsset[]
        {
            new ImageAsset( "/0.png" )
            , new ImageAsset( "/1.png" )
            , new ImageAsset( "/2.png" )
            , new ImageAsset( "/3.png" )
        };
    }
}
