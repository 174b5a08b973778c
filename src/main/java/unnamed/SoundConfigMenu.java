package unnamed;

/**
 * Builds the register array and the 256-entry note table for synth channel 2 from a preset and two
 * pattern entries, then previews them.
 */
public final class SoundConfigMenu extends ScreenObject
{
	public static SoundConfigMenu instance; /* static reference to instance */
	
	private int[] soundRegisters;
	private int[] noteTable;
	private int[] presets = new int[0];
	private int presetIndex;
	private int waveIndex;
	private int envelopeIndex;
	private int volumeLevel;
	private int patternA;
	private int patternB;
	public int pan;
	public int playing;

	public SoundConfigMenu()
	{
		instance = this; /* init */
	}

	public final void setPatternA(int i) {
		patternA = i;
		rebuildRegisters();
	}
	public final void setPatternB(int i) {
		patternB = i;
		rebuildRegisters();
	}

	public final void setPreset(int i) {
		// presetIndex is set first because setWave below reads it to choose the 8 or 17 table
		// offset.
		presetIndex = i;

		MosaicTile.setFrame(47, 0);

		if (i == 0)	MosaicTile.setFrameData(47, DataTables.palettes, 8, 15);
		else MosaicTile.setFrameData(47, DataTables.palettes, 17, 13);

		// Register/value pairs (register 4, 0, 3, 5, 2). rebuildRegisters applies them before the
		// wave and patterns, so those can override them.
		presets = new int[10];
		presets[0] = 4;
		presets[1] = i;
		presets[2] = 0;
		presets[3] = i == 0 ? 0 : 5;
		presets[4] = 3;
		presets[5] = i;
		presets[6] = 5;
		presets[7] = i;
		presets[8] = 2;
		presets[9] = i;

		if (presetIndex == 1) {
			// set command values
			MosaicTile.setFrame(47, 12);
			MosaicTile.setFrame(48, 2);
			MosaicTile.setFrame(50, 5);
			MosaicTile.setFrame(51, 8);
			MosaicTile.setFrame(52, 0);
			MosaicTile.setFrame(54, 1);
			MosaicTile.setFrame(55,5);
			MosaicTile.setFrame(56,5);

			// store values in our instance variables
			this.setWave(12);
			this.setEnvelope(2);
			this.setPatternA(5);
			this.setPatternB(1);
		} else {
			// set command values
			MosaicTile.setFrame(47, 1);
			MosaicTile.setFrame(48, 2);
			MosaicTile.setFrame(50, 2);
			MosaicTile.setFrame(51, 10);
			MosaicTile.setFrame(52, 0);
			MosaicTile.setFrame(54, 3);
			MosaicTile.setFrame(55,4);
			MosaicTile.setFrame(56,2);

			// store values in our instance variables
			this.setWave(1);
			this.setEnvelope(2);
			this.setPatternA(2);
			this.setPatternB(3);
		}

		this.rebuildRegisters();
	}

	/* sets the playing wave */
	public final void setWave(int i) {
		// Stores the table entry, not i.
		waveIndex = DataTables.patchValues[i + (presetIndex == 0 ? 8 : 17)];
		rebuildRegisters();
	}

	/* value stored in register 35 for the given wave index */
	private static int noteForWave(int waveIndex) {
		switch(waveIndex) {
			case 2: return 10;
			case 28: return 3;
			case 18: return 3;
			case 3: return 3;
			case 26: return 22;
			case 14: return 3;
			case 19: return 1;
			case 17: return 9;
			case 23: return 20;
			case 27: return 19;
			case 7: return 10;
			case 24: return 11;
			case 9: return 17;
			case 1: return 16;
			case 11: return 21;
			case 29: return 11;
			case 20: return 2;
			case 16: return 22;
			case 31: return 7;
			case 25: return 12;
			case 33: return 20;
			case 32: return 22;
		}
		return 0;
	}

	/* sets the envelope to play */
	public final void setEnvelope(int i) {
		// Stored one above the argument, so setEnvelope(2) gives 3. setVolume works the same way.
		envelopeIndex = i + 1;
		rebuildRegisters();
	}

	/* sets the volume */
	public final void setVolume(int i) {
		volumeLevel = i + 1;
		rebuildRegisters();
	}

	public final void rebuildRegisters() {
		// Fresh arrays on every rebuild, so nothing carries over from the previous preset. Every
		// note defaults to volumeLevel.
		soundRegisters = new int[GameData.frames.length];
		noteTable = new int[256];

		for (int i = 0; i < noteTable.length; i++) {
			noteTable[i] = volumeLevel;
		}
		noteTable[3] = 12;

		// apply the preset's register/value pairs
		for (int i = 0; i < presets.length; i+=2) {
			soundRegisters[presets[i]] = presets[i + 1];
		}

		// set wave
		soundRegisters[1] = waveIndex;
		soundRegisters[35] = noteForWave(waveIndex);

		// set envelope
		noteTable[8] = envelopeIndex;

		// no pattern data loaded?
		if (DataTables.rowSets.length <= 0)
			return;

		// read command and note counts of the pattern B entry
		int commands = DataTables.rowSets[patternB][2];
		int notes = DataTables.rowSets[patternB][3 + (commands * 2)];

		// extract pattern commands from pattern B
		for (int j = 3; j < 3+(commands*2); j += 2) {
			soundRegisters[DataTables.rowSets[patternB][j]] = DataTables.rowSets[patternB][j + 1];
		}

		// extract pattern notes from pattern B
		for (int j = 4 + (commands * 2); j < 4 + (commands * 2) + (notes * 2); j += 2) {
			// -1: taken from register 55
			if(DataTables.rowSets[patternB][j + 1] == -1) {
				// -1 and -2 read the chip register at rebuild time, plus 4.
				noteTable[DataTables.rowSets[patternB][j]] = MosaicTile.getFrame(55) + 4;
			}

			// -2: taken from register 56
			else if(DataTables.rowSets[patternB][j + 1] == -2) {
				noteTable[DataTables.rowSets[patternB][j]] = MosaicTile.getFrame(56) + 4;
			}

			// literal value
			else {
				noteTable[DataTables.rowSets[patternB][j]] = DataTables.rowSets[patternB][j + 1];
			}
		}

		// no pattern data loaded?
		if (DataTables.songSets.length <= 0)
			return;

		// read command and note counts of the pattern A entry
		commands = DataTables.songSets[patternA][2];
		notes = DataTables.songSets[patternA][3 + (commands * 2)];

		// extract pattern commands from pattern A
		for (int j = 3; j < 3+(commands*2); j += 2) {
			soundRegisters[DataTables.songSets[patternA][j]] = DataTables.songSets[patternA][j + 1];
		}

		// extract pattern notes from pattern A
		for (int j = 4 + (commands * 2); j < 4 + (commands * 2) + (notes * 2); j += 2) {
			// -1: taken from register 51
			if(DataTables.songSets[patternA][j + 1] == -1) {
				noteTable[DataTables.songSets[patternA][j]] = MosaicTile.getFrame(51) + 4;
			}

			// -2: taken from register 52
			else if(DataTables.songSets[patternA][j + 1] == -2) {
				noteTable[DataTables.songSets[patternA][j]] = MosaicTile.getFrame(52) + 4;
			}

			// literal value
			else {
				noteTable[DataTables.songSets[patternA][j]] = DataTables.songSets[patternA][j + 1];
			}
		}

		// apply the tables to channel 2 and start it
		GameData.statSets[2].paletteRows = noteTable;
		GameData.statSets[2].partIndices = soundRegisters;
		GameData.setStat(2, 0, presetIndex);

		// copy note 11 of channel 2 into channels 8 and 9
		int key = GameData.statSets[2].paletteRows[11];

		GameData.statSets[8].paletteRows[11] = key;
		GameData.statSets[8].paletteRows[7] = key;
		GameData.statSets[8].paletteRows[24] = key;
		GameData.statSets[8].paletteRows[26] = key;
		GameData.statSets[8].paletteRows[33] = key;
		GameData.statSets[8].paletteRows[6] = key;
		GameData.statSets[8].paletteRows[2] = key;
		GameData.statSets[8].paletteRows[4] = key;

		GameData.statSets[9].paletteRows[11] = key;
		GameData.statSets[9].paletteRows[7] = key;
		GameData.statSets[9].paletteRows[24] = key;
	}

	public final void draw(GraphicsWrapper graphics)
	{
		// Forced every frame, so outside writes to playing and pan only last until the next paint.
		this.playing = 1;
		this.pan = 0;

		// set clip from current widget
		graphics.setClip(this.x, this.y, this.width, this.height);

		// render the preview from the current tables
		SceneRenderer.paintAnimFrame(graphics, this.playing, this.pan, soundRegisters, noteTable, this.x + (this.width >> 1), (this.y + this.height) - 5, true);
	}
}
