package zalvario;

/**
 * A travel choice being built for the choice list: the room, the target tile and whether
 * the target is given in tile coordinates (passed on as travelTo's fromTile).
 */
public final class QueuedMove
{
    public int room;
    public int tileX;
    public int tileY;
    public boolean fromTile;

    public QueuedMove(int room, int tileX, int tileY, boolean fromTile)
    {
        this.room = room;
        this.tileX = tileX;
        this.tileY = tileY;
        this.fromTile = fromTile;
    }
}
