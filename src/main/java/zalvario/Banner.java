/*
 * Paints animation entry 0 from Resources with frame forced to 1 on every call, centred
 * horizontally and 5 pixels above the bottom.
 */
package zalvario;

import unnamed.Animation;
import unnamed.Panel;
import unnamed.Renderer;

public final class Banner extends Panel {
	private int state;
	private int frame;

	public final void paint(Renderer renderer)
	{
		frame = 1;
		state = 0;
		renderer.setClip (x, y, width, height);

		Animation.draw (renderer, frame, 0, Resources.animations[0].first, Resources.animations[0].last,
							   x + (width >> 1),
						   y + height - 5, true);

	}
}
