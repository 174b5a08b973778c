package unnamed;

/**
 * Builds the register array and the 256-entry note table for synth channel 2 from a preset and two
 * pattern entries, then previews them.
 */
public final class SoundConfigMenu extends Screen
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

		SoundChip.writeRegister(47, 0);

		if (i == 0)	SoundChip.loadTable(47, SoundData.patchTable, 8, 15);
		else SoundChip.loadTable(47, SoundData.patchTable, 17, 13);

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
			SoundChip.writeRegister(47, 12);
			SoundChip.writeRegister(48, 2);
			SoundChip.writeRegister(50, 5);
			SoundChip.writeRegister(51, 8);
			SoundChip.writeRegister(52, 0);
			SoundChip.writeRegister(54, 1);
			SoundChip.writeRegister(55,5);
			SoundChip.writeRegister(56,5);

			// store values in our instance variables
			this.setWave(12);
			this.setEnvelope(2);
			this.setPatternA(5);
			this.setPatternB(1);
		} else {
			// set command values
			SoundChip.writeRegister(47, 1);
			SoundChip.writeRegister(48, 2);
			SoundChip.writeRegister(50, 2);
			SoundChip.writeRegister(51, 10);
			SoundChip.writeRegister(52, 0);
			SoundChip.writeRegister(54, 3);
			SoundChip.writeRegister(55,4);
			SoundChip.writeRegister(56,2);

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
		waveIndex = SoundData.waveTable[i + (presetIndex == 0 ? 8 : 17)];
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
		soundRegisters = new int[SynthData.registerDefaults.length];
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
		if (SoundData.patternBTable.length <= 0)
			return;

		// read command and note counts of the pattern B entry
		int commands = SoundData.patternBTable[patternB][2];
		int notes = SoundData.patternBTable[patternB][3 + (commands * 2)];

		// extract pattern commands from pattern B
		for (int j = 3; j < 3+(commands*2); j += 2) {
			soundRegisters[SoundData.patternBTable[patternB][j]] = SoundData.patternBTable[patternB][j + 1];
		}

		// extract pattern notes from pattern B
		for (int j = 4 + (commands * 2); j < 4 + (commands * 2) + (notes * 2); j += 2) {
			// -1: taken from register 55
			if(SoundData.patternBTable[patternB][j + 1] == -1) {
				// -1 and -2 read the chip register at rebuild time, plus 4.
				noteTable[SoundData.patternBTable[patternB][j]] = SoundChip.readRegister(55) + 4;
			}

			// -2: taken from register 56
			else if(SoundData.patternBTable[patternB][j + 1] == -2) {
				noteTable[SoundData.patternBTable[patternB][j]] = SoundChip.readRegister(56) + 4;
			}

			// literal value
			else {
				noteTable[SoundData.patternBTable[patternB][j]] = SoundData.patternBTable[patternB][j + 1];
			}
		}

		// no pattern data loaded?
		if (SoundData.patternATable.length <= 0)
			return;

		// read command and note counts of the pattern A entry
		commands = SoundData.patternATable[patternA][2];
		notes = SoundData.patternATable[patternA][3 + (commands * 2)];

		// extract pattern commands from pattern A
		for (int j = 3; j < 3+(commands*2); j += 2) {
			soundRegisters[SoundData.patternATable[patternA][j]] = SoundData.patternATable[patternA][j + 1];
		}

		// extract pattern notes from pattern A
		for (int j = 4 + (commands * 2); j < 4 + (commands * 2) + (notes * 2); j += 2) {
			// -1: taken from register 51
			if(SoundData.patternATable[patternA][j + 1] == -1) {
				noteTable[SoundData.patternATable[patternA][j]] = SoundChip.readRegister(51) + 4;
			}

			// -2: taken from register 52
			else if(SoundData.patternATable[patternA][j + 1] == -2) {
				noteTable[SoundData.patternATable[patternA][j]] = SoundChip.readRegister(52) + 4;
			}

			// literal value
			else {
				noteTable[SoundData.patternATable[patternA][j]] = SoundData.patternATable[patternA][j + 1];
			}
		}

		// apply the tables to channel 2 and start it
		SynthData.channels[2].noteTable = noteTable;
		SynthData.channels[2].soundRegisters = soundRegisters;
		SynthData.startChannel(2, 0, presetIndex);

		// copy note 11 of channel 2 into channels 8 and 9
		int key = SynthData.channels[2].noteTable[11];

		SynthData.channels[8].noteTable[11] = key;
		SynthData.channels[8].noteTable[7] = key;
		SynthData.channels[8].noteTable[24] = key;
		SynthData.channels[8].noteTable[26] = key;
		SynthData.channels[8].noteTable[33] = key;
		SynthData.channels[8].noteTable[6] = key;
		SynthData.channels[8].noteTable[2] = key;
		SynthData.channels[8].noteTable[4] = key;

		SynthData.channels[9].noteTable[11] = key;
		SynthData.channels[9].noteTable[7] = key;
		SynthData.channels[9].noteTable[24] = key;
	}

	public final void paint(GraphicsContext graphics)
	{
		// Forced every frame, so outside writes to playing and pan only last until the next paint.
		this.playing = 1;
		this.pan = 0;

		// set clip from current widget
		graphics.setClip(this.x, this.y, this.width, this.height);

		// render the preview from the current tables
		SoundRenderer.render(graphics, this.playing, this.pan, soundRegisters, noteTable, this.x + (this.width >> 1), (this.y + this.height) - 5, true);
	}
}
