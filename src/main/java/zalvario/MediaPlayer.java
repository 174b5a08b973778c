package zalvario;

import unnamed.ImageOverlay;
import unnamed.SoundPlayer;

/**
 * Shows a speaker: plays the voice that goes with a speech line and sets the speaker's portrait in
 * the ListPanel (ImageOverlay).
 */
public final class MediaPlayer
{
    private static SoundPlayer voice = new SoundPlayer("/voice.mid");

    public static void play(CharacterDef speaker)
    {
        voice.playOnce();
        ImageOverlay.setFrame(speaker);
    }
}
