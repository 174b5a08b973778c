/*
 * Holds an array of lazily loaded images whose subclasses decide how to load and look them up;
 * unloadAll drops each non-null entry's pixels while keeping it in the array.
 */
package unnamed;

public abstract class ImageBank {
	public LazyImage[] images;
	public abstract void loadImage(int imgId);
	public abstract LazyImage getImage(int imgId);
	public final void unloadAll() {
	    if (this.images == null) {
	        return;
	    }
	    for (int i = this.images.length - 1; i >= 0; i--) {
	        if (this.images[i] != null) {
	            this.images[i].unload();
	        }
	    }
	}
}
