/*
 * Holds frame size, origin, frame count, duration and x and y offset arrays, which the constructor
 * sizes to one element.
 */
package unnamed;

final class FrameData
{
    public int frameWidth;
    public int frameHeight;
    public int originX;
    public int originY;
    public int frameCount;
    public int duration;
    public int[] xOffsets;
    public int[] yOffsets;
    
    public FrameData(SnakeGame snakeGame)
    {
        xOffsets = new int[1];
        yOffsets = new int[1];
    }
}
