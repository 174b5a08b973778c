/*
 * Holds shared game state in public static fields (arrays of Level, Frame, PalettedImage,
 * SoundPlayer, CharacterDef and more) and offers helpers that read and change numbered stats in a
 * CharacterDef's values array. getStat and setStat catch any exception and yield 0. adjustStat
 * clamps the change to the stat's range, then passes the old and new values to
 * GameControl.onStatChanged. For stat 29 it also calls Reporter.instance.addFriend when the value
 * rises from below 12 to 12 or more.
 */
package unnamed;

import java.util.Vector;

import zalvario.CharacterDef;
import zalvario.Frame;
import zalvario.Grid;
import zalvario.Level;
import zalvario.MapObject;
import zalvario.TileSprite;

public final class GameData {
   public static int difficulty = 5;
   public static boolean muted = false;
   public static boolean paused = false;
   public static boolean soundOn = true;
   public static Level[] levelHeaders;
   public static int[] levelIndexes;
   public static boolean[] unlocked;
   public static Frame[] playerItems;
   public static Frame[] rivalItems;
   public static MapObject[] itemDefs;
   public static CharacterDef[] statSets;
   public static Grid selectedDef;
   public static CharacterDef selectedSet;
   public static PalettedImage[] shopSlots;
   public static PalettedImage currentFont;
   public static PalettedImage smallFont;
   public static PalettedImage[] bigFont;
   public static SoundPlayer[] sounds;
   public static PalettedImage[] iconFonts;
   public static PalettedImage[] tabFonts;
   public static Frame[][][] frames;
   public static PalettedImage cursorFont;
   public static int[] scores;
   public static TileSprite[][] tiles;
   public static CharacterDef[] sprites;
   public static Vector listeners = new Vector();
   public static Vector pending = new Vector();
   public static int cellSize = 24;
   public static int cellGap = 12;
   public static int halfCell;
   public static int halfGap;
   private static int total;

   static {
      // halfCell becomes 12 and halfGap 6; the loop adds 4, 8, 12, 16 and 20, so total ends at 60.
      halfCell = cellSize / 2;
      halfGap = cellGap / 2;

      for(int ring = 1; ring <= 5; ++ring) {
         total += 4 * ring;
      }

   }

   /**
    * Clamps to 0..100 and returns the stored value. A null statSets, a bad index or a null entry
    * is caught: nothing is written and 0 comes back, the same as a stored 0.
    */
   public static int setStat(int setIndex, int stat, int value) {
      try {
         if(value > 100) {
            value = 100;
         }

         if(value < 0) {
            value = 0;
         }

         statSets[setIndex].values[stat] = value;
         return value;
      } catch (Exception e) {
         return 0;
      }
   }

   public static int adjustStat(int setIndex, int stat, int amount) {
      return adjustStat(statSets[setIndex], stat, amount);
   }

   /**
    * Returns the change actually applied, which can be smaller than amount or 0. The range is
    * 0..99, or -83..83 for stat 29. Worked: a stat at 95 with amount 10 gets bounds -95 and 4, so
    * 4 is added and returned.
    */
   public static int adjustStat(CharacterDef set, int stat, int amount) {
      int min = 0;
      int max = 99;
      if(stat == 29) {
         min = -83;
         max = 83;
      }

      amount = MathUtils.clamp(amount, min - set.values[stat], max - set.values[stat]);
      int previous = set.values[stat];
      set.values[stat] += amount;
      // Fires only on the upward crossing of 12, so later changes that keep stat 29 at 12 or above
      // do not call addFriend again.
      if(stat == 29 && previous < 12 && set.values[stat] >= 12) {
         Reporter.instance.addFriend(set.id);
      }

      GameControl.onStatChanged(previous, set.values[stat], stat);
      return amount;
   }

   public static int getStat(int setIndex, int stat) {
      try {
         return statSets[setIndex].values[stat];
      } catch (Exception e) {
         return 0;
      }
   }

   public static int getStat(CharacterDef set, int stat) {
      try {
         return set.values[stat];
      } catch (Exception e) {
         return 0;
      }
   }

   public static CharacterDef getStatSet(int index) {
      return index >= 0 && index < statSets.length?statSets[index]:null;
   }
}
