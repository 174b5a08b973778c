/*
 * Returns a random int from the canvas's shared generator between two bounds in either order,
 * lower inclusive, upper exclusive; equal bounds return that value.
 */
package unnamed;

public final class RandomUtil
{
    public static int randomRange(final int bound1, final int bound2) {
        if (bound1 == bound2) {
            return bound1;
        }
        if (bound1 < bound2) {
            return Math.abs(BaseCanvas.instance.random.nextInt() % (bound2 - bound1)) + bound1;
        }
        return Math.abs(BaseCanvas.instance.random.nextInt() % (bound1 - bound2)) + bound2;
    }
}
