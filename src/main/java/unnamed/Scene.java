package unnamed;

/**
 * The command handler that the canvas holds for the menus, with the images that menu objects draw
 * from it. Buttons hand their commands to onButton and menu switches call leave and enter; a
 * subclass handles the commands in handleCommand and supplies its images.
 */
public class Scene extends ImageSet
{
    public void handleCommand( int frameNum )
    {
    }

    public PalettedImage getFrame( int frameNum )
    {
        return images[ frameNum ];
    }

    public final void onButton( int command )
    {
        handleCommand( command );
    }

    public final PalettedImage getImage( int index )
    {
        return getFrame( index );
    }

    public void enter( int menuId )
    {
    }

    /**
     * The images are dropped on every menu switch; they load again when next drawn.
     */
    public final void leave()
    {
        releaseAll();
    }
}
