/*
 * Draws an input field as a filled box with a text value inside it. When the cursor is shown, an
 * underscore follows the text, and the focused background turns white.
 */
package unnamed;

import java.io.IOException;

public final class NameLabel
	extends TextEntryField
{
	private String name = "pax";
	private boolean cursorShown = false;
	
	public final void read(DataStreamReader input)
		throws IOException
	{
		super.read(input);
	}
	
	public final void paint(GfxContext g)
	{
		if (!visible) {
			return;
		}
		// Clipping to the widget's bounds keeps long text from drawing outside the box.
		g.setClip(x, y, width, height);
		if (highlighted) {
			g.setColor(cursorShown ? 16777215 : selectedColor);
		} else {
			g.setColor(color);
		}
		g.fillRect(x, y, width, height);
		StringBuffer sb = new StringBuffer().append(name);
		if (cursorShown) {
			sb.append("_");
		}
		StringTable.drawPlainText(sb.toString(), x, y + 2);
	}
	
	public final void showCursor(int itemId)
	{
		// The itemId argument is ignored; any call switches the cursor on.
		cursorShown = true;
	}
}
