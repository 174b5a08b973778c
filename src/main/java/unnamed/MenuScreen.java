/*
 * Shows one stat set as a scrollable list of rows beside a preview of the character. openSet picks
 * the set by index through GameData.getStatSet, along with the preview state. draw does nothing
 * until a set is chosen; after that it paints the rows from scrollOffset3, the preview at a fixed
 * offset and the scroll bar. handleKey moves the offset one row per key 4 or 1 and keeps the
 * scroll bar's pixel position in step with it.
 */
package unnamed;

import java.io.IOException;

import zalvario.CharacterDef;
import zalvario.Grid;

public final class MenuScreen extends ScreenObject {
   public static MenuScreen instance;
   public CharacterDef selectedSet;
   public Grid previewState;
   public int scrollOffset3 = 0;
   /**
    * Stat ids in display order; view row r shows statIds[scrollOffset3 + r].
    */
   public final int[] statIds = new int[]{2, 1, 7, 18, 35, 30, 33, 32, 9, 31};

   public MenuScreen() {
      this.selectedSet = null;
      instance = this;
   }

   public final void load(DataReader file) throws IOException {
      super.load(file);
      this.initScrollBar(11, 3, 10217215, 40951, 10217215);
      // Each stat row is 31 pixels high and six rows fit in view, so the offset runs from 0 up to
      // length - 6.
      this.setScrollRange(this.statIds.length * 31, 186);
   }

   public final void openSet(int setIndex, Grid preview) {
      // An out-of-range index gives null, which makes draw return early.
      this.selectedSet = GameData.getStatSet(setIndex);
      this.previewState = preview;
   }

   public final boolean handleKey(int key) {
      if(!this.visible) {
         return false;
      } else {
         // Key 4 scrolls down and key 1 scrolls up, and both return true even at a limit. With ten
         // ids the offset stops at 4, which puts the bar at 124 pixels.
         if(key == 4) {
            if(this.scrollOffset3 < this.statIds.length - 6) {
               ++this.scrollOffset3;
            }

            this.setScrollPos(this.scrollOffset3 * 31);
            return true;
         } else if(key == 1) {
            if(this.scrollOffset3 > 0) {
               --this.scrollOffset3;
            }

            this.setScrollPos(this.scrollOffset3 * 31);
            return true;
         } else {
            return false;
         }
      }
   }

   public final void draw(GraphicsWrapper g) {
      if(this.visible) {
         if(this.selectedSet == null) {
            return;
         }

         CharacterDef.layout = 4;
         g.setColor(this.color);
         g.setClip(this.x, this.y, this.width, this.height);
         g.fillRect(this.x, this.y, this.width, this.height);
         int rowX = this.x + 5;
         int rowY = this.y + 5;

         // Draws exactly six rows from the offset; if there were fewer than six stat ids this
         // would read past the array.
         for(int row = this.scrollOffset3; row < this.scrollOffset3 + 6; ++row) {
            this.selectedSet.draw(g, rowX, rowY, this.statIds[row], 0, 0);
            rowY += 31;
         }

         this.previewState.step = 1;
         SceneRenderer.paintCharacter(g, this.previewState, this.x + 175, this.y + 130);
         if(this.hasScrollBar) {
            this.drawScrollBar(g.graphics, this.x + this.width, this.y, this.height);
         }
      }
   }
}
