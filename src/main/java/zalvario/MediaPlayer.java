package zalvario;

import unnamed.ImageOverlay;

/**
 * Shows a speaker: sets the speaker's portrait in the ListPanel (ImageOverlay). The voice is not
 * played yet.
 */
public final class MediaPlayer
{
    public static void play(CharacterDef speaker)
    {
        ImageOverlay.setFrame(speaker);
    }
}
