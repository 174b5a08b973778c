/*
 * Plain data holder for one stage: time limit, tile grid, actors, props and spawn cell.
 */
package zalvario;

public final class Stage {
  public int timeLimit;
  public int[][] tiles;
  public Grid[] sprites;
  public TileSprite[] props;
  public int spawnRow;
  public int spawnColumn;
}
