package zalvario;

/**
 * One frame of an animation: how long it shows, in milliseconds, and the parts drawn for it.
 */
public final class FrameParts
{
    public int duration;
    public FramePart[] parts = new FramePart[0];

    public FrameParts(int duration)
    {
        this.duration = duration;
    }
}
