package zalvario;

import java.util.Vector;

import unnamed.PalettedImage;

/**
 * The world data, static and never instantiated. WorldDataLoader fills it from the data files;
 * RoomScreen places the player and loads the images.
 */
public final class Game
{
    // Isometric tile size and its halves
    public static int tileWidth;
    public static int tileHeight;
    public static int halfTileWidth;
    public static int halfTileHeight;

    // Tile id n (1-based) is tileFrames[n - 1]
    public static RasterFrame[] tileFrames;
    // [part list][part set][part] -> index into GroupTable.partRects, or -1
    public static int[][][] partLists;

    public static Level[] rooms;
    public static int[] roomIds;
    public static boolean[] roomLoaded;
    public static MapObject[] mobjects;
    public static CharacterDef[] characters;
    public static CharacterDef playerCharacter;
    // [animation][frame]
    public static FrameParts[][] animFrames;
    public static Colour[] colours;
    public static int paletteSize;
    public static boolean dataReady;

    // The player's placed object
    public static Grid player;

    public static PalettedImage[] sprites;
    public static PalettedImage shadowSprite;
    public static PalettedImage[] exclamations;
    public static PalettedImage[] buttonSprites;
    public static PalettedImage[] itemSprites;

    // QueuedMove entries of the travel choice being built
    public static Vector pendingMoves = new Vector();

    public static CharacterDef getCharacter(int i)
    {
        return characters[i];
    }

    // The friends list asks for the room a character is in (-1: "I'm Hiding."); no data of this
    // version places characters for that lookup.
    public static int findFriendArea(int id)
    {
        return -1;
    }
}
