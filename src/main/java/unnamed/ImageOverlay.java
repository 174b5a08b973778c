/*
 * Draws the component and, once a character frame has been set, a horizontally mirrored copy of it
 * starting one pixel above the top edge; the frame sits in static fields, so every instance shows
 * the same one.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import zalvario.CharacterDef;
import zalvario.RasterFrame;

public final class ImageOverlay extends ScreenObject
{
    private static CharacterDef character;
    private static RasterFrame overlayFrame;
    
    public final void draw(final GraphicsWrapper context) {
        super.draw(context);
        if (ImageOverlay.overlayFrame != null) {
            final Image image = ImageOverlay.overlayFrame.image.getImage();
            // The mirrored image's right edge lands offsetX pixels left of the component's centre.
            context.graphics.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), 2, super.x + (super.width >> 1) - (image.getWidth() + ImageOverlay.overlayFrame.offsetX), super.y - 1, 0);
        }
    }
    
    public static void setFrame(final CharacterDef character) {
        ImageOverlay.character = character;
        final RasterFrame slot = new RasterFrame();
        SceneRenderer.rasterizeCharacter(ImageOverlay.character, 1, 0, slot);
        ImageOverlay.overlayFrame = slot;
    }
}
