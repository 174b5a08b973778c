/*
 * Holds a chapter's number, set at construction, and its publicly assigned levels.
 */
package zalvario;

public final class Chapter {
  public int number;
  public Level[] levels;

  public Chapter(int number) {
    this.number = number;
  }
}
