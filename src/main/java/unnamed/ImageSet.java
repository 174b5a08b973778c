package unnamed;

public abstract class ImageSet
{
	public abstract void selectFrame(int frameNum);
	
    public abstract PalettedImage getFrame(int frameNum);
	
    protected PalettedImage[] images;
    
    /**
     * Unloads every image, last first. A null array does nothing.
     */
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
