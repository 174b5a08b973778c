/*
 * Tracks which numeric ids are active and holds fixed lookup tables, filled by the static
 * initializer before any method runs. A story key is mapped through KEY_GROUPS to a row of groups,
 * and setGroupEnabled or setGroupRangeEnabled hands that row to updateActiveIds, which appends it
 * to the shared activeIds array or strips it out. activeIds is null whenever nothing is active, so
 * readers must check for null. Two small helpers forward trigger lookups and create and start
 * worker threads.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import zalvario.Grid;
import zalvario.StepThread;

public final class GroupTable {
    public static int[] values;
    public static final int[][] EMPTY_ROWS;
    /**
     * Unsorted and may hold the same id more than once; after the first enable from null it is the
     * very array stored in groups, and later changes build new arrays rather than writing into it.
     */
    public static int[] activeIds;
    public static int[][] groups;
    // Preset rows of the appearance editor (DataTables.rowSets and songSets).
    public static int[][] firstRows;
    public static int[][] secondRows;
    // The group each story key (StepThread's keys 0..22) stands for; -1 where the table holds none.
    public static final int[] KEY_GROUPS = {0, 1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 14, 15, 16, 17, -1, 21, 22, 23, -1, 27, 29};
    // Tile atlas cuts, 5 ints per tile id n from 1 (manifest number, x, y, w, h); record 0 is unused.
    public static int[] fragments = {0, 0, 0, 0, 0, 0, 0, 0, 32, 16, 0, 32, 0, 32, 16, 0, 64, 0, 32, 16, 0, 96, 0, 32, 16,
            0, 128, 0, 32, 16, 0, 160, 0, 32, 16, 0, 192, 0, 32, 16, 0, 224, 0, 32, 16, 0, 256, 0, 32, 16, 0, 288, 0, 22, 36,
            0, 320, 0, 28, 18, 0, 352, 0, 26, 26, 0, 384, 0, 20, 26, 0, 416, 0, 12, 12, 0, 448, 0, 12, 12, 0, 480, 0, 12, 12,
            0, 512, 0, 14, 14, 0, 544, 0, 16, 16, 0, 576, 0, 28, 32};
    // Part rectangles in /manifest.png, 4 ints per part index (x, y, w, h).
    public static int[] partRects = {0, 0, 12, 12, 12, 0, 10, 12, 22, 0, 10, 10, 0, 12, 10, 12};

    static {
        int[] codes = {67, 68, 69, 70, 71, 72};
        int[] offsets = {0, 1, 2, 3, 4, 5};
        values = new int[26];
        int[] moreCodes = {107, 108, 109, 110, 111};
        // A shared zero-length array of rows.
        EMPTY_ROWS = new int[0][];
        firstRows = new int[][]{{112, 0, 0, 4, 0, -1, 35, -2, 17, -2, 29, 4},
                {113, 0, 0, 10, 0, -1, 1, -1, 2, -1, 4, -1, 35, -2, 36, -2, 37, -2, 38, -2, 17, -2, 29, 4},
                {114, 1, 4, 0, 1, 17, 1, 18, 2, 19, 1, 3, 28, -1, 17, -2, 29, 4},
                {115, 1, 4, 0, 2, 17, 2, 18, 3, 18, 3, 3, 28, -1, 17, -2, 29, 4},
                {116, 0, 0, 4, 0, -1, 1, -1, 17, -2, 29, 4}};
        secondRows = new int[][]{{117, 0, 0, 4, 14, -1, 13, -1, 25, -1, 48, -2},
                {118, 0, 0, 7, 14, -1, 13, -2, 25, -1, 48, -1, 26, -1, 12, -1, 5, -1},
                {119, 1, 0, 6, 12, -1, 13, -1, 14, -1, 25, -1, 48, -2, 5, -1},
                {120, 0, 0, 9, 5, -2, 6, -2, 12, -2, 13, -1, 14, -1, 25, -1, 26, -1, 48, -1, 33, -1},
                {121, 0, 2, 0, 1, 14, -1, 11, 5, -1, 6, -1, 41, -1, 12, -1, 13, -1, 14, -1, 25, -1, 26, -1, 33, -1, 48,
                -1, 32, -1},
                {122, 0, 2, 0, 1, 14, 2, 11, 5, -1, 12, -1, 13, -1, 14, -1, 25, -1, 26, -1, 48, -1, 32, -2, 41, -2, 33,
                -1, 6, -1},
                {123, 1, 3, 0, 1, 8, 3, 0, 10, 12, 5, -1, 6, -1, 41, -2, 13, -2, 14, -2, 25, -2, 26, -2, 48, -2, 33, -2,
                32, -2, 27, -1, 12, -1},
                {124, 0, 2, 0, 4, 8, 4, 12, 5, -1, 6, -1, 41, -1, 12, -1, 27, -1, 39, -1, 40, -1, 13, -2, 14, -2, 25,
                -2, 26, -2, 48, -2},
                {125, 0, 2, 0, 4, 8, 4, 8, 13, -2, 14, -2, 25, -2, 26, -2, 48, -2, 27, -1, 39, -1, 40, -1},
                {126, 0, 3, 0, 2, 0, 1, 14, 1, 9, 18, -2, 19, 0, 14, -1, 13, -1, 25, -1, 48, -1, 26, -1, 5, -1, 12, -1},
                {127, 1, 2, 0, 8, 8, 2, 9, 5, -1, 27, -1, 12, -2, 13, -2, 14, -2, 25, -2, 26, -2, 33, -2, 48, -2},
                {128, 1, 2, 8, 1, 0, 9, 9, 5, -1, 12, -2, 27, -1, 13, -2, 14, -2, 25, -2, 26, -2, 33, -2, 48, -2},
                {129, 1, 0, 3, 14, -1, 13, -1, 48, -2}, {130, 1, 0, 4, 14, -1, 13, -1, 25, -1, 48, -2},
                {131, 0, 2, 0, 5, 8, 5, 11, 27, -1, 5, -2, 6, -2, 12, -2, 13, -2, 14, -2, 25, -2, 26, -2, 32, -2, 48,
                -2, 33, -2}, {132, 1, 2, 0, 6, 8, 4, 1, 27, -1},
                {133, 1, 1, 0, 11, 6, 49, -2, 50, -1, 13, -1, 14, -1, 12, -1, 25, -1},
                {134, 2, 2, 0, 11, 0, 1, 11, 32, -2, 49, -2, 50, -1, 5, -1, 12, -1, 13, -1, 14, -1, 25, -1, 26, -1, 33,
                -1, 48, -1},
                {127, 2, 2, 8, 2, 0, 1, 10, 27, -1, 5, -1, 12, -2, 13, -2, 14, -2, 25, -2, 26, -2, 41, -1, 33, -2, 48,
                -2},
                {128, 2, 2, 0, 2, 8, 1, 10, 27, -1, 5, -1, 41, -1, 13, -2, 14, -2, 25, -2, 26, -2, 33, -2, 48, -2, 12,
                -1}};
        // Each row lists the ids enabled together for one group; KEY_GROUPS gives the group of each
        // key passed to setGroupEnabled. The ids run 0..96 with no repeats across rows.
        groups = new int[][]{{0, 1, 2}, {3, 4, 5, 6, 7, 8, 9, 10, 11}, {12, 13, 14, 15}, {16, 17, 18, 19},
                {20, 21, 22, 23, 24, 25}, {26}, {27, 28}, {29, 30, 31, 32, 33}, {34, 35, 36, 37, 38}, {39},
                {40, 41, 42}, {43, 44}, {45, 46}, {47, 48, 49}, {50, 51}, {52}, {53, 54, 55}, {56, 57, 58, 59, 60, 61},
                {62, 63, 64, 65}, {66, 67}, {68, 69, 70, 71, 72, 73, 74, 75}, {76}, {77, 78, 79}, {80, 81, 82},
                {83, 84, 85}, {86, 87, 88, 89, 90}, {91, 92, 93}, {94}, {95}, {96}};
    }

    /**
     * Passes all three arguments unchanged and returns whatever the lookup returns.
     */
    public static int lookupTrigger(int room, int object, int trigger) {
        return CodeLookup.lookupCode(room, object, trigger);
    }

    /**
     * The thread is started before it is returned, so the caller always receives a running worker.
     */
    public static StepThread startWorker(int kind, Grid callback) {
        StepThread worker = new StepThread(kind, callback);
        worker.start();
        return worker;
    }

    /**
     * With entering true the group's ids are appended, otherwise removed; for example key 8 maps
     * to group 9, so id 39 is added or dropped, while key 16 maps to -1 and does nothing.
     */
    public static void setGroupEnabled(int activationKey, boolean entering) {
        try {
            // A key outside 0..22, or one with no group, throws ArrayIndexOutOfBoundsException,
            // which is swallowed, so it changes nothing.
            updateActiveIds(groups[KEY_GROUPS[activationKey]], entering);
        } catch (Exception ignored) {
        }
    }

    /**
     * Applies setGroupEnabled to every key between the two bounds inclusive, in either argument
     * order; for example (5, 2) handles keys 2, 3, 4 and 5, and keys with no group are skipped
     * silently.
     */
    public static void setGroupRangeEnabled(int first, int second, boolean entering) {
        int start = first;
        int end = second;
        if (end < start) {
            // XOR swap of start and end without a temporary; it runs only when end is smaller, so
            // equal bounds are never swapped.
            start = start ^ end;
            end = end ^ start;
            start = start ^ end;
        }

        // Inclusive upper bound, so a range with first equal to second still handles that one key.
        for (int key = start; key <= end; ++key) {
            setGroupEnabled(key, entering);
        }
    }

    // Appends the given ids to the active list, or removes every occurrence of them.
    private static void updateActiveIds(int[] ids, boolean enabled) {
        if (ids == null) {
            return;
        }
        if (ids.length < 1) {
            return;
        }

        if (enabled) {
            // Nothing active yet, so the group's own array is adopted directly instead of being
            // copied.
            if (activeIds == null) {
                activeIds = ids;
                return;
            }

            // Enabling does not check for ids already present, so enabling the same group twice
            // lists its ids twice.
            int[] merged = new int[activeIds.length + ids.length];
            System.arraycopy(activeIds, 0, merged, 0, activeIds.length);
            System.arraycopy(ids, 0, merged, activeIds.length, ids.length);
            activeIds = merged;
            return;
        }

        if (activeIds == null) {
            return;
        }

        Vector remaining = new Vector();
        // Scans from the end, so the kept ids are collected in reverse order; for example removing
        // {26} from {0, 1, 2, 26} leaves {2, 1, 0}, and every copy of a removed id is dropped,
        // even if it was added twice.
        for (int i = activeIds.length - 1; i >= 0; --i) {
            boolean keep = true;
            for (int j = ids.length - 1; j >= 0; --j) {
                if (activeIds[i] == ids[j]) {
                    keep = false;
                    break;
                }
            }
            if (keep) {
                remaining.addElement(new Integer(activeIds[i]));
            }
        }

        // When every id was removed the list becomes null rather than an empty array, matching the
        // null start state that the enable branch checks for.
        if (remaining.size() < 1) {
            activeIds = null;
            return;
        }

        activeIds = new int[remaining.size()];
        Enumeration kept = remaining.elements();
        int index = 0;
        while (kept.hasMoreElements()) {
            activeIds[index] = ((Integer) kept.nextElement()).intValue();
            ++index;
        }
    }
}
