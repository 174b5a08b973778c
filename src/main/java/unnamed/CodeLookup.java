/*
 * Resolves a numeric code from three int selectors by consulting the ids held in
 * GroupTable.activeIds, which is only read here. lookupCode walks that array backward and hands
 * each id to a switch whose arm tests one fixed combination of the selectors; the first arm that
 * matches returns its constant. Because the walk is backward, an id placed later in the array
 * overrides any earlier id whose condition also matches. Nothing is stored between calls, so the
 * result depends only on the arguments and on the array contents at the moment of the call.
 */
package unnamed;

/**
 * Maps a combination of three parameters to a code, depending on which
 * group ids are currently active.
 *
 * The active group ids are scanned from the last entry to the first; the
 * first group whose condition matches the parameters decides the result.
 * Any exception during the scan yields -1.
 */
public final class CodeLookup {
	/**
	 * Looks up a code based on the specified parameters.
	 * @param tidx	first selector value
	 * @param hidx	second selector value
	 * @param slot	third selector value
	 * @return		the matching code, or -1 if none is found
	 */
	public static int lookupCode(int tidx, int hidx, int slot) {
		// The try wraps the whole scan, so a null GroupTable.activeIds, or any other Exception
		// thrown while reading it, ends in the -1 of the catch instead of reaching the caller.
		try {
			// Starting at length - 1 gives later entries priority. Example: with activeIds {0, 11}
			// and arguments (2, 7, 1), index 1 holds id 11, which needs tidx 2 and slot 1, so 60
			// is returned. Id 0 would give 6 for the same input, but it is never examined. An
			// empty array skips the loop entirely.
			for(int i = GroupTable.activeIds.length - 1; i >= 0; --i) {
				// An arm returns only on a match. Otherwise its break leaves the switch, and the
				// loop moves on to the next earlier id. Ids with no arm, such as negative values
				// or values above 96, pass through the switch with no effect.
				switch(GroupTable.activeIds[i]) {
					// Arms that test slot == 1 ignore hidx altogether, so any hidx value satisfies
					// them. Arms that test slot 5 or slot 4 also require one exact hidx.
					case 0: if(tidx == 2 && slot == 1) { return 6; } break;
					// Several ids share one condition but give different codes. For example, ids
					// 1, 10, 56 and 86 all match (2, 24, 5) and return 7, 15, 44 and 95. Which
					// code wins depends only on where those ids sit in activeIds.
					case 1: if(tidx == 2 && hidx == 24 && slot == 5) { return 7; } break;
					case 2: if(tidx == 2 && hidx == 11 && slot == 5) { return 29; } break;
					case 3: if(tidx == 2 && hidx == 13 && slot == 5) { return 12; } break;
					case 4: if(tidx == 2 && hidx == 14 && slot == 5) { return 13; } break;
					case 5: if(tidx == 2 && hidx == 16 && slot == 5) { return 14; } break;
					case 6: if(tidx == 2 && hidx == 12 && slot == 5) { return 15; } break;
					case 7: if(tidx == 2 && hidx == 18 && slot == 5) { return 16; } break;
					case 8: if(tidx == 2 && hidx == 25 && slot == 5) { return 17; } break;
					case 9: if(tidx == 2 && hidx == 11 && slot == 5) { return 11; } break;
					case 10: if(tidx == 2 && hidx == 24 && slot == 5)  { return 15; } break;
					case 11: if(tidx == 2 && slot == 1) { return 60; } break;
					case 12: if(tidx == 3 && slot == 1) { return 18; } break;
					case 13: if(tidx == 3 && hidx == 3 && slot == 5) { return 19; } break;
					case 14: if(tidx == 3 && hidx == 2 && slot == 5) { return 21; } break;
					case 15: if(tidx == 3 && hidx == 4 && slot == 5) { return 21; } break;
					case 16: if(tidx == 6 && slot == 1) { return 22; } break;
					case 17: if(tidx == 6 && hidx == 22 && slot == 5) { return 23; } break;
					case 18: if(tidx == 6 && hidx == 21 && slot == 5) { return 55; } break;
					case 19: if(tidx == 6 && hidx == 6 && slot == 5) { return 55; } break;
					case 20: if(tidx == 6 && hidx == 23 && slot == 5) { return 26; } break;
					case 21: if(tidx == 1 && hidx == 0 && slot == 5) { return 27; } break;
					case 22: if(tidx == 1 && slot == 1) { return 61; } break;
					case 23: if(tidx == 1 && hidx == 1 && slot == 4) { return 66; } break;
					// Ids 24 and 25 repeat the conditions and codes of ids 18 and 19, so any of
					// these ids in the array yields 55 for the matching input.
					case 24: if(tidx == 6 && hidx == 21 && slot == 5) { return 55; } break;
					case 25: if(tidx == 6 && hidx == 6 && slot == 5) { return 55; } break;
					case 26: if(tidx == 0 && hidx == 14 && slot == 5) { return 30; } break;
					case 27: if(tidx == 0 && slot == 1) { return 33; } break;
					case 28: if(tidx == 0 && hidx == 14 && slot == 5) { return 32; } break;
					case 29: if(tidx == 0 && hidx == 14 && slot == 5) { return 34; } break;
					case 30: if(tidx == 1 && hidx == 13 && slot == 5) { return 35; } break;
					case 31: if(tidx == 0 && hidx == 1 && slot == 5) { return 36; } break;
					case 32: if(tidx == 0 && slot == 1) { return 50; } break;
					case 33: if(tidx == 1 && slot == 1) { return 65; } break;
					case 34: if(tidx == 0 && hidx == 14 && slot == 5) { return 68; } break;
					case 35: if(tidx == 0 && hidx == 15 && slot == 5) { return 69; } break;
					case 36: if(tidx == 4 && hidx == 27 && slot == 5) { return 70; } break;
					case 37: if(tidx == 0 && hidx == 16 && slot == 1) { return 67; } break;
					case 38: if(tidx == 4 && slot == 1) { return 73; } break;
					case 39: if(tidx == 5 && hidx == 6 && slot == 5) { return 38; } break;
					case 40: if(tidx == 0 && hidx == 15 && slot == 5) { return 39; } break;
					case 41: if(tidx == 0 && slot == 1) { return 41; } break;
					case 42: if(tidx == 5 && hidx == 6 && slot == 5) { return 109; } break;
					case 43: if(tidx == 5 && hidx == 6 && slot == 5) { return 40; } break;
					case 44: if(tidx == 5 && slot == 1) { return 116; } break;
					case 45: if(tidx == 5 && hidx == 8 && slot == 5) { return 53; } break;
					case 46: if(tidx == 5 && hidx == 6 && slot == 5) { return 110; } break;
					case 47: if(tidx == 8 && hidx == 5 && slot == 5) { return 75; } break;
					case 48: if(tidx == 8 && slot == 1) { return 74; } break;
					case 49: if(tidx == 5 && hidx == 6 && slot == 5) { return 110; } break;
					case 50: if(tidx == 5 && hidx == 6 && slot == 5) { return 54; } break;
					case 51: if(tidx == 5 && slot == 1) { return 116; } break;
					case 52: if(tidx == 6 && hidx == 24 && slot == 5) { return 42; } break;
					case 53: if(tidx == 6 && hidx == 24 && slot == 5) { return 43; } break;
					case 54: if(tidx == 7 && hidx == 32 && slot == 5) { return 63; } break;
					case 55: if(tidx == 7 && slot == 1) { return 77; } break;
					case 56: if(tidx == 2 && hidx == 24 && slot == 5) { return 44; } break;
					case 57: if(tidx == 2 && slot == 1) { return 64; } break;
					case 58: if(tidx == 7 && hidx == 32 && slot == 5) { return 78; } break;
					case 59: if(tidx == 7 && slot == 1) { return 77; } break;
					case 60: if(tidx == 6 && hidx == 24 && slot == 5) { return 43; } break;
					case 61: if(tidx == 2 && hidx == 11 && slot == 5) { return 106; } break;
					case 62: if(tidx == 6 && hidx == 24 && slot == 5) { return 79; } break;
					case 63: if(tidx == 6 && hidx == 26 && slot == 5) { return 80; } break;
					case 64: if(tidx == 6 && slot == 1) { return 82; } break;
					case 65: if(tidx == 7 && hidx == 32 && slot == 5) { return 111; } break;
					case 66: if(tidx == 6 && hidx == 24 && slot == 5) { return 81; } break;
					case 67: if(tidx == 6 && slot == 1) { return 82; } break;
					case 68: if(tidx == 6 && hidx == 24 && slot == 5) { return 83; } break;
					case 69: if(tidx == 6 && slot == 1) { return 85; } break;
					case 70: if(tidx == 0 && hidx == 15 && slot == 5) { return 84; } break;
					case 71: if(tidx == 4 && hidx == 29 && slot == 5) { return 86; } break;
					case 72: if(tidx == 5 && hidx == 7 && slot == 5) { return 87; } break;
					case 73: if(tidx == 5 && slot == 1) { return 89; } break;
					case 74: if(tidx == 4 && slot == 1) { return 90; } break;
					case 75: if(tidx == 0 && slot == 1) { return 91; } break;
					case 76: if(tidx == 4 && hidx == 28 && slot == 5) { return 49; } break;
					case 77: if(tidx == 0 && slot == 1) { return 50; } break;
					case 78: if(tidx == 0 && hidx == 1 && slot == 5) { return 51; } break;
					case 79: if(tidx == 4 && hidx == 28 && slot == 5) { return 112; } break;
					case 80: if(tidx == 4 && hidx == 28 && slot == 5) { return 52; } break;
					case 81: if(tidx == 4 && slot == 1) { return 92; } break;
					case 82: if(tidx == 0 && hidx == 1 && slot == 5) { return 113; } break;
					case 83: if(tidx == 7 && slot == 1) { return 93; } break;
					case 84: if(tidx == 7 && hidx == 33 && slot == 5) { return 94; } break;
					case 85: if(tidx == 4 && hidx == 28 && slot == 5) { return 114; } break;
					case 86: if(tidx == 2 && hidx == 24 && slot == 5) { return 95; } break;
					case 87: if(tidx == 2 && slot == 1) { return 96; } break;
					case 88: if(tidx == 7 && hidx == 33 && slot == 5) { return 97; } break;
					case 89: if(tidx == 7 && slot == 1) { return 98; } break;
					case 90: if(tidx == 2 && hidx == 11 && slot == 5) { return 106; } break;
					case 91: if(tidx == 4 && slot == 1) { return 99; } break;
					case 92: if(tidx == 4 && hidx == 28 && slot == 5) { return 100; } break;
					case 93: if(tidx == 7 && hidx == 33 && slot == 5) { return 115; } break;
					case 94: if(tidx == 1 && hidx == 13 && slot == 5) { return 57; } break;
					case 95: if(tidx == 1 && hidx == 13 && slot == 5) { return 57; } break;
					case 96: if(tidx == 0 && hidx == 1 && slot == 5) { return 58; } break;
				}
			}

			// Reached when the array is empty or when no active id's arm matches the three
			// arguments, so -1 covers both "nothing active" and "nothing matched".
			return -1;
		}catch(Exception ignored) {
			// Uses the same sentinel as the no-match path, so a caller cannot tell a failure while
			// reading the table from an ordinary miss.
			return -1;
		}
	}
}
