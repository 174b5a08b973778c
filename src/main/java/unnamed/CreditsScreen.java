/*
 * Shows the credits as centered text lines that scroll upward: each render draws the stored lines
 * from the top of the inherited area downward, then at most once per 800 ms removes the first
 * line. Scrolling advances only while render keeps being called, and it stops once seven lines
 * remain, leaving the final seven entries on screen.
 */
package unnamed;

import java.util.Vector;

public final class CreditsScreen extends ScreenObject {
	/**
	 * Public and shrunk in place by render, so removed lines are gone for good; a new instance is
	 * needed to show the credits from the start again.
	 */
	public Vector lines;
	private int lineX;
	private int lineY;
	private int centerX;
	/**
	 * Zero makes the first render drop a line at once, since the current time is later than it.
	 */
	private long nextScrollTime;

	public CreditsScreen() {
		this.lines = new Vector();
		this.nextScrollTime = 0L;

		// Ten blank entries place the first text ten line heights below the top, so it scrolls up
		// into view.
		this.lines.addElement(" ");
		this.lines.addElement(" ");
		this.lines.addElement(" ");
		this.lines.addElement(" ");
		this.lines.addElement(" ");
		this.lines.addElement(" ");
		this.lines.addElement(" ");
		this.lines.addElement(" ");
		this.lines.addElement(" ");
		this.lines.addElement(" ");
		this.lines.addElement("Developed by Example Studio");
		this.lines.addElement("www.studio.example");
		this.lines.addElement(" ");
		this.lines.addElement("Programming Team:");
		this.lines.addElement("Jax");
		this.lines.addElement("Daniel \"Spark\" Hollis");
		this.lines.addElement("Owen \"Ace\" Fletcher");
		this.lines.addElement("Sam Porter");
		this.lines.addElement(" ");
		this.lines.addElement("Artists:");
		this.lines.addElement("Leo Marsh");
		this.lines.addElement("Ben Harlow");
		this.lines.addElement("Max Dalton");
		this.lines.addElement(" ");
		this.lines.addElement("Ray Fenwick");
		this.lines.addElement("Ian Colby");
		this.lines.addElement(" ");
		this.lines.addElement(" ");
		this.lines.addElement("Published by Example Publisher");
		this.lines.addElement("www.publisher.example");
		this.lines.addElement(" ");
		this.lines.addElement("Production:");
		this.lines.addElement("Alex Renard");
		this.lines.addElement("Dean Whitby");
		this.lines.addElement("Victor Lane");
		this.lines.addElement(" ");
		this.lines.addElement("QA");
		this.lines.addElement("Ravi Menon");
		this.lines.addElement("Carl Brenton");
		this.lines.addElement("Eric Tan");
		this.lines.addElement("Glen Ashby");
		this.lines.addElement("Nikhil Rao");
		this.lines.addElement("The Pune QA Team");
		this.lines.addElement(" ");
		this.lines.addElement("Special Thanks To:");
		this.lines.addElement("Mark Ellison");
		this.lines.addElement("Eero Lahti");
		this.lines.addElement("Claire Benton");
		this.lines.addElement("Emma Radley");
		this.lines.addElement("Kate Morrell");
		this.lines.addElement("Peter Hale");
		this.lines.addElement("Simon Crane");
		this.lines.addElement("Neil Barrow");
		this.lines.addElement("Hugo Lemaire");
		this.lines.addElement("Dana Levin");
		this.lines.addElement("Ryan Keller");
		this.lines.addElement("Marco Silva");
		this.lines.addElement("Ma mere");
		this.lines.addElement("Fifi");
	}

	public final void render(final ScreenCanvas canvas) {
		this.centerX = x + width / 2;
		this.lineY = y;
		if (this.lines.size() > 0) {
			for (int i = 0; i < this.lines.size(); i++) {
				// Centers each line on the area: with x 0 and width 240 the center is 120, and a
				// text 100 pixels wide starts at 70.
				this.lineX = this.centerX - TextRenderer.measureText((String) this.lines.elementAt(i)) / 2;
				TextRenderer.drawLabel((String) this.lines.elementAt(i), this.lineX, this.lineY);
				this.lineY += TextRenderer.lineHeight;
				// The test runs after the step, so a line whose top lands exactly on the bottom
				// edge is still drawn, and drawing stops only once the next top would be past it.
				if (this.lineY > y + height) {
					break;
				}
			}
			// scroll by dropping the first line, keeping at least seven
			if (System.currentTimeMillis() > this.nextScrollTime) {
				if (this.lines.size() > 7) {
					this.lines.removeElementAt(0);
				}
				this.nextScrollTime = System.currentTimeMillis() + 800L;
			}
		}
	}
}
