/*
 * Plain data holder for one stage: time limit, tile grid, actors, props and spawn cell.
 */
package zalvario;

public final class Stage {
  public int timeLimit;
  public int[][] tiles;
  public Actor[] sprites;
  public Prop[] props;
  public int spawnRow;
  public int spawnColumn;
}
