/*
 * Maps numeric command codes to actions. Most codes switch scene at once through
 * SceneManager.switchScene, queue a switch with scheduleSwitch, call a method on the shared
 * ZalvaRioCanvas.instance, or pass key code 16 to the active scene or to PowerGauge. Any code
 * without a case reaches the default branch and does nothing. The constructor fills the images
 * array with four PalettedImage frames, and getFrame returns them by index.
 */
package unnamed;

public final class CommandHandler extends Scene
{

	public final void handleCommand( int cmd )
	{
		switch( cmd )
		{
			case( 8 ):
			{
				ZalvaRioCanvas.instance.handleFlow();
				break;
			}
			case( 9 ):
			{
				ZalvaRioCanvas.instance.handleMenuAction();
				break;
			}
			case( 13 ):
			{
				ZalvaRioCanvas.instance.resetToMenu();
				break;
			}
			case( 14 ):
			{
				ZalvaRioCanvas.instance.reloadSave();
				break;
			}
			case( 15 ):
			{
				SceneManager.switchScene( 128 );
				break;
			}
			case( 16 ):
			{
				SceneManager.switchScene( 118 );
				break;
			}
			case( 17 ):
			{
				SceneManager.switchScene( 203 );
				break;
			}
			case( 19 ):
			{
				ZalvaRioCanvas.instance.showDialog( 1634, 1635 );
				break;
			}
			case( 23 ):
			{
				SceneManager.activeScene.onKey( 16 );
				break;
			}
			case( 24 ):
			{
				// Codes 24 and 25 lead to the same scene 49; 24 goes through scheduleSwitch, while
				// 25 switches at once. Codes 49 and 50 do the same for scene 57.
				SceneManager.scheduleSwitch( 49 );
				break;
			}
			case( 25 ):
			{
				SceneManager.switchScene( 49 );
				break;
			}
			case( 46 ):
			{
				SceneManager.switchScene( 10 );
				break;
			}
			case( 47 ):
			{
				ItemPanel.scrollPreview( 0 );
				break;
			}
			case( 49 ):
			{
				SceneManager.scheduleSwitch( 57 );
				break;
			}
			case( 50 ):
			{
				SceneManager.switchScene( 57 );
				break;
			}
			case( 58 ):
			{
				ZalvaRioCanvas.instance.quit();
				break;
			}
			case( 64 ):
			{
				PowerGauge.onKeyPressed( 16 );
				break;
			}
			case( 91 ):
			{
				// Code 91 switches only while flag 32 is clear; with the flag set, the command has
				// no effect. Code 92 does the same with flag 64 and scene 139.
				if( !ZalvaRioCanvas.instance.hasFlag( 32 ) )
				{
					SceneManager.switchScene( 109 );
				}
				break;
			}
			case( 92 ):
			{
				if( !ZalvaRioCanvas.instance.hasFlag( 64 ) )
				{
					SceneManager.switchScene( 139 );
				}
				break;
			}
			case( 105 ):
			{
				SceneManager.activeScene.onKey( 16 );
				break;
			}
			case( 107 ):
			{
				// The canvas starts the game before the switch to scene 10. Code 108 runs the
				// static resetState before the same switch instead.
				ZalvaRioCanvas.instance.startGame();
				SceneManager.switchScene( 10 );
				break;
			}
			case( 108 ):
			{
				ZalvaRioCanvas.resetState();
				SceneManager.switchScene( 10 );
				break;
			}
			case( 113 ):
			{
				SceneManager.activeScene.onKey( 16 );
				break;
			}
			case( 116 ):
			{
				SceneManager.switchScene( 67 );
				break;
			}
			case( 117 ):
			{
				ZalvaRioCanvas.instance.showDialog( 1693, 1694 );
				break;
			}
			case( 122 ):
			{
				SceneManager.switchScene( 10 );
				break;
			}
			case( 133 ):
			{
				SceneManager.switchScene( 10 );
				break;
			}
			case( 134 ):
			{
				SceneManager.activeScene.onKey( 16 );
				break;
			}
			case( 137 ):
			{
				ZalvaRioCanvas.instance.resumeGame();
				break;
			}
			case( 138 ):
			{
				ZalvaRioCanvas.instance.showDialog( 1639, 1640 );
				break;
			}
			case( 149 ):
			{
				SceneManager.switchScene( 67 );
				break;
			}
			case( 167 ):
			{
				SceneManager.switchScene( 67 );
				break;
			}
			case( 185 ):
			{
				SceneManager.switchScene( 67 );
				break;
			}
			case( 197 ):
			{
				SceneManager.switchScene( 10 );
				break;
			}
			case( 207 ):
			{
				SceneManager.switchScene( 10 );
				break;
			}
			case( 9999 ):
			{
				SceneManager.switchScene( 24 );
				break;
			}
			default:
			{
				break;
			}
		}
	}

	public final PalettedImage getFrame( int index )
	{
		// The index is not range-checked, so any value outside 0 to 3 throws
		// ArrayIndexOutOfBoundsException.
		return images[index];
	}

	public CommandHandler()
	{
		images = new PalettedImage[]
		{
			new PalettedImage( "/0.png" ),
			new PalettedImage( "/1.png" ),
			new PalettedImage( "/2.png" ),
			new PalettedImage( "/3.png" )
		};
	}

}
