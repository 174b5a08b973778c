/*
 * Static xorshift generator with one shared public seed; nextInt folds each new seed into the span
 * max - min above min.
 */
package unnamed;

public final class XorShiftRandom
{
    public static long seed = 0L;

    static public int nextInt(int min, int max)
    {
        if (max == min)
        {
            return max;
        }
        long temp = seed ^ (seed << 11);
        seed = seed ^ (seed >> 19) ^ (temp ^ (temp >> 8));
        return Math.abs((int) seed) % (max - min) + min;
    }
}
