/*
 * Plain data holder: board dimensions plus its array of Cell objects.
 */
package zalvario;

public final class Board {
  public int width;
  public int height;
  public Cell[] cells;
}
