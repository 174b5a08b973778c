package unnamed;

/**
 * The appearance editor's tables (SettingsScreen). The preset rows are the ones GroupTable builds;
 * the palettes and patch values have no data anywhere, so those arrays are empty.
 */
public final class DataTables
{
    public static int[] palettes = new int[0];
    public static int[] patchValues = new int[0];
    public static int[][] rowSets = GroupTable.firstRows;
    public static int[][] songSets = GroupTable.secondRows;
}
