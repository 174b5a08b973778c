package unnamed;

import zalvario.CharacterDef;
import zalvario.Game;

public final class ItemPanel extends Widget
{

	private static CharacterDef overlay;
	private static CharacterDef background;


	public final void paint( GfxContext g )
	{
		super.paint( g );
		// The preview is drawn by the room's character renderer, which draws on a GraphicsWrapper.
		GraphicsWrapper wrapper = new GraphicsWrapper();
		wrapper.graphics = g.graphics;
		if( background != null )
		{
			// The area is cleared only when a model is drawn on it.
			g.fillRect( x, y, width, height );
			SceneRenderer.paintAnimFrame( wrapper, 1, 0, background.partIndices, background.paletteRows, x + 15, y + 60, true );
		}
		if( overlay != null )
		{
			SceneRenderer.paintAnimFrame( wrapper, 1, 0, overlay.partIndices, overlay.paletteRows, x + 130, y + 15, true );
		}
	}

	public static void setOverlay( CharacterDef item )
	{
		overlay = item;
		// Type 2 shows the player's own model; every other type takes the Library model for that
		// type.
		if( overlay.index == 2 )
		{
			background = Game.playerCharacter;
		}
		else
		{
			background = Game.getCharacter( overlay.index );
		}
	}

	/**
	 * Scrolls the preview. No other file shows what a scroll step does, so it does nothing.
	 */
	public static void scrollPreview( int step )
	{
	}

}
