package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageOverlay extends Widget
{
    private static ItemLabel frameData;
    private static SpriteSlot overlayFrame;
    
    /**
     * Draws the overlay image mirrored (transform 2), positioned left of the widget's centre by
     * the image width plus the frame's offsetX.
     */
    public final void paint(final GfxContext context) {
        super.paint(context);
        if (ImageOverlay.overlayFrame != null) {
            final Image image = ImageOverlay.overlayFrame.imageSource.getImage();
            context.graphics.drawRegion(image, 0, 0, image.getWidth(), super.height, 2, super.x + (super.width >> 1) - (image.getWidth() + ImageOverlay.overlayFrame.offsetX), super.y - 1, 0);
        }
    }
    
    /**
     * Replaces any previous overlay; both the stored item and the spawned slot are static, so they
     * are shared by all instances.
     */
    public static void setFrame(final ItemLabel item) {
        ImageOverlay.frameData = item;
        final SpriteSlot slot = new SpriteSlot();
        EffectSpawner.spawn(1, 0, ImageOverlay.frameData.posX, ImageOverlay.frameData.posY, slot);
        ImageOverlay.overlayFrame = slot;
    }
}
