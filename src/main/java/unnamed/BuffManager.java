/*
 * Keeps a small list of effects, each with a value that counts down toward zero, and shows them as
 * a timed panel. add feeds addOrUpdate, which merges repeats of an effect id into one slot.
 * runWithCallback opens the panel and may block while calling the listener. paint decays the
 * values, draws one row per slot and closes the panel through reset once expiresAt has passed.
 * instance points at the panel loaded last.
 */
package unnamed;

import java.io.IOException;

import zalvario.CharacterDef;
import zalvario.StepThread;

public final class BuffManager extends ScreenObject {
    public static BuffManager instance;
    public int bonusOffset;
    private int count;
    /**
     * Parallel arrays of 8 slots, all indexed by slot; only the first count entries are live.
     */
    private CharacterDef[] owners;
    private int[] effectIds;
    private int[] values;
    private int[] directions;
    private int[] durations;

    private long expiresAt;
    private long nextTick;
    private long nextBlink;

    public final void load(DataReader r) throws IOException {
        super.load(r);
        instance = this;
        owners = new CharacterDef[8];
        effectIds = new int[8];
        values = new int[8];
        directions = new int[8];
        durations = new int[8];
        reset();
    }

    /**
     * Clears only an active panel; on an inactive one, count and bonusOffset keep their values.
     */
    public final void reset() {
        if (!super.visible) {
            return;
        }
        super.visible = false;
        bonusOffset = 0;
        count = 0;
    }

    public final void runWithCallback(StepThread listener) {
        if (count <= 0) {
            return;
        }
        super.visible = true;
        // The panel stays up one second plus half a second per entry, so 3 entries give 2500 ms.
        expiresAt = 1000 + 500 * count + System.currentTimeMillis();
        // Blocks, ticking the listener until the panel closes itself
        if (listener != null) {
            // The loop ends only once active turns false, which paint does through reset after
            // expiresAt; a null listener returns at once.
            while (super.visible) {
                listener.awaitSignal();
            }
        }
    }

    public final void add(CharacterDef owner, int id, int value) {
        addOrUpdate(owner, id, value);
    }

    private void addOrUpdate(CharacterDef owner, int effectId, int value) {
        for (int i = 0; i < count; i++) {
            if (effectIds[i] == effectId) {
                if (effectId == 29) {
                    bonusOffset = MathUtil.clamp(value, -4, 4);
                    value *= 2;
                }
                int delta = GameData.adjustStat(owner, effectId, value);
                values[i] += delta;
                // directions keeps the sign of the total as -1, 0 or 1. durations sets the decay
                // step: 100 ms while the total is below 10 and 50 ms from 10 up, so large values
                // drain faster.
                directions[i] = MathUtil.clamp(values[i], -1, 1);
                durations[i] = values[i] < 10 ? 100 : 50;
                return;
            }
        }
        // A new id that arrives when all 8 slots are taken is dropped, and compute is not called
        // for it.
        if (count >= 8) {
            return;
        }
        if (effectId == 29) {
            // For id 29, bonusOffset takes the raw value limited to -4..4, and the value passed on
            // is doubled; 7 gives bonusOffset 4 and passes 14.
            bonusOffset = MathUtil.clamp(value, -4, 4);
            value *= 2;
        }
        int delta = GameData.adjustStat(owner, effectId, value);
        // Effect 29 is applied but not listed in the panel
        if (effectId == 29) {
            return;
        }
        owners[count] = owner;
        effectIds[count] = effectId;
        values[count] = delta;
        directions[count] = MathUtil.clamp(values[count], -1, 1);
        durations[count] = values[count] < 10 ? 100 : 50;
        count++;
    }

    public final void draw(GraphicsWrapper canvas) {
        if (!super.visible || GameData.paused) {
            return;
        }
        if (expiresAt > 0L && expiresAt < System.currentTimeMillis()) {
            reset();
            return;
        }
        // Effect.frame toggles between 0 and 4 every 200 ms; any other value is left as it is.
        if (nextBlink < System.currentTimeMillis()) {
            nextBlink = System.currentTimeMillis() + 200L;
            if (CharacterDef.layout == 0) {
                CharacterDef.layout = 4;
            } else if (CharacterDef.layout == 4) {
                CharacterDef.layout = 0;
            }
        }
        long now = System.currentTimeMillis();
        height = 0;
        // Because nextTick is shared, at most one slot loses a step per interval. The first
        // nonzero slot met, scanning from the last, takes the step and pushes nextTick forward, so
        // with values 5 and -2 and a 100 ms step only the later slot changes in a pass.
        for (int i = count; i-- > 0;) {
            if (values[i] != 0 && nextTick <= now) {
                values[i] -= (values[i] > 0 ? 1 : -1);
                nextTick = now + durations[i];
            }
            // Each row is drawn below the previous one by the height that draw returns, so height
            // ends as the total.
            height += owners[i].draw(canvas, absX, absY + height, effectIds[i], values[i], directions[i]);
        }
        width = 103;
        height--;
        drawFocusFrame(canvas.graphics);
        GraphicsWrapper.flush();
    }
}
