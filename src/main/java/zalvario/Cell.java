/*
 * Plain row and column pair with public fields and no behaviour.
 */
package zalvario;

public final class Cell {
  public int row;
  public int column;
}
