package unnamed;

public final class CommandHandler extends InputHandler
{

	/**
	 * Maps command ids to scene changes and game actions; unlisted ids do nothing.
	 */
	public final void handleCommand( int cmd )
	{
		switch( cmd )
		{
			case( 8 ):
			{
				Game.instance.menuUp();
				break;
			}
			case( 9 ):
			{
				Game.instance.menuDown();
				break;
			}
			case( 13 ):
			{
				Game.instance.menuLeft();
				break;
			}
			case( 14 ):
			{
				Game.instance.menuRight();
				break;
			}
			case( 15 ):
			{
				Scene.setScene( 128 );
				break;
			}
			case( 16 ):
			{
				Scene.setScene( 118 );
				break;
			}
			case( 17 ):
			{
				Scene.setScene( 203 );
				break;
			}
			case( 19 ):
			{
				Game.instance.showPrompt( 1634, 1635 );
				break;
			}
			case( 23 ):
			{
				// Several commands forward action 16 to the current scene.
				Scene.current.onAction( 16 );
				break;
			}
			case( 24 ):
			{
				Scene.openScene( 49 );
				break;
			}
			case( 25 ):
			{
				Scene.setScene( 49 );
				break;
			}
			case( 46 ):
			{
				Scene.setScene( 10 );
				break;
			}
			case( 47 ):
			{
				Library.scrollPreview( 0 );
				break;
			}
			case( 49 ):
			{
				Scene.openScene( 57 );
				break;
			}
			case( 50 ):
			{
				Scene.setScene( 57 );
				break;
			}
			case( 58 ):
			{
				Game.exit();
				break;
			}
			case( 64 ):
			{
				// Routed as key 16, which switches scenes only after loading has finished.
				PowerGauge.onKeyPressed( 16 );
				break;
			}
			case( 91 ):
			{
				// Flags 32 and 64 block these scenes; when set, the command does nothing.
				if( !GameState.instance.hasFlag( 32 ) )
				{
					Scene.setScene( 109 );
				}
				break;
			}
			case( 92 ):
			{
				if( !GameState.instance.hasFlag( 64 ) )
				{
					Scene.setScene( 139 );
				}
				break;
			}
			case( 105 ):
			{
				Scene.current.onAction( 16 );
				break;
			}
			case( 107 ):
			{
				// Game state is set up before the switch to scene 10.
				Game.instance.startGame();
				Scene.setScene( 10 );
				break;
			}
			case( 108 ):
			{
				Game.resetGame();
				Scene.setScene( 10 );
				break;
			}
			case( 113 ):
			{
				Scene.current.onAction( 16 );
				break;
			}
			case( 116 ):
			{
				Scene.setScene( 67 );
				break;
			}
			case( 117 ):
			{
				Game.instance.showPrompt( 1693, 1694 );
				break;
			}
			case( 122 ):
			{
				Scene.setScene( 10 );
				break;
			}
			case( 133 ):
			{
				Scene.setScene( 10 );
				break;
			}
			case( 134 ):
			{
				Scene.current.onAction( 16 );
				break;
			}
			case( 137 ):
			{
				Game.instance.resumeGame();
				break;
			}
			case( 138 ):
			{
				Game.instance.showPrompt( 1639, 1640 );
				break;
			}
			case( 149 ):
			{
				Scene.setScene( 67 );
				break;
			}
			case( 167 ):
			{
				Scene.setScene( 67 );
				break;
			}
			case( 185 ):
			{
				Scene.setScene( 67 );
				break;
			}
			case( 197 ):
			{
				Scene.setScene( 10 );
				break;
			}
			case( 207 ):
			{
				Scene.setScene( 10 );
				break;
			}
			case( 9999 ):
			{
				Scene.setScene( 24 );
				break;
			}
			default:
			{
				break;
			}
		}
	}

	public final ImageResource getFrame( int index )
	{
		// Valid indexes are 0..3, as set up in the constructor.
		return frames[index];
	}

	public CommandHandler()
	{
		frames = new ImageResource[]
		{
			new ImageResource( "/0.png" ),
			new ImageResource( "/1.png" ),
			new ImageResource( "/2.png" ),
			new ImageResource( "/3.png" )
		};
	}

}
