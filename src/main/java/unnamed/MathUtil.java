package unnamed;

public final class MathUtil
{
	// keep a value within the specified bounds
	public static final int clamp( int value, int min, int max )
	{
		if( value < min )
		{
			return min;
		}
		if( value > max )
		{
			return max;
		}
		return value;
	}
}
