package unnamed;

public final class MathUtils {
    // keep between bounds
    public static final int clamp(final int n, final int minBnd, final int maxBnd) {
        // If minBnd exceeds maxBnd, values below minBnd still return minBnd.
        if (n < minBnd) {
            return minBnd;
        }
        if (n > maxBnd) {
            return maxBnd;
        }
        return n;
    }

    /**
     * Result is always 1 to 8, since the remainder by 8 lies in -7..7.
     */
    public static int randomValue(int baseMin, int baseMax) {
        return Math.abs(GameCanvas.instance.random.nextInt() % 8) + 1;
    }
}
