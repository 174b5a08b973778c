/*
 * Draws a list of credit strings centred in the widget's box, one font height apart, and moves
 * them up one entry each time the timer passes. Ten leading blank entries keep the box empty for a
 * while before the first text arrives. Removal stops once six entries remain, so the last six stay
 * on screen.
 */
package unnamed;

import java.util.Vector;

// shows six credit lines at a time, dropping the top line every 800 ms
public final class CreditsScroller extends Widget
{
	/**
	 * Entries must be Strings, since paint casts each one it draws.
	 */
	public Vector lines = new Vector();
	private int lineX;
	private int lineY;
	private int centerX;
	/**
	 * Starts at 0, so the very first paint already removes an entry.
	 */
	private long nextScrollTime = 0;

	public CreditsScroller()
	{
		lines.addElement( " " );
		lines.addElement( " " );
		lines.addElement( " " );
		lines.addElement( " " );
		lines.addElement( " " );
		lines.addElement( " " );
		lines.addElement( " " );
		lines.addElement( " " );
		lines.addElement( " " );
		lines.addElement( " " );
		lines.addElement( "Developed by Harbor Lane Studio" );
		lines.addElement( "www.harborlane.example" );
		lines.addElement( " " );
		lines.addElement( "Programming Team:" );
		lines.addElement( "Pim" );
		lines.addElement( "Oliver \"Twig\" Hartley" );
		lines.addElement( "Simon \"the\" Baker" );
		lines.addElement( "Daniel Morris" );
		lines.addElement( " " );
		lines.addElement( "Artists:" );
		lines.addElement( "Liam Carter" );
		lines.addElement( "Ethan Doyle" );
		lines.addElement( "Ryan Hughes" );
		lines.addElement( " " );
		lines.addElement( "Owen Price" );
		lines.addElement( "Neil Foster" );
		lines.addElement( " " );
		lines.addElement( " " );
		lines.addElement( "Published by Bright Arc" );
		lines.addElement( "www.brightarc.example" );
		lines.addElement( " " );
		lines.addElement( "Production:" );
		lines.addElement( "Julien Marchal" );
		lines.addElement( "Adam Whitfield" );
		lines.addElement( "Diego Alvarez" );
		lines.addElement( " " );
		lines.addElement( "QA" );
		lines.addElement( "Arjun Mehta" );
		lines.addElement( "Jordan Ellis" );
		lines.addElement( "Kevin Lau" );
		lines.addElement( "Austin Reed" );
		lines.addElement( "Rohan Desai" );
		lines.addElement( "The Pune QA Team" );

		lines.addElement( " " );

		lines.addElement( "Special Thanks To:" );
		lines.addElement( "Martin Cole" );
		lines.addElement( "Eero Laine" );
		lines.addElement( "Helen Grant" );
		lines.addElement( "Sophie Keane" );
		lines.addElement( "Claire Dunn" );
		lines.addElement( "Peter Hale" );
		lines.addElement( "Mark Ingram" );
		lines.addElement( "Steven Rowe" );
		lines.addElement( "Lucien Bertin" );
		lines.addElement( "Dana Levin" );
		lines.addElement( "Brian Kessler" );
		lines.addElement( "Rafael Souza" );
		lines.addElement( "Ma mere" );
		lines.addElement( "Filou" );
	}

	public final void paint( GfxContext g )
	{
		// Recomputed on every paint, so changes to the widget's bounds take effect at once.
		centerX = x + width / 2;
		lineY = y;
		if( lines.size() > 0 )
		{
			// Reads entries 0 to 5 with no size check. This holds because the constructor adds
			// more than six and paint never removes below six.
			for( int i = 0; i < 6; i++ )
			{
				lineX = centerX - StringTable.measure( ( ( String ) lines.elementAt( i ) ) ) / 2;
				StringTable.drawPlainText( ( ( String ) lines.elementAt( i ) ), lineX, lineY );
				lineY += StringTable.fontHeight;
				// The check comes after the step, so a line that starts inside the box is drawn
				// even if it overruns the bottom. With height 40 and fontHeight 16, lines go at y,
				// y+16 and y+32, then lineY is y+48 and the loop stops.
				if( lineY > y + height )
				{
					break;
				}
			}
			if( System.currentTimeMillis() > nextScrollTime )
			{
				// At six entries or fewer the timer still resets, but nothing is removed.
				if( lines.size() > 6 )
				{
					lines.removeElementAt( 0 );
				}
				nextScrollTime = System.currentTimeMillis() + 800;
			}
		}
	}
}
