package unnamed;

/**
 * Returns a value from the smaller bound (inclusive) to the larger bound (exclusive); the argument
 * order does not matter.
 */
public final class RandomUtil
{
    public static int randomRange(final int n, final int n2) {
        if (n == n2) {
            return n;
        }
        if (n < n2) {
            // Math.abs keeps the remainder non-negative, since nextInt may be negative.
            return Math.abs(BaseCanvas.instance.random.nextInt() % (n2 - n)) + n;
        }
        return Math.abs(BaseCanvas.instance.random.nextInt() % (n - n2)) + n2;
    }
}
