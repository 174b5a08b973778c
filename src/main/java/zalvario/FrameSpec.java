package zalvario;

/**
 * A character animation a room needs rasterised: the character index and the animation index.
 */
public final class FrameSpec
{
    public int characterIndex;
    public int animIndex;

    public FrameSpec(int characterIndex, int animIndex)
    {
        this.characterIndex = characterIndex;
        this.animIndex = animIndex;
    }
}
