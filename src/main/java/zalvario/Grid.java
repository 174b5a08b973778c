package zalvario;

public final class Grid extends Position
{
    // Height above the floor in pixels, and the shift of the draw order
    public int lift;
    public int offsetY;
    
    // Character or map object, facing, hidden
    public boolean isCharacter;
    public boolean facingLeft = true;
    public boolean hidden;
    
    // Grid index and dimensions
    public int index;
    public int cols;
    public int rows;
    public int state;
    public int labelId;
    
    // Character animation, its frame and the time spent in that frame
    public int step = 1;
    public int animFrame = 0;
    public int animTime = 0;
    public int count = 1;
    
    // Grid items (pending actions)
    public PendingAction[] items;
    
    // Input state
    public boolean focused = false;
    public boolean loop = true;
    public boolean pingPong = false;
    public boolean forward = true;
    public int anchor = 0;
    public int cursor = 0;
    public int limit = 0;
    public int margin = 0;
    public int padding = 0;
    public int frameDelay = 0;
    public int delayCount = 0;
    
    // Animation/timing state
    public long timestamp = 0L;

    
    public Grid()
    {
        hidden = false;
        focused = false;
        step = 1;
    }

    /**
     * Every argument is ignored. The grid is always a character at 32,40, with index 0 and no
     * items.
     */
    public Grid(int col, int row, int w, int h, boolean vis, int spacing, PendingAction[] cmds)
    {
        super.x = 32;
        super.y = 40;
        lift = 0;
        offsetY = 0;
        isCharacter = true;
        index = 0;
        items = null;
        hidden = false;
        focused = false;
        step = 1;
    }
}
