package zalvario;

/**
 * A map-object type: id is the tile id of its picture, nameId its name text, pending its actions.
 */
public final class MapObject
{
    public int id;
    public int nameId;
    public PendingAction[] pending;
}
