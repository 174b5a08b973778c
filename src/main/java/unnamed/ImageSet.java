/*
 * Abstract base for a group of paletted images that subclasses put in images; releaseAll unloads
 * every entry and does nothing when the array is null.
 */
package unnamed;

public abstract class ImageSet
{
	public abstract void handleCommand(int command);
	
    public abstract PalettedImage getFrame(int frameNum);
	
    protected PalettedImage[] images;
    
    public final void releaseAll()
    {
        if (this.images == null)
        {
            return;
        }
    
        for (int i = this.images.length; i > 0;)
        {
            this.images[--i].unload();
        }
    }
}
