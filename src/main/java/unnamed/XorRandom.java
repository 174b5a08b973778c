/*
 * Holds a shared xorshift seed and draws integers from it; a seed of 0 stays 0, so range then
 * returns minRng.
 */
package unnamed;

public final class XorRandom {
	public static long seed = 0L;

	// xorshift step
	private static long nextValue() {
		final long tmp = seed ^ seed << 11;
		seed = (seed ^ seed >> 19 ^ (tmp ^ tmp >> 8));
		return seed;
	}

	public static int range(final int minRng, final int maxRng) {
		if (maxRng == minRng) {
			return maxRng;
		}
		// maxRng is excluded: 3 to 7 gives 3 to 6; equal bounds return without advancing the seed.
		return Math.abs((int) nextValue()) % (maxRng - minRng) + minRng;
	}
}
