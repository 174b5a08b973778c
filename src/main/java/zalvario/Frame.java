/*
 * Plain holder of one frame's size, delay and pixel array.
 */
package zalvario;

public final class Frame {
  public int width;
  public int height;
  public int delay;
  public int[] pixels;
}
