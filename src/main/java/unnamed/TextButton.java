/*
 * Draws a filled rectangle with its label. Once press has been called, a focused button fills with
 * a fixed colour and the label gains a trailing underscore; nothing in this class clears that.
 */
package unnamed;

import java.io.IOException;

public final class TextButton extends Button {
   private String label = "wex";
   private boolean highlighted = false;

   public final void load(DataReader file) throws IOException {
      super.load(file);
   }

   public final void draw(GraphicsWrapper g) {
      if(this.visible) {
         g.setClip(this.x, this.y, this.width, this.height);
         if(this.focused) {
            g.setColor(this.highlighted?16777215:this.focusColor);
         } else {
            g.setColor(this.color);
         }

         g.fillRect(this.x, this.y, this.width, this.height);
         TextRenderer.drawLabel((new StringBuffer()).append(this.label).append(this.highlighted?"_":"").toString(), this.x, this.y + 2);
      }
   }

   public final void press(int key) {
      this.highlighted = true;
   }
}
