/*
 * Width and height pair, set by the constructor and publicly writable.
 */
package zalvario;

public final class Size {
  public int width;
  public int height;

  public Size (int width, int height)
  {
    this.width = width;
    this.height = height;
  }
}
