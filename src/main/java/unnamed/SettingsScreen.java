/*
 * Builds two arrays that alter how an animation frame is drawn: a 256-entry table installed as
 * paletteRows and a mapping sized to GameData.frames installed as partIndices. Their contents come
 * from the mode, patch, bank and level and from one row each of DataTables.rowSets and songSets;
 * the arrays go onto GameData.statSets[2], and draw paints frame 0 of animation 1 with them. Each
 * setter stores its value and calls refresh, which rebuilds both arrays from scratch. setMode also
 * loads palette data and MosaicTile frames, then sets defaults through the other setters. Until
 * setMode runs, config is empty and refresh writes no config pairs.
 */
package unnamed;

public final class SettingsScreen extends ScreenObject
    //Takes palette data and modifies some colours before drawing.
{
    //There can be only one.
    public static SettingsScreen instance;

    /**
     * Indexed by frame number and rebuilt on every refresh.
     */
    private int[] mapping;
    /**
     * Every entry starts at level; chosen entries are then overwritten by fixed values, the bank
     * and the row and song data.
     */
    private int[] table;
    /**
     * Starts empty, so a refresh before setMode writes no pairs.
     */
    private int[] config = new int[0];

    private int mode;
    private int patch;
    private int bank;
    private int level;
    private int songIndex;
    private int rowIndex;

    /**
     * draw overwrites both fields on every call, with anim set to 1 and frame to 0.
     */
    public int frame;
    public int anim;

    public SettingsScreen()
    {
        instance = this;
    }

    /**
     * Selects the row of DataTables.songSets that refresh applies last.
     */
    public final void setSong(int songIndex)
    {
        this.songIndex = songIndex;
        refresh();
    }

    /**
     * Selects the row of DataTables.rowSets that refresh applies before the song row.
     */
    public final void setRow(int rowIndex)
    {
        this.rowIndex = rowIndex;
        refresh();
    }

    public final void setMode(int theMode)
    {
        // mode is stored first because setPatch, called below, reads it to choose its offset.
        mode = theMode;

        //Switch in the correct palette.
        MosaicTile.setFrame(48, 0);
        // Any mode other than 0 takes the second set of palette arguments here, but it gets the
        // mode-0 defaults further down unless it is exactly 1.
        if (theMode == 0)
        {
            MosaicTile.setFrameData(48, DataTables.palettes, 8, 15);
        }
        else
        {
            MosaicTile.setFrameData(48, DataTables.palettes, 17, 13);
        }

        //Pairs of (mapping slot, value).
        config = new int[10];
        // For mode 1, slots 4, 3, 5 and 2 get 1 and slot 0 gets 5; for mode 0, all five slots get
        // 0.
        config[0] = 4;
        config[1] = theMode;
        config[2] = 0;
        config[3] = theMode == 0 ? 0 : 5;
        config[4] = 3;
        config[5] = theMode;
        config[6] = 5;
        config[7] = theMode;
        config[8] = 2;
        config[9] = theMode;

        // The MosaicTile frames set here are the ones refresh reads for its -1 and -2 markers (52,
        // 53, 56 and 57). Each setter below refreshes, and one more refresh follows.
        if (mode == 1)
        {
            MosaicTile.setFrame(48, 12);
            MosaicTile.setFrame(49, 2);
            MosaicTile.setFrame(51, 5);
            MosaicTile.setFrame(52, 8);
            MosaicTile.setFrame(53, 0);
            MosaicTile.setFrame(55, 1);
            MosaicTile.setFrame(56, 5);
            MosaicTile.setFrame(57, 5);
            setPatch(12);
            setBank(2);
            setSong(5);
            setRow(1);
        }
        else
        {
            MosaicTile.setFrame(48, 1);
            MosaicTile.setFrame(49, 2);
            MosaicTile.setFrame(51, 2);
            MosaicTile.setFrame(52, 10);
            MosaicTile.setFrame(53, 0);
            MosaicTile.setFrame(55, 3);
            MosaicTile.setFrame(56, 4);
            MosaicTile.setFrame(57, 2);
            setPatch(1);
            setBank(2);
            setSong(2);
            setRow(3);
        }
        refresh();
    }

    public final void setPatch(int value)
    {
        // The argument is an offset into DataTables.patchValues that starts at 8 in mode 0 and at
        // 17 otherwise, so setPatch(12) in mode 1 reads patchValues[29].
        patch = DataTables.patchValues[value + (mode == 0 ? 8 : 17)];
        refresh();
    }

    /**
     * Any value not listed, negatives included, gives 0. Several values share a result; for
     * example 3, 14, 18 and 28 all give 3.
     */
    private static int lookupIndex(int patchIndex)
    //Maps a patch value to the value stored in mapping slot 35.
    {
        switch (patchIndex)
        {
            case 1:
                return 16;
            case 2:
                return 10;
            case 3:
                return 3;
            case 7:
                return 10;
            case 9:
                return 17;
            case 11:
                return 21;
            case 14:
                return 3;
            case 16:
                return 22;
            case 17:
                return 9;
            case 18:
                return 3;
            case 19:
                return 1;
            case 20:
                return 2;
            case 23:
                return 20;
            case 24:
                return 11;
            case 25:
                return 12;
            case 26:
                return 22;
            case 27:
                return 19;
            case 28:
                return 3;
            case 29:
                return 11;
            case 31:
                return 7;
            case 32:
                return 22;
            case 33:
                return 20;
        }

        return 0;
    }

    public final void setBank(int value)
    {
        // Stored one higher than the argument, so setBank(2) writes 3 into table entry 8.
        bank = value + 1;
        refresh();
    }

    public final void setLevel(int value)
    {
        // Stored one higher than the argument; setMode never calls this, so level stays 0, and the
        // table starts all zeros, until it is called.
        level = value + 1;
        refresh();
    }

    /**
     * Updates internal parameters if necessary.
     */
    public final void refresh()
    {
        //These arrays are used to modify the look of sprites.
        mapping = new int[GameData.frames.length];
        // New arrays are made on every call, so entries written for an earlier row or song never
        // carry over.
        table = new int[256];
        for (int i = 0; i < table.length; i++)
        {
            table[i] = level;
        }

        // Entry 3 is fixed at 12 and entry 8 gets the bank, but the row and song data applied
        // later can overwrite either.
        table[3] = 12;
        for (int i = 0; i < config.length; i += 2)
        {
            mapping[config[i]] = config[i + 1];
        }

        // Written after the config pairs, so slots 1 and 35 always take the patch values over any
        // config pair aimed at them.
        mapping[1] = patch;
        mapping[35] = lookupIndex(patch);
        table[8] = bank;
        // With no row sets, the method returns before the song data and before installing
        // anything, so statSets[2] keeps its earlier arrays.
        if (DataTables.rowSets.length <= 0)
        {
            return;
        }

        //Now take the colour table calculated above and modify it...
        int k = DataTables.rowSets[rowIndex][2];
        // A rowSets row holds a count k at index 2, then k (mapping slot, value) pairs from index
        // 3, then a count j, then j (table entry, value) pairs. For example, k = 1 puts one pair
        // at 3 and 4, j at 5 and the table pairs from 6.
        int j = DataTables.rowSets[rowIndex][3 + k * 2];
        for (int i = 3; i < 3 + k * 2; i += 2)
        {
            mapping[DataTables.rowSets[rowIndex][i]] = DataTables.rowSets[rowIndex][i + 1];
        }
        for (int i = 4 + k * 2; i < 4 + k * 2 + j * 2; i += 2)
        {
            // -1 and -2 are markers, not values: they store MosaicTile frame 56 or 57 plus 4, and
            // setMode sets both frames.
            if (DataTables.rowSets[rowIndex][i + 1] == -1)
            {
                table[DataTables.rowSets[rowIndex][i]] = MosaicTile.getFrame(56) + 4;

            }
            else if (DataTables.rowSets[rowIndex][i + 1] == -2)
            {
                table[DataTables.rowSets[rowIndex][i]] = MosaicTile.getFrame(57) + 4;
            }
            else
            {
                table[DataTables.rowSets[rowIndex][i]] = DataTables.rowSets[rowIndex][i + 1];
            }
        }
        // An empty songSets also returns early; the row data has then only reached the local
        // arrays, not GameData.
        if (DataTables.songSets.length <= 0)
        {
            return;
        }

        // Song rows use the rowSets layout and are applied after them, so a song value wins where
        // both name the same slot or entry. Their markers read frames 52 and 53 instead.
        k = DataTables.songSets[songIndex][2];
        j = DataTables.songSets[songIndex][3 + k * 2];
        for (int i = 3; i < 3 + k * 2; i += 2)
        {
            mapping[DataTables.songSets[songIndex][i]] = DataTables.songSets[songIndex][i + 1];
        }
        for (int i = 4 + k * 2; i < 4 + k * 2 + j * 2; i += 2)
        {
            if (DataTables.songSets[songIndex][i + 1] == -1)
            {
                table[DataTables.songSets[songIndex][i]] = MosaicTile.getFrame(52) + 4;
            }
            else if (DataTables.songSets[songIndex][i + 1] == -2)
            {
                table[DataTables.songSets[songIndex][i]] = MosaicTile.getFrame(53) + 4;
            }
            else
            {
                table[DataTables.songSets[songIndex][i]] = DataTables.songSets[songIndex][i + 1];
            }
        }

        // Both arrays are assigned by reference, so statSets[2] shares them until the next refresh
        // replaces them.
        GameData.statSets[2].paletteRows = table;
        GameData.statSets[2].partIndices = mapping;

        GameData.setStat(2, 0, mode);

        //Copy entry 11 of set 2 into several entries of sets 8 and 9.
        int color = GameData.statSets[2].paletteRows[11];
        // The value is read back through statSets[2], which now holds this table, and written in
        // place, so sets 8 and 9 must already have paletteRows arrays.
        GameData.statSets[8].paletteRows[11] = color;
        GameData.statSets[8].paletteRows[7] = color;
        GameData.statSets[8].paletteRows[24] = color;
        GameData.statSets[8].paletteRows[26] = color;
        GameData.statSets[8].paletteRows[33] = color;
        GameData.statSets[8].paletteRows[6] = color;
        GameData.statSets[8].paletteRows[2] = color;
        GameData.statSets[8].paletteRows[4] = color;
        GameData.statSets[9].paletteRows[11] = color;
        GameData.statSets[9].paletteRows[7] = color;
        GameData.statSets[9].paletteRows[24] = color;
    }

    /**
     * Draws content.
     */
    public final void draw(GraphicsWrapper g)
    {
        // These fixed values mean anything written to anim or frame elsewhere has no effect on
        // drawing. The frame is anchored at the horizontal centre, 5 pixels above the bottom.
        anim = 1;
        frame = 0;
        g.setClip(x, y, width, height);
        SceneRenderer.paintAnimFrame(g, anim, frame, mapping, table, x + (width >> 1), y + height - 5, true);
    }
}
