package zalvario;

/**
 * A script step attached to an object or character: id is the step, param the trigger
 * (1 room entered, 3 item, 4 player near, 5 use or talk, 6 room left).
 */
public final class PendingAction
{
    public int id;
    public int param;
}
