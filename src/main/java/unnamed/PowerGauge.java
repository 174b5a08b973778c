package unnamed;

/**
 * Loading bar for a Resource; progress runs from 0 up to maxTime (100), and isActive stays true
 * until the target finishes.
 */
public final class PowerGauge extends Widget
{
	public static PowerGauge instance;
	public static int maxTime = 100;
	public static int progress = 0;
	public static Resource target;
	public static int targetId = 0;


	public PowerGauge()
	{
		instance = this;
		maxTime = 100;
		progress = 0;
	}

	public static void start( Resource target, int id )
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

		if( !target.isFinished() )
		{
			// Percent over all steps, e.g. step 2 of 4 with stepProgress 50 gives (200 + 50) / 4 =
			// 62.
			progress = ( target.step * 100 + target.stepProgress() ) / target.stepCount();
		}
		else
		{
			progress = maxTime;
			// Clearing target before the callback makes isActive false and lets onKeyPressed
			// switch scenes.
			target = null;
			Game.instance.onLoadingDone();
		}

	}

	public final void draw( Gfx g )
	{
		g.graphics.getColor();
		g.setColor( 0xFFA33B );
		int x = posX;
		int y = posY + ( height - 10 ) / 2;
		// Right end marker sits between 10 and width - 10, scaled by progress.
		int x1 = 10 + ( width - 20 ) * progress / maxTime;
		int barWidth = ( width - 20 ) * progress / maxTime + 4;
		g.setClip( posX, posY, width, height );
		if( barWidth >= 0 )
		{
			g.fillRect( x + 9, y, barWidth, 10 );
			g.setColor( 0 );
			g.drawRect( x + 9, y, barWidth, 10 );
		}
		// both end markers are drawn mirrored (transform 2)
		if( Assets.icons != null && Assets.icons[1] != null && Assets.icons[2] != null )
		{
			g.graphics.drawRegion( Assets.icons[2].getImage(), 0, 0, 10, 10, 2, x, y, 0 );
			g.graphics.drawRegion( Assets.icons[1].getImage(), 0, 0, 10, 10, 2, x + x1, y, 0 );
		}

		int softkeyIconIndex = 1617;
		if( progress >= maxTime )
		{
			softkeyIconIndex = 1647;
		}
		Widget.setLabel( 61, softkeyIconIndex );
		// update runs after drawing, so each frame shows the progress computed on the previous
		// call.
		update();
	}

	public static void onKeyPressed( int code )
	{
		if( code == 16 || code == 64 )
		{
			if( target == null )
			{
				Scene.setScene( targetId );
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
