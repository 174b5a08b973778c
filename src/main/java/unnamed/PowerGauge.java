/*
 * Drives a progress bar for a WorldDataLoader. start stores the loader and resets the fields, and
 * each paint draws the bar and then calls update, which advances the loader one loadStep. When
 * loadStep returns true, progress is set to full, target is cleared and layoutExit is called. From
 * then on, onKeyPressed with code 16 or 64 switches to targetId. All state is static and shared by
 * every instance.
 */
package unnamed;

public final class PowerGauge extends Widget
{
	public static PowerGauge instance;
	public static int maxTime = 100;
	public static int progress = 0;
	public static WorldDataLoader target;
	public static int targetId = 0;


	public PowerGauge()
	{
		instance = this;
		maxTime = 100;
		progress = 0;
	}

	public static void start( WorldDataLoader target, int id )
	{
		PowerGauge.target = target;
		maxTime = 100;
		progress = 0;
		targetId = id;
	}

	private static void update()
	{
		if( target == null )
		{
			return;
		}

		if( !target.loadStep() )
		{
			// For example, sector 2 with 50 progress out of 4 sectors gives (200 + 50) / 4 = 62.
			progress = ( target.getSector() * 100 + target.getProgress() ) / target.getSectorCount();
		}
		else
		{
			progress = maxTime;
			target = null;
			ZalvaRioCanvas.instance.layoutExit();
		}

	}

	public final void paint( GfxContext g )
	{
		g.graphics.getColor();
		g.setColor( 0xFFA33B );
		int x = this.x;
		int y = this.y + ( height - 10 ) / 2;
		// With width 120 and progress 50, x1 is 10 + 50 = 60 and barWidth is 54, starting at x +
		// 9.
		int x1 = 10 + ( width - 20 ) * progress / maxTime;
		int barWidth = ( width - 20 ) * progress / maxTime + 4;
		g.setClip( this.x, this.y, width, height );
		if( barWidth >= 0 )
		{
			g.fillRect( x + 9, y, barWidth, 10 );
			g.setColor( 0 );
			g.drawRect( x + 9, y, barWidth, 10 );
		}
		// both end markers are drawn mirrored (transform 2)
		if( GameScreen2.sharedImages != null && GameScreen2.sharedImages[1] != null && GameScreen2.sharedImages[2] != null )
		{
			g.graphics.drawRegion( GameScreen2.sharedImages[2].getImage(), 0, 0, 10, 10, 2, x, y, 0 );
			g.graphics.drawRegion( GameScreen2.sharedImages[1].getImage(), 0, 0, 10, 10, 2, x + x1, y, 0 );
		}

		// The text at slot 61 changes once the bar is full.
		int softkeyIconIndex = 1617;
		if( progress >= maxTime )
		{
			softkeyIconIndex = 1647;
		}
		Widget.setTextId( 61, softkeyIconIndex );
		// Loading advances only as often as the gauge is painted.
		update();
	}

	public static void onKeyPressed( int code )
	{
		if( code == 16 || code == 64 )
		{
			// Keys are ignored while a loader is still running.
			if( target == null )
			{
				SceneManager.switchScene( targetId );
			}
		}
	}

	public static boolean isActive()
	{
		if( target != null )
		{
			return true;
		}
		return false;
	}
}
