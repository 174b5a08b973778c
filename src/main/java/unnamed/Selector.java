package unnamed;

/**
 * Always paints the effect with mode 1 and phase 0, centered near the bottom of its own area.
 */
public final class Selector extends Widget {
    public int phase;
    public int mode;

    public final void paint(GfxContext gfx) {
        mode = 1;
        phase = 0;
        gfx.setClip(x, y, width, height);
        EffectSpawner.spawn(gfx, mode, phase,
                ItemTable.entries[0].sourceX,
                ItemTable.entries[0].sourceY,
                x + (width >> 1), y + height - 5, true);
    }
}
