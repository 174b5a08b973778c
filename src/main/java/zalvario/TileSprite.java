package zalvario;

/**
 * A room decoration: one tile image drawn at tile coordinates x, y. tile is the 1-based tile id
 * into Game.tileFrames.
 */
public final class TileSprite extends Position
{
    public int tile;
}
