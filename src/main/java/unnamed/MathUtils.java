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
     * Result lies from baseMin up to but not including baseMax, e.g. 1 to 8 for (1, 9).
     */
    public static int randomValue(int baseMin, int baseMax) {
        return Math.abs(GameCanvas.instance.random.nextInt() % (baseMax - baseMin)) + baseMin;
    }
}
