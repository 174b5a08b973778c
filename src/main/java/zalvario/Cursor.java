/*
 * Plain holder of a cursor's id, grid position and selected flag; the four-argument constructor
 * takes column before row.
 */
package zalvario;

public final class Cursor {
  public int id;
  public int row;
  public int column;
  public boolean selected;

  public Cursor () {}

  public Cursor (int id, int column, int row, boolean selected) {
    this.id = id;
    this.column = column;
    this.row = row;
    this.selected = selected;
  }
}
