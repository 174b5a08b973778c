/*
 * Shows a vertically scrolling list of credit lines, each centred horizontally within the widget's
 * area. The constructor fills a shared Vector of strings. Each draw call draws from the
 * head of that list down until the area is full, then drops the head line at most once every 800
 * ms, so the text moves up one line at a time. Once every line has been dropped, the next call
 * refills the list through reset, so the roll loops for as long as it keeps being drawn.
 */
package zalvario;

import java.util.Vector;

import unnamed.GraphicsWrapper;
import unnamed.ScreenObject;
import unnamed.TextRenderer;

public final class CreditsScreen extends ScreenObject {
	/**
	 * Scroll position is kept by consuming this list: index 0 is always the line drawn at the top,
	 * and removed entries are gone until reset rebuilds the list.
	 */
	private Vector lines = new Vector();
	private int lineX;
	private int lineY;
	private int centreX;
	/**
	 * Zero makes the first draw call scroll right away, since the current time is always
	 * greater.
	 */
	private long nextScrollTime = 0;
	
	/**
	 * The four leading blank entries make the first real text start four line heights below the
	 * top edge.
	 */
	public CreditsScreen() {
		lines.addElement(" ");
		lines.addElement(" ");
		lines.addElement(" ");
		lines.addElement(" ");
		lines.addElement("Developed by ");
		lines.addElement("Maple Forge");
		lines.addElement("www.mapleforge.example");
		lines.addElement(" ");
		lines.addElement("Programming Team:");
		lines.addElement("Alex Carter");
		lines.addElement("Sam Holt");
		lines.addElement("Jamie Reed");
		lines.addElement(" ");
		lines.addElement("Pix");
		lines.addElement(" ");
		lines.addElement("Artists:");
		lines.addElement("Robin Vale");
		lines.addElement("Casey Dunn");
		lines.addElement(" ");
		lines.addElement("Morgan Lee");
		lines.addElement(" ");
		lines.addElement("Taylor Brook");
		lines.addElement("Jordan Pike");
		lines.addElement(" ");
		lines.addElement(" ");
		lines.addElement("Published by Bluebird Games");
		lines.addElement("www.bluebirdgames.example");
		lines.addElement(" ");
		lines.addElement("Production:");
		lines.addElement("Drew Fenn");
		lines.addElement("Riley Stone");
		lines.addElement("Avery Lane");
		lines.addElement(" ");
		lines.addElement("QA");
		lines.addElement("Kiran Rao");
		lines.addElement("Quinn Ash");
		lines.addElement("Logan Hart");
		lines.addElement("Reese Moor");
		lines.addElement("Dev Patil");
		lines.addElement("The Pune QA Team");
		lines.addElement(" ");
		lines.addElement("Special Thanks To:");
		lines.addElement("Blake Ward");
		lines.addElement("Eli Marsh");
		lines.addElement("Dana Frost");
		lines.addElement("Jess Wynn");
		lines.addElement("Kim Ford");
		lines.addElement("Lee Grant");
		lines.addElement("Pat Hale");
		lines.addElement("Ray Hollis");
		lines.addElement("Noel Garnier");
		lines.addElement("Tess Rowan");
		lines.addElement("Glen Shaw");
		lines.addElement("Ivo Bento");
		lines.addElement("Ma mere");
		lines.addElement("Biscuit");
	}
	
	public final void draw(GraphicsWrapper g) {
		// The centre is recomputed on every call, using the origin and size inherited from ScreenObject.
		centreX = x + (width / 2);
		lineY = y;
		
		if (lines.size() > 0) {
			
			for (int i = 0; i < lines.size(); i++) {
				// Subtracting half the text width from the centre X centres the line, so a 60 px
				// wide line with the centre at 120 is drawn from x = 60.
				lineX = centreX - (TextRenderer.measureText((String)lines.elementAt(i)) / 2);
				TextRenderer.drawLabel((String)lines.elementAt(i), lineX, lineY);
				
				lineY += TextRenderer.lineHeight;
				// Stops before a line would run past the bottom edge: with y 0, a screen
				// height of 100 and a line height of 20, lines are drawn at 0, 20, 40, 60 and 80,
				// then lineY reaches 100, which is over 80.
				if (lineY > (y + height) - TextRenderer.lineHeight) break;
			}
			
			// Scroll up by one line every 800 ms
			if (System.currentTimeMillis() > nextScrollTime) {
				// The line is removed only after this frame's lines are drawn, so the change shows
				// on the next call.
				lines.removeElementAt(0);
				nextScrollTime = System.currentTimeMillis() + 800;
			}
		} else {
			// An empty list draws nothing for this call, and the refilled list is drawn from the
			// next call on.
			reset();
		}
	}
	
	/**
	 * Rebuilds the same entries, in the same order, as the constructor, so each pass of the roll
	 * shows the same credits.
	 */
	public final void reset() {
		lines.removeAllElements();
		
		lines.addElement(" ");
		lines.addElement(" ");
		lines.addElement(" ");
		lines.addElement(" ");
		lines.addElement("Developed by ");
		lines.addElement("Maple Forge");
		lines.addElement("www.mapleforge.example");
		lines.addElement(" ");
		lines.addElement("Programming Team:");
		lines.addElement("Alex Carter");
		lines.addElement("Sam Holt");
		lines.addElement("Jamie Reed");
		lines.addElement(" ");
		lines.addElement("Pix");
		lines.addElement(" ");
		lines.addElement("Artists:");
		lines.addElement("Robin Vale");
		lines.addElement("Casey Dunn");
		lines.addElement(" ");
		lines.addElement("Morgan Lee");
		lines.addElement(" ");
		lines.addElement("Taylor Brook");
		lines.addElement("Jordan Pike");
		lines.addElement(" ");
		lines.addElement(" ");
		lines.addElement("Published by Bluebird Games");
		lines.addElement("www.bluebirdgames.example");
		lines.addElement(" ");
		lines.addElement("Production:");
		lines.addElement("Drew Fenn");
		lines.addElement("Riley Stone");
		lines.addElement("Avery Lane");
		lines.addElement(" ");
		lines.addElement("QA");
		lines.addElement("Kiran Rao");
		lines.addElement("Quinn Ash");
		lines.addElement("Logan Hart");
		lines.addElement("Reese Moor");
		lines.addElement("Dev Patil");
		lines.addElement("The Pune QA Team");
		lines.addElement(" ");
		lines.addElement("Special Thanks To:");
		lines.addElement("Blake Ward");
		lines.addElement("Eli Marsh");
		lines.addElement("Dana Frost");
		lines.addElement("Jess Wynn");
		lines.addElement("Kim Ford");
		lines.addElement("Lee Grant");
		lines.addElement("Pat Hale");
		lines.addElement("Ray Hollis");
		lines.addElement("Noel Garnier");
		lines.addElement("Tess Rowan");
		lines.addElement("Glen Shaw");
		lines.addElement("Ivo Bento");
		lines.addElement("Ma mere");
		lines.addElement("Biscuit");
	}
}
