/*
 * Shows a looping, upward-scrolling credits roll. The constructor and resetLines each fill the
 * shared lines Vector with the same text, and render is meant to be called every frame. Each
 * render draws the lines centred, one line height apart from the widget's top, until the area is
 * full. It then drops the first line when the 800 ms timer has passed, so the text moves up one
 * row at a time. Once every line has been dropped, render refills the list, and the roll starts
 * again.
 */
package unnamed;

import java.util.Vector;

public final class Credits
	extends Widget
{
	/**
	 * render removes entries from this list as it scrolls, so the list shrinks over time until
	 * resetLines refills it.
	 */
	public Vector lines = new Vector();
	private int lineY;
	private int lineX;
	private int centerX;
	/**
	 * Starting at zero makes the current time already later, so the first render drops a line
	 * straight away.
	 */
	private long nextLineTime = 0L;
	
	public Credits()
	{
		// The leading blank entries push the first text down four rows, so it scrolls in from
		// below the top.
		lines.addElement(" ");
		lines.addElement(" ");
		lines.addElement(" ");
		lines.addElement(" ");
		lines.addElement("Developed by ");
		lines.addElement("Example Games");
		lines.addElement("www.studio.example");
		lines.addElement(" ");
		lines.addElement("Programming Team:");
		lines.addElement("Alex Fenwick");
		lines.addElement("Brian Hollis");
		lines.addElement("Colin Marsh");
		lines.addElement(" ");
		lines.addElement("Pax");
		lines.addElement(" ");
		lines.addElement("Artists:");
		lines.addElement("Dean Ashford");
		lines.addElement("Ewan Price");
		lines.addElement(" ");
		lines.addElement("Frank Dawes");
		lines.addElement(" ");
		lines.addElement("Gavin Lowe");
		lines.addElement("Harry Benton");
		lines.addElement(" ");
		lines.addElement(" ");
		lines.addElement("Published by Sample Publishing");
		lines.addElement("www.publisher.example");
		lines.addElement(" ");
		lines.addElement("Production:");
		lines.addElement("Ivan Roche");
		lines.addElement("Jack Turner");
		lines.addElement("Keith Navarro");
		lines.addElement(" ");
		lines.addElement("QA");
		lines.addElement("Leon Varga");
		lines.addElement("Miles Okafor");
		lines.addElement("Neil Chang");
		lines.addElement("Oscar Bell");
		lines.addElement("Peter Rao");
		lines.addElement("The Pune QA Team");
		lines.addElement(" ");
		lines.addElement("Special Thanks To:");
		lines.addElement("Quentin Hale");
		lines.addElement("Ralph Lindqvist");
		lines.addElement("Sarah Moss");
		lines.addElement("Tina Reeve");
		lines.addElement("Una Fisher");
		lines.addElement("Victor Stone");
		lines.addElement("Walter Gray");
		lines.addElement("Xavier Holt");
		lines.addElement("Yves Dubois");
		lines.addElement("Zara Klein");
		lines.addElement("Aaron Blake");
		lines.addElement("Bruno Costa");
		lines.addElement("Ma mere");
		lines.addElement("Biscuit");
	}
	
	public final void paint(GfxContext g)
	{
		// The centre and start row are recomputed on every frame, so a moved or resized widget
		// takes effect on the next draw.
		centerX = (x + width / 2);
		lineY = y;
		if (lines.size() > 0)
		{
			// draw centred lines until the area is full
			for (int i = 0; i < lines.size(); i++)
			{
				// Each line is centred on its own width; for example, with centerX 120 and a width
				// of 60, it is drawn at x 90.
				lineX = (centerX - StringTable.measure((String)lines.elementAt(i)) / 2);
				StringTable.drawPlainText((String)lines.elementAt(i), lineX, lineY);
				lineY += StringTable.fontHeight;
				// With y 0, height 100 and line height 10, lines are drawn at rows 0 through 90
				// before lineY reaches 100 and the loop stops.
				if (lineY > y + height - StringTable.fontHeight) {
					break;
				}
			}
			// scroll by dropping the top line every 800 ms
			if (System.currentTimeMillis() > nextLineTime)
			{
				// This runs only inside the non-empty branch and after drawing, so the removed
				// line was still shown this frame.
				lines.removeElementAt(0);
				nextLineTime = (System.currentTimeMillis() + 800L);
			}
		}
		else
		{
			// Nothing is drawn on the frame that refills the list; the roll restarts on the next
			// call.
			resetLines();
		}
	}
	
	public final void resetLines()
	{
		// Clearing first means a call made while lines remain does not duplicate the roll.
		lines.removeAllElements();
		lines.addElement(" ");
		lines.addElement(" ");
		lines.addElement(" ");
		lines.addElement(" ");
		lines.addElement("Developed by ");
		lines.addElement("Example Games");
		lines.addElement("www.studio.example");
		lines.addElement(" ");
		lines.addElement("Programming Team:");
		lines.addElement("Alex Fenwick");
		lines.addElement("Brian Hollis");
		lines.addElement("Colin Marsh");
		lines.addElement(" ");
		lines.addElement("Pax");
		lines.addElement(" ");
		lines.addElement("Artists:");
		lines.addElement("Dean Ashford");
		lines.addElement("Ewan Price");
		lines.addElement(" ");
		lines.addElement("Frank Dawes");
		lines.addElement(" ");
		lines.addElement("Gavin Lowe");
		lines.addElement("Harry Benton");
		lines.addElement(" ");
		lines.addElement(" ");
		lines.addElement("Published by Sample Publishing");
		lines.addElement("www.publisher.example");
		lines.addElement(" ");
		lines.addElement("Production:");
		lines.addElement("Ivan Roche");
		lines.addElement("Jack Turner");
		lines.addElement("Keith Navarro");
		lines.addElement(" ");
		lines.addElement("QA");
		lines.addElement("Leon Varga");
		lines.addElement("Miles Okafor");
		lines.addElement("Neil Chang");
		lines.addElement("Oscar Bell");
		lines.addElement("Peter Rao");
		lines.addElement("The Pune QA Team");
		lines.addElement(" ");
		lines.addElement("Special Thanks To:");
		lines.addElement("Quentin Hale");
		lines.addElement("Ralph Lindqvist");
		lines.addElement("Sarah Moss");
		lines.addElement("Tina Reeve");
		lines.addElement("Una Fisher");
		lines.addElement("Victor Stone");
		lines.addElement("Walter Gray");
		lines.addElement("Xavier Holt");
		lines.addElement("Yves Dubois");
		lines.addElement("Zara Klein");
		lines.addElement("Aaron Blake");
		lines.addElement("Bruno Costa");
		lines.addElement("Ma mere");
		lines.addElement("Biscuit");
	}
}
