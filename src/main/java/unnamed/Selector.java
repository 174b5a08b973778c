package unnamed;

import zalvario.Game;

/**
 * Always paints the player's figure with animation 1 and frame 0, centered near the bottom of its
 * own area.
 */
public final class Selector extends ScreenObject {
    public int frame;
    public int anim;

    public final void draw(GraphicsWrapper gfx) {
        anim = 1;
        frame = 0;
        gfx.setClip(x, y, width, height);
        SceneRenderer.paintAnimFrame(gfx, anim, frame,
                Game.characters[0].partIndices,
                Game.characters[0].paletteRows,
                x + (width >> 1), y + height - 5, true);
    }
}
