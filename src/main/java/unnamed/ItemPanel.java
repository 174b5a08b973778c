package unnamed;

public final class ItemPanel extends Widget
{

	private static Resource$Overlay overlay;
	private static Resource$Model background;


	public final void draw( Gfx g )
	{
		super.draw( g );
		if( background != null )
		{
			// The area is cleared only when a model is drawn on it.
			g.clearRect( posX, posY, width, height );
			ModelRenderer.draw( g, background, posX + 15, posY + 60, true );
		}
		if( overlay != null )
		{
			overlay.draw( g.graphics, posX + 130, posY + 15 );
		}
	}

	public static void setOverlay( Resource$Overlay item )
	{
		overlay = item;
		// Type 2 shows the player's own model; every other type takes the Library model for that
		// type.
		if( overlay.type == 2 )
		{
			background = Player.model;
		}
		else
		{
			background = Library.getModel( overlay.type );
		}
	}

}
