/*
 * Paints the first character with animation 1 and frame 0 on every call, centred
 * horizontally and 5 pixels above the bottom.
 */
package zalvario;

import unnamed.SceneRenderer;
import unnamed.Widget;
import unnamed.GfxContext;
import unnamed.GraphicsWrapper;

public final class Banner extends Widget {
	private int state;
	private int anim;

	public final void paint(GfxContext renderer)
	{
		anim = 1;
		state = 0;
		renderer.setClip (x, y, width, height);

		// The room's character renderer draws on a GraphicsWrapper.
		GraphicsWrapper wrapper = new GraphicsWrapper ();
		wrapper.graphics = renderer.graphics;
		SceneRenderer.paintAnimFrame (wrapper, anim, 0, Game.characters[0].partIndices, Game.characters[0].paletteRows,
							   x + (width >> 1),
						   y + height - 5, true);

	}
}
