/*
 * Panel that draws its base content and then one optional badge image shared by all instances
 * through a static field. showBadge loads an animation into a fresh state and swaps it in.
 */
package zalvario;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.SceneRenderer;
import unnamed.Widget;
import unnamed.GfxContext;

public final class BadgeLayer extends Widget
{
	// The badge, if any.
	private static RasterFrame badge;

	public final void paint(GfxContext renderer)
	{
		super.paint (renderer);

		// Draw ourselves.  Then draw the badge, if there is one.
		if (badge == null) return;
		Image image = badge.image.getImage ();
		// The mirrored image is placed left of centre by its width plus the badge offset, one
		// pixel above the panel, using the image's height.
		int x = this.x + (width >> 1) - (image.getWidth () + badge.offsetX);
		int y = this.y - 1;
		renderer.graphics.drawRegion (image, 0, 0, image.getWidth (), image.getHeight (),						Sprite.TRANS_MIRROR, x, y, 0);
	}

	// Load the badge to show.
	public static void showBadge (CharacterDef which)
	{
		// The state is fully loaded before it is assigned, so paint never sees a half-loaded
		// badge.
		RasterFrame badge = new RasterFrame ();
		SceneRenderer.rasterizeCharacter (which, 1, 0, badge);
		BadgeLayer.badge = badge;
	}

}
