package zalvario;

/**
 * A travel choice being built for the choice list: the room (kind), the target tile and whether
 * the target is given in tile coordinates (instant, passed on as travelTo's fromTile).
 */
public final class QueuedMove
{
    public int kind;
    public int tileX;
    public int tileY;
    public boolean instant;

    public QueuedMove(int room, int tileX, int tileY, boolean fromTile)
    {
        this.kind = room;
        this.tileX = tileX;
        this.tileY = tileY;
        this.instant = fromTile;
    }
}
