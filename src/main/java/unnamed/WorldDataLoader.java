/*
 * Loads the game world from a series of packaged binary resources into the static fields of Game,
 * one step for each loadStep call, so a caller can redraw a progress display between steps. The
 * constructor picks an ordered list of sector numbers. loadStep runs the sector at the current
 * position, and most sectors then advance the position. In turn the sectors read tile offsets and
 * world manifests, part lists, the room table, map objects, characters, animations and the
 * palette, then a room file and the images that room needs. The stream field carries an open
 * resource from one sector into the next, so the sectors must run in their listed order, and every
 * read goes through helpers that decode unsigned bytes, signed bytes and big-endian signed 16-bit
 * values.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

import zalvario.CharacterDef;
import zalvario.Colour;
import zalvario.FramePart;
import zalvario.FrameParts;
import zalvario.FrameSpec;
import zalvario.Game;
import zalvario.Grid;
import zalvario.Level;
import zalvario.MapObject;
import zalvario.PendingAction;
import zalvario.RasterFrame;
import zalvario.TileSprite;

/**
 * Handles the loading of the world data file, which is
 * a precursor to gameplay.
 */
public final class WorldDataLoader  {

    /**
     * When true, the sector list includes every world-data sector. The room constructor sets it
     * only while Game.dataReady is still false.
     */
    private boolean fullLoad = true;

    // The room to load, or -1 for none:
    private int roomIndex = -1;

    // The total length in bytes:
    private int dataLength;

    // The asset to load next:
    private int assetToLoad = 0;

    // The total number of assets:
    private int assetCount = 0;

    // Total number of bytes read so far:
    private int bytesRead = 0;
    /**
     * Counter that sector 4 moves from 0 up to entries.length, one room per call. It is read only
     * by getProgress.
     */
    private int tileIndex = 0;
    
    /**
     * Room images collected in sector 10 and loaded one per call in sector 11. Asset numbers below
     * images.length refer to this array.
     */
    private PalettedImage[] images;
    /**
     * Character and animation pairs for the room. Asset numbers from images.length upward index
     * this array after images.length is subtracted.
     */
    private FrameSpec[] objects;

    // The current stream to read, and the index of the current sector:
    private InputStream stream = null;
    /**
     * A position in sectors, not a sector number. loadStep switches on sectors[sector].
     */
    private int sector = 0;
    
    // One entry per room, used for the loading progress display:
    private static int[] entries;
    /**
     * The ordered case numbers that loadStep walks through. Both constructors fill it through
     * initSectors before the first step.
     */
    private int[] sectors = new int[0];

    
    /**
     * Instantiates a new data loader for the full game world.
     */
    public WorldDataLoader() {
        // A world loader has no room, so its list ends at sector 11 and sector 12 never runs.
        this.fullLoad = true;
        this.sector = 0;
        initSectors();
    }
    

    /**
     * Instantiates a new data loader for the given room.
     */
    public WorldDataLoader(int roomIndex) {
        // Once an earlier loader has run sector 9, Game.dataReady is true and this loader skips
        // straight to the short four-sector list.
        this.fullLoad = !Game.dataReady;
        this.roomIndex = roomIndex;
        this.sector = 0;
        initSectors();
    }

    
    /**
     * A full load runs sectors 0 to 11 in order, with sector 12 before 10 when a room is given.
     * Once the data is ready, only 0, 12, 10 and 11 run: loadRoom reads the room file before
     * sector 10 collects that room's images.
     */
    private void initSectors() {
        if (fullLoad) {
            int sectorCount = 12;
            if (roomIndex != -1) {
                sectorCount = 13;
            }
            this.sectors = new int[sectorCount];
            for (int i = 0; i < sectorCount; i++) {
                sectors[i] = i;
            }
            // Overwriting the last three slots turns 10, 11, 12 into 12, 10, 11. For example, new
            // WorldDataLoader(3) on a first run walks 0 to 9, then 12, 10 and 11.
            if (roomIndex != -1) {
                sectors[10] = 12;
                sectors[11] = 10;
                sectors[12] = 11;
            }
        } else {
            this.sectors = new int[] {0, 12, 10, 11};
        }
    }
    

    /**
     * Performs one step of the loading process. Returns true once
     * all loading is finished, and false while more steps remain.
     */
    public final boolean loadStep() {
        // The switch value comes from the sector list, not the position. On the short list,
        // position 1 runs case 12.
        debug("LOAD SECTOR : " + this.sectors[this.sector]);
        try {
            switch (this.sectors[this.sector]) {
            
            	case 0: {
                    debug("\n\n\n*** *** *** Loader init: " 
                            + (this.fullLoad ? " Loading data " : "")
                            + (this.images != null 
                                    ? (" Loading images " 
                                            + this.images.length + " ") : "")
                            + (" Room " + this.roomIndex)
                            + " *** *** ***");
                    // Drops the tile images and other held resources before new data replaces
                    // them, then asks for a collection so the old objects can be freed first.
                    GameControl.unloadTileImages();
                    GameControl.freeResources();
                    GameControl.clearShiftedParts();
                    System.gc();
                	
                    this.sector++;
                	break;
                }
                
                
                case 1: {
                    RoomScreen.loadAnimations();

                    // The data1 stream opened here stays in the stream field and is read further
                    // by sectors 2 and 3.
                    this.stream = getClass().getResourceAsStream("/data1.turd");
                    
                    // The available byte count serves only as the reported length in the debug
                    // message.
                    this.dataLength = this.stream.available();
                    debug("\nLoading data file (" + this.dataLength + " bytes)...");
                    
                    // The leading value is not used:
                    readShort(this.stream);
    
                    // Tile sizes are unsigned bytes. The half values use integer division, so a
                    // width of 45 gives a half width of 22.
                    Game.tileWidth = readUByte(this.stream);
                    debug("Tile width: " + Game.tileWidth);
                    Game.halfTileWidth = Game.tileWidth / 2;

                    // A zero size throws after the half value has been stored. loadStep catches
                    // the exception, and the position stays on this sector.
                    if (Game.tileWidth < 1) {
                        throw new Exception("Data file error: 0 tile width");
                    }
    
                    Game.tileHeight = readUByte(this.stream);
                    debug("Tile height: " + Game.tileHeight);
                    Game.halfTileHeight = Game.tileHeight / 2;
                    
                    if (Game.tileHeight < 1) {
                        throw new Exception("Data file error: 0 tile height");
                    }
                    this.sector++;
                	break;
                }
                
                
                case 2: {
                    // loadTiles continues reading data1 directly after the four header bytes.
                    loadTiles(this.stream);
                    this.sector++;
                	break;
                }
                
                
                case 3: {
                    // Part lists are the last block read from data1. The data2 stream for the room
                    // table stays open until sector 5 closes it.
                    loadPartLists(this.stream);
                    this.stream.close();
                    this.stream = getClass().getResourceAsStream("/data2.turd");
                    loadRoomTable(this.stream);
                    this.sector++;
                    // Resets the counter that sector 4 steps through.
                    this.tileIndex = 0;
                	break;
                }
                
                
                case 4: {
                    // Nothing is read here: each call moves one room, so the progress display
                    // advances. With 5 rooms the sector takes 6 calls, 5 to count up and one to
                    // move on.
                    if (this.tileIndex < WorldDataLoader.entries.length) {
                        this.tileIndex++;
                    } else {
                    	this.sector++;
                    }
                	break;
                }
                
                case 5: {
                    // Closes data2 and opens data3 for the map objects. Sector 6 then reads the
                    // character header from the same stream.
                    this.stream.close();
                    this.stream = getClass().getResourceAsStream("/data3.turd");
                    loadMobjects(this.stream);
                    this.sector++;
                	break;
                }
                
                
                case 6: {
                    // loadCharacters reads two bytes from data3, closes it, and reads data4
                    // through its own local reference. The field still refers to the closed data3
                    // stream, which sector 7 closes again inside a catch that ignores errors.
                    loadCharacters(this.stream);
                    this.sector++;
                	break;
                }	
    
                
                case 7: {
                    try {
                        this.stream.close();
                    } catch (Exception ignored) { } 
                    this.stream = getClass().getResourceAsStream("/data5.turd");
                    // Must follow sector 6, because loadAnimations sizes each entry of
                    // Game.characters' frame tables.
                    loadAnimations(this.stream);
                    this.sector++;
                	break;
                }
                
                
                case 8: {
                    try {
                        this.stream.close();
                    } catch (Exception ignored) { } 
                	this.stream = getClass().getResourceAsStream("/data6.turd");
                    // The data6 stream stays open after the palette is read, until sector 10
                    // closes it.
                    loadPalette(this.stream);
                    this.sector++;
                	break;
                }
                
                
                case 9: {
                    // Marks the world data as loaded, so later room loaders build the short sector
                    // list and skip sectors 1 to 9.
                    Game.dataReady = true;
                    GameControl.initSlotNames();
                    this.sector++;
                	break;
                }
                
                
                case 10: {
                    try {
                        // On the short list, loadRoom has already closed the stream and set it to
                        // null, so the null check skips the close.
                        if (this.stream != null) {
                            this.stream.close();
                        }
                    } catch (Exception ignored) { }
    
                    // Create tile and character animation images:
                    debug("Mem pre-gc: " + Runtime.getRuntime().freeMemory());
                    System.gc();
                    debug("Mem post-gc: " + Runtime.getRuntime().freeMemory());
                    this.assetCount = 0;
                    
                    // Room assets are gathered only for a room index inside Game.rooms. Otherwise
                    // assetCount stays 0, and sector 11 ends as soon as loadImageStep finds
                    // nothing left.
                    if (this.roomIndex != -1 && Game.rooms != null 
                            && this.roomIndex < Game.rooms.length) 
                    {
                        RoomScreen.loadRoom(this.roomIndex);
                        if (this.images == null) {
                            this.images = RoomScreen.collectRoomImages(
                                            this.roomIndex);
                        } else {
                            // When images already holds entries, a new array is made, sized to
                            // hold both the new room's images and the earlier ones.
                            PalettedImage[] roomImages = 
                                RoomScreen.collectRoomImages(this.roomIndex);
                            PalettedImage[] old = this.images;
                            this.images = new PalettedImage[
                                      roomImages.length + old.length];
                            System.arraycopy(old, 0, this.images, 
                                          0, roomImages.length);
                            System.arraycopy(roomImages, 0, 
                                    this.images, roomImages.length, 
                                            old.length);
                            System.gc();
                        }
                        this.objects = 
                            RoomScreen.buildRoomAnimationList(this.roomIndex);
                        if (this.images != null) {
                            // The asset total is the images plus the animation pairs. For example,
                            // 8 images and 3 pairs make 11 calls in sector 11.
                            this.assetCount += this.images.length;
                        }
                        if (this.objects != null) {
                            this.assetCount += this.objects.length;
                        }
                    }
                    this.sector++;
                	break;
                }
                
                
                case 11: {
                    // This case never advances the position. Each call loads one asset, and when
                    // loadImageStep reports nothing left, loadStep returns true to signal
                    // completion.
                    if (!loadImageStep()) {
                        return true;
                    }
                    break;
                }
                
                
                case 12: {
                    // Reads the room file, which fills in the tiles, sprites and grid objects of
                    // Game.rooms. Sector 10 runs after this in both room lists.
                    loadRoom();
                    this.sector++;
                	break;
                }
             	default:
             		break;
            }
        } catch (Exception e) {
            // A failed sector is reported and the position is left unchanged, so the next call
            // runs the same sector again.
            System.err.println("Loading data failed: " + e);
            e.printStackTrace();
        }
        
        return false;
    }


    /**
     * Returns the position in the sector list, not the case number. Together with getSectorCount,
     * a caller can show overall progress.
     */
    public final int getSector() {
        return this.sector;
    }
    public final int getSectorCount() {
        return this.sectors.length;
    }
    /**
     * Only sectors 4 and 11 report a percentage within the sector; every other sector gives 0.
     */
    public final int getProgress() {
        if (this.sectors[this.sector] == 4) {
            // Multiplying before dividing keeps the integer result useful: 3 of 6 rooms gives 300
            // / 6 = 50, where 3 / 6 first would give 0.
            return 100 * this.tileIndex 
                     / WorldDataLoader.entries.length;
        } else if (this.sectors[this.sector] == 11) {
            if (this.assetCount > 0) {
                return 100 * this.assetToLoad / this.assetCount;
            } else {
                return 0;
            }
        }
        return 0;
    }
    
    
    /**
     * Loads one asset per call and returns true, or returns false when none remain. With 8 images
     * and 3 pairs, asset numbers 0 to 7 are images, 8 to 10 are objects[0] to objects[2], and
     * number 11 returns false.
     */
    private boolean loadImageStep() {
        // With no image array there is nothing to load, so a loader with no valid room finishes on
        // its first sector-11 call.
        if (this.images == null) {
            return false;
        }
        if (this.assetToLoad < this.images.length) {
            // Load a room image:
            if (this.images[this.assetToLoad] != null) 
            {
                // A null slot is skipped but still counted, so progress keeps moving.
                this.images[this.assetToLoad].ensureLoaded();
            }
            this.assetToLoad++;
        } else if (this.assetToLoad < this.assetCount) {
            try {
                // Load an animation set:
                int characterIndex = this.objects[this.assetToLoad 
                                       - this.images.length].characterIndex;
                int animIndex = this.objects[this.assetToLoad 
                                   - this.images.length].animIndex;
                CharacterDef character = Game.characters[characterIndex];
                // The frame row for an animation is created the first time any character needs it,
                // with one slot per frame in Game.animFrames.
                if (character.frames[animIndex] == null) {
                    character.frames[animIndex] =
                        new RasterFrame[Game.animFrames[animIndex].length];
                }
                // Rasterize the frames for this animation:
                for (int fi = Game.animFrames[animIndex].length - 1; fi >= 0; fi--) {
                    if (character.frames[animIndex][fi] == null || 
                        character.frames[animIndex][fi].image == null) 
                    {
                        // Rasterizes only while more than 100000 bytes are free. Otherwise the
                        // slot is left as it was, and the asset still counts as done.
                        if (Runtime.getRuntime().freeMemory() > 100000L) {
                            // Get the frame to rasterize to:
                            character.frames[animIndex][fi] = new RasterFrame();
                            // Rasterize the frame:
                            SceneRenderer.rasterizeFrame(animIndex, fi, 
                                character.partIndices, character.paletteRows, 
                                    character.frames[animIndex][fi]);
                        }
                    }
                }
            } catch (Exception e) {
                // A failure in one animation is printed, and the counter still advances, so the
                // rest of the assets keep loading.
                e.printStackTrace();
            }
            this.assetToLoad++;
        } else {
            return false;
        }
        return true;
    }


    /**
     * Reads the colour entries, then the palette rows, then gives each colour a shade array of
     * exactly shadeCount entries taken from the row it names.
     */
    private void loadPalette(InputStream inputStream) throws IOException {
        // The number of indexed colors, and the number of shades overall:
        int colorCount = readShort(inputStream);
        debug("Colour count: " + colorCount);
        int shadeCount = readUByte(inputStream);
        debug("Palcount: " + shadeCount);

        if (colorCount > 0) {
            Game.colours = new Colour[colorCount];
        }

        for (int ci = 0; ci < colorCount; ci++) {
            Game.colours[ci] = new Colour();
            
            // Index of the indexed color:
            Game.colours[ci].index = readUByte(inputStream);
            
            // The RGB color:
            int rgbColor = (readUByte(inputStream) << 16) // red
                    + (readUByte(inputStream) << 8)       // green
                    + readUByte(inputStream);             // blue
            Game.colours[ci].rgb = rgbColor;

            debug("Colour " + ci + ": " 
                    + Integer.toHexString(Game.colours[ci].rgb)
                    + "(index " + Game.colours[ci].index + ", from "
                    + Integer.toHexString(rgbColor) + ")");

            // A row number into the palette rows read after all colours. The shade loop below
            // indexes palette with it.
            Game.colours[ci].row = readShort(inputStream);
        }
        int rowCount = readShort(inputStream);
        debug("Palette row count: " + rowCount);
        
        int[][] palette = new int[rowCount][];
        for (int pri = 0; pri < rowCount; pri++) {
            int scount = readUByte(inputStream);
            debug("Palette row " + pri 
                    + ", length " + scount);
            palette[pri] = new int[scount];
            for (int psi = 0; psi < scount; psi++) {
                // Color is in RGB format:                
                palette[pri][psi] = 0xFF000000 | (
                            (readUByte(inputStream) << 16) + // Red  
                            (readUByte(inputStream) << 8)  + // Green   
                            readUByte(inputStream));         // Blue  
            }
        }
        
        for (int i = 0; i < (Game.colours.length); i++) {
            int pri = Game.colours[i].row;

            // Rows of another length are copied into a new array: longer rows are cut short, and
            // shorter rows are padded with the colour's base RGB. With shadeCount 4 and a
            // two-entry row, the result is row[0], row[1], rgb, rgb.
            if (palette[pri].length != shadeCount) { 
                
                // Copy the row, then pad the remaining shades
                //  with the base colour:
                Game.colours[i].shades = new int[shadeCount];
                int shade = Math.min(palette[pri].length, shadeCount);
                while (shade-- > 0) {
                    Game.colours[i].shades[shade] = palette[pri][shade];
                }
                for (int ci = palette[pri].length; ci < shadeCount; ci++) {
                    Game.colours[i].shades[ci] = Game.colours[i].rgb;
                }
            } else {
                // An exact-length row is shared, not copied, so colours that name the same row
                // hold the same array.
                Game.colours[i].shades = palette[pri];                
            }
        }
    }
    
    
    /**
     * Reads, for each animation, its frames, and for each frame its placed parts, into
     * Game.animFrames.
     */
    private void loadAnimations(InputStream inputStream) throws IOException {
        
        // The total number of animations:
        int animCount = readUByte(inputStream);
        debug("Anim count: " + animCount);
        // Every character gets a fresh, empty frame table with one slot per animation, so this
        // must run after loadCharacters. It also drops any earlier rasterized frames.
        for (int ci = Game.characters.length - 1; ci >= 0; ci--) {
            Game.characters[ci].frames = new RasterFrame[animCount][];
        }

        if (animCount > 0) {
            Game.animFrames = new FrameParts[animCount][];
        }

        for (int ai = 0; ai < (animCount); ai++) {

            int framesCount = readUByte(inputStream);
            debug("Anim " + ai + ": " + framesCount + " frames.");
            debug("      Free mem:" + Runtime.getRuntime().freeMemory());

            if (framesCount > 0) {
                Game.animFrames[ai] = new FrameParts[framesCount];
            }

            for (int afi = 0; afi < framesCount; afi++) {
                
                // The stored 16-bit value is multiplied by 20 before it reaches FrameParts, so a
                // stored 3 becomes 60.
                Game.animFrames[ai][afi] =
                    new FrameParts(readShort(inputStream) * 20);
                
                // The number of frame elements in this frame:
                int frameElementCount = readUByte(inputStream);
                debug("  Frame " + afi + ": " + frameElementCount + " elements.");

                if (frameElementCount > 0) {
                    Game.animFrames[ai][afi].parts = 
                            new FramePart[frameElementCount];
                }

                for (int fei = 0; fei < (frameElementCount); fei++) {
                    Game.animFrames[ai][afi].parts[fei] = new FramePart();
                    
                    // Each element takes 7 bytes: two unsigned bytes, two signed shorts and a flag
                    // byte.
                    Game.animFrames[ai][afi].parts[fei].partList = readUByte(inputStream);
                    Game.animFrames[ai][afi].parts[fei].partId = readUByte(inputStream);
                    Game.animFrames[ai][afi].parts[fei].offsetX = readShort(inputStream);
                    Game.animFrames[ai][afi].parts[fei].offsetY = readShort(inputStream);
                    Game.animFrames[ai][afi].parts[fei].flags = readUByte(inputStream);
                }
            }
        }
    }
    
    
    /**
     * Reads the attribute and shade counts from the end of data3, then one record per character
     * from data4. Each record's length depends on those counts and on the part list count from
     * sector 3.
     */
    private void loadCharacters(InputStream inputStream) throws IOException {
        /* Read the attribute count and the palette count, then
         * switch to the character list file: */
        int attrCount = readUByte(inputStream);
        debug("Attributes: " + attrCount);
        
        int shadeCount = readUByte(inputStream);
        debug("Palette count: " + shadeCount);

        // Closes the stream that was passed in, so the caller's field now holds a closed stream.
        // The rest of this method reads only the data4 stream.
        inputStream.close();
        inputStream = getClass().getResourceAsStream("/data4.turd");
        
        // Read the character list:
        int characterCount = readUByte(inputStream);
        debug("Character count: " + characterCount);

        // Replaces any earlier character array, so characters from an earlier load are dropped.
        Game.characters = new CharacterDef[characterCount];
        for (int ci = 0; ci < (characterCount); ci++) {

            if (Game.characters[ci] == null) {
                
                Game.characters[ci] = new CharacterDef(ci);
                
                Game.characters[ci].nameId = readShort(inputStream);
                debug(" Name: " + Game.characters[ci].nameId);
            } else {
                readShort(inputStream);
            }
            debug("Loading MasterCharacter: " + Game.characters[ci].nameId);

            if (attrCount > 0) {
                Game.characters[ci].values = new int[attrCount];
            }
            
            for (int ai = 0; ai < (attrCount); ai++) {
                Game.characters[ci].values[ai] = readShort(inputStream);
            }
            
            int pendingCount = readUByte(inputStream);
            if (pendingCount > 0) {
                Game.characters[ci].pending =
                         new PendingAction[pendingCount];
            }
            
            for (int pi = 0; pi < pendingCount; pi++) {
                Game.characters[ci].pending[pi] = new PendingAction();
                
                Game.characters[ci].pending[pi].id = readShort(inputStream);
                Game.characters[ci].pending[pi].param = readUByte(inputStream);
            }
            
            // One unsigned byte per part list, which needs Game.partLists from sector 3. With no
            // part lists, partIndices is never assigned and no bytes are read.
            if (Game.partLists.length > 0) {
                Game.characters[ci].partIndices = 
                    new int[Game.partLists.length];
                for (int psi = 0; psi < Game.partLists.length; psi++) {
                    Game.characters[ci].partIndices[psi] = 
                        readUByte(inputStream);
                }
            }
            
            // One byte per shade count from the header. The rasterizer receives these rows
            // together with partIndices.
            if (shadeCount > 0) {
                Game.characters[ci].paletteRows = 
                    new int[shadeCount];
                for (int psi = 0; psi < shadeCount; psi++) {
                    Game.characters[ci].paletteRows[psi] = 
                            readUByte(inputStream);
                }
            }
            
            // Initialize the active color swaps list to unswapped:
            Game.characters[ci].colorMap = 
                new int[Game.paletteSize];
            for (int csi = 0; csi < Game.characters[ci].colorMap.length; csi++) {
                Game.characters[ci].colorMap[csi] = -1;
            }
        }
        inputStream.close();

        // Character 0 becomes the player. An empty character list makes this throw, which loadStep
        // catches.
        Game.playerCharacter = Game.characters[0];
    }
    
    
    /**
     * Each record is an id, a name id, and a counted list of actions, each made of a short and a
     * byte. An object with two actions takes 4 + 1 + 2 * 3 = 11 bytes.
     */
    private void loadMobjects(InputStream stream) throws IOException {
        
        int mobjCount = readShort(stream);
        debug("mobj_count:" + mobjCount);

        if (mobjCount > 0) {
            Game.mobjects = new MapObject[mobjCount];
        }

        for (int moi = 0; moi < mobjCount; moi++) {
            Game.mobjects[moi] = new MapObject();

            Game.mobjects[moi].id = readShort(stream);
            Game.mobjects[moi].nameId = readShort(stream);
            debug("MO Name:" + Game.mobjects[moi].nameId);
            
            int actionCount = readUByte(stream);
            if (actionCount > 0) {
                Game.mobjects[moi].pending = 
                         new PendingAction[actionCount];
            }
            
            for (int poi = 0; poi < actionCount; poi++) {
                Game.mobjects[moi].pending[poi] = new PendingAction();
                
                Game.mobjects[moi].pending[poi].id = readShort(stream);
                Game.mobjects[moi].pending[poi].param = readUByte(stream);
            }
        }
    }


    /**
     * Reads one room file into Game.rooms[roomIndex]. Room 7 reads "/data-room7.turd". A negative
     * index returns before any stream is opened.
     */
    private void loadRoom() throws Exception {
        if (this.roomIndex < 0) {
            return;
        }
        int ri = this.roomIndex;
        // The resource is looked up through the String class with an absolute path.
        this.stream = "".getClass().getResourceAsStream("/data-room" 
                        + ri + ".turd");

        // The first byte is not used:
        readUByte(this.stream);

        // Read the map's width and height:
        int width = readUByte(this.stream);
        if (width < 1) {
            throw new Exception("Data file error: Room " 
                    + ri + ", " + width + " width");
        }
        
        int height = readUByte(this.stream);
        if (height < 1) {
            throw new Exception("Data file error: Room " 
                            + ri + " " + height + " height");
        }
        
        // Tiles are stored row by row, as tiles[y][x], for the width and height just read.
        Game.rooms[ri].tiles = 
            new int[height][width];
        
        int tile;  
        // Read the tile map:
        for (int y = 0; y < height; y = y + 1) {
            for (int x = 0; x < width; x++) {
                // Each tile used in the room has its image fetched at once through loadTileImage.
                tile = readShort(this.stream);
                Game.rooms[ri].tiles[y][x] = tile;
                
                // Load the appropriate manifest image:
                loadTileImage(tile);
            }
        }

        // Read the 2D sprite count:
        int spriteCount = readShort(this.stream);
        Game.rooms[ri].sprites = new TileSprite[spriteCount];

        int gi;
        for (gi = 0; gi < spriteCount; gi++) {
            Game.rooms[ri].sprites[gi] = new TileSprite();

            // Read the position and tile:
            Game.rooms[ri].sprites[gi].x = readShort(this.stream);
            Game.rooms[ri].sprites[gi].y = readShort(this.stream);
            int spriteTile = readShort(this.stream);
            Game.rooms[ri].sprites[gi].tile = spriteTile;

            loadTileImage(spriteTile);
        }

        // Read the grid objects:
        int gridObjectCount = readShort(this.stream);
        Game.rooms[ri].grids = new Grid[gridObjectCount];

        for (gi = 0; gi < gridObjectCount; gi++) {
            Game.rooms[ri].grids[gi] = new Grid();
            // The cast applies before the remainder, so the seeds range from -4 to 4, depending on
            // the clock.
            Game.rooms[ri].grids[gi].animFrame = 
                    (int) System.currentTimeMillis() % 5;
        
            // Read in grid coordinates, and translate to pixels:
            int gridX = readShort(this.stream);
            int gridY = readShort(this.stream);
            // Both grid coordinates feed each pixel coordinate.
            Game.rooms[ri].grids[gi].x =
                SceneRenderer.gridToPixelX(gridX, gridY);
            Game.rooms[ri].grids[gi].y =
                SceneRenderer.gridToPixelY(gridX, gridY);
            
            // Read in the offsets:
            Game.rooms[ri].grids[gi].lift = readUByte(this.stream);
            // The vertical offset is signed, while lift is unsigned.
            Game.rooms[ri].grids[gi].offsetY = readSByte(this.stream);

            // Read in the option bits:
            int gridOptions = readUByte(this.stream);
            // Bit 0 sets isCharacter. facingLeft is true when exactly one of bits 0 and 1 is set:
            // options 1 and 2 turn the object left, while options 0 and 3 do not.
            Game.rooms[ri].grids[gi].isCharacter = (gridOptions & 1) == 1;
            Game.rooms[ri].grids[gi].facingLeft = ((gridOptions & 2) == 2) ^ Game.rooms[ri].grids[gi].isCharacter;

            // State and mobile object:
            int mobj = readShort(this.stream);
            Game.rooms[ri].grids[gi].state = mobj;
            // Characters move right by half a tile. The others load the image of the map object
            // that state points to, so state must be a valid index into Game.mobjects.
            if (Game.rooms[ri].grids[gi].isCharacter) {
                Game.rooms[ri].grids[gi].x 
                    = Game.rooms[ri].grids[gi].x + Game.halfTileWidth;
            } else {
                // The state value is used directly as an index into Game.mobjects, and that
                // object's id is treated as a tile index.
                loadTileImage(Game.mobjects[mobj].id);
            }

            Game.rooms[ri].grids[gi].count = readShort(this.stream);
            // The step value starts equal to count.
            Game.rooms[ri].grids[gi].step = Game.rooms[ri].grids[gi].count;
            Game.rooms[ri].grids[gi].cols = readShort(this.stream);
            // Both rows and index are read as signed bytes.
            Game.rooms[ri].grids[gi].rows = readSByte(this.stream);
            Game.rooms[ri].grids[gi].index = readSByte(this.stream);
            
            int actionCount;

            // With a zero count, items is left unassigned.
            if ((actionCount = readUByte(this.stream)) > 0) {
                Game.rooms[ri].grids[gi].items = 
                    new PendingAction[actionCount];

                for (int actionIndex = 0; 
                         actionIndex < actionCount; actionIndex++) 
                {
                    Game.rooms[ri].grids[gi].items[actionIndex] = 
                        new PendingAction();
                    
                    Game.rooms[ri].grids[gi].items[actionIndex].id = 
                        readShort(this.stream);
                    Game.rooms[ri].grids[gi].items[actionIndex].param = 
                        readUByte(this.stream);
                }
            }
        }

        // Read the character placement count:
        int placementCount = readUByte(this.stream);
        // Each placement is six shorts and two bytes, 14 bytes in all. The values are read in
        // order so the stream reaches the entrance list.
        for (int pi = 0; pi < placementCount; pi++) {
            int characterToPlace = readShort(this.stream);

            int characterOption = 0;
            int characterSkip = readShort(this.stream);
            int characterWalk = readShort(this.stream);
            int characterX = readShort(this.stream);
            int characterY = readShort(this.stream);
            int characterDirection = readShort(this.stream);

            int characterFlags = readUByte(this.stream);
            characterOption = readUByte(this.stream);
        }

        // Read the player entrances:
        int startCount = readUByte(this.stream);
        // Each entrance takes three bytes.
        for (int si = 0; si < startCount; si = si + 1) {
            int s1 = readUByte(this.stream);
            int s2 = readUByte(this.stream);
            int s3 = readUByte(this.stream);
        }

        Game.rooms[ri].startX = readShort(this.stream);
        Game.rooms[ri].startY = readShort(this.stream);

        this.stream.close();
        // Clearing the field tells sector 10 that there is no stream to close.
        this.stream = null;
    }
    
    
    /**
     * Makes sure the tile frame for a tile number has an image, cut from a world manifest. Tile
     * numbers 0 and 32767 are skipped.
     */
    private static void loadTileImage(int tileIndex) {
        if (tileIndex == 0 || tileIndex == 32767) {
            return;
        }
        // The sign is dropped, so tiles -5 and 5 both use frame 4.
        int frameIndex = Math.abs(tileIndex) - 1;
        if (Game.tileFrames[frameIndex] == null) {
            Game.tileFrames[frameIndex] = 
                new RasterFrame();
        }
        if (Game.tileFrames[frameIndex].image == null) {
            // Load the image from the world manifest:
            int fi = (frameIndex + 1) * 5;
            try {
                // The inner call loads the whole manifest PNG, and the outer call copies out the
                // region with transform 0, which is no transform.
                Image manifest = Image.createImage(Image.createImage(
                		"/manifestworld-" + 
                		String.valueOf(GroupTable.fragments[fi]) + ".png"),
                    GroupTable.fragments[fi + 1],   // x
                    GroupTable.fragments[fi + 2],   // y
                    GroupTable.fragments[fi + 3],   // w
                    GroupTable.fragments[fi + 4],   // h
                    0
                );
                Game.tileFrames[frameIndex].image = 
                    new PalettedImage(manifest);
            } catch (Exception e) {
            }
        }
    }


    /**
     * Reads a room count byte, then one 16-bit id per room. It sizes roomIds, roomLoaded, rooms
     * and the static entries array to that count, so sector 4 steps once per room.
     */
    private int loadRoomTable(InputStream inputStream) throws IOException {
        // Read the room count:
        Game.roomIds = 
            new int[readUByte(inputStream)];
        Game.roomLoaded = 
            new boolean[Game.roomIds.length];
        Game.rooms = new Level[Game.roomIds.length];

        // Read the room IDs one by one:
        for (int i = 0; i < (Game.roomIds.length); i++) {
            Game.rooms[i] = new Level();
            int value = readShort(inputStream);
            Game.rooms[i].roomId = value;
            Game.roomIds[i] = value;
        }

        WorldDataLoader.entries = new int[Game.roomIds.length];

        return Game.roomIds.length;
    }


    /**
     * Each part takes one flag byte, plus one index byte, or two when bit 5 is set. A part with
     * flags 0x01 takes 1 byte, 0x00 takes 2 and 0x20 takes 3.
     */
    private void loadPartLists(InputStream inputStream) throws IOException {

        // Read the part list count:
        int partListCount = readUByte(inputStream);
        debug("Partlist count: " + partListCount);

        Game.partLists = new int[partListCount][][];

        
        int index = 0;
        int flags = 0;
        
        // Load the character manifest:
        PalettedImage manifest = new PalettedImage("/manifest.png");

        // Read the parts lists one by one:
        if (partListCount > 0) {
            for (int pli = 0; pli < (partListCount); pli++) {
                // For each list, read the partset count:
                int partSetCount = readUByte(inputStream);
                debug("Partlist #" + pli + " has " + partSetCount + " Partsets");

                if (partSetCount > 0) {
                    // With a zero set count, no set array is assigned and no further bytes are
                    // read for that list.
                    Game.partLists[pli] = new int[partSetCount][];

                    // Now read each partset and its parts:
                    for (int psi = 0; psi < (partSetCount); psi++) {
                        // For each partset, read the part count:
                        int partCount = readUByte(inputStream);
                        debug("  " + psi + ": Part count: " + partCount);

                        Game.partLists[pli][psi] = new int[partCount];

                        // Now read the individual parts:
                        for (int pi = 0; pi < (partCount); pi++) {
                            // Read the flags:
                            flags = readUByte(inputStream);

                            // If bit 0 is set, the slot is empty and
                            //  its part index is set to -1.
                            if ((flags & 1) != 0) {
                                // Bit 0 takes precedence: an empty slot reads no index, even when
                                // bit 5 is also set.
                                Game.partLists[pli][psi][pi] = -1;
                                debug("Partlist " + pli + "-" 
                                    + psi + "-" + pi 
                                    + ": flags = b " + Integer.toBinaryString(flags) 
                                    + " = h " + Integer.toHexString(flags) 
                                    + " = d " + flags);
                            } else {
                                // Else, read the part index, as a byte or
                                //  (if bit 5 is set) as a short:
                                if ((flags & 0x20) == 0) {
                                    index = readUByte(inputStream);
                                    debug("   Partlist " + pli + "-" 
                                        + psi + "-" + pi + ": flags = b " 
                                        + Integer.toBinaryString(flags) + " = h " 
                                        + Integer.toHexString(flags) + " = d " 
                                        + flags + ", index (U8)  = " + index);
                                } else {
                                    index = readShort(inputStream);
                                    debug("   Partlist " + pli + "-" 
                                        + psi + "-" + pi + ": flags = b " 
                                        + Integer.toBinaryString(flags) + " = h " 
                                        + Integer.toHexString(flags) + " = d " 
                                        + flags + ", index (S16) = " + index);
                                }
                                // Set the part index in the result array:
                                Game.partLists[pli][psi][pi] = index;
                            }
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * Reads the tile count and each tile's signed origin, then cuts the tile images out of up to
     * four world manifests.
     */
    private void loadTiles(InputStream inputStream) throws Exception {
        int tileCount = readShort(inputStream);
        debug("Tile count: " + tileCount);
        // A count below 1 throws, which loadStep catches.
        if (tileCount < 1) {
            throw new Exception("Data file error: 0 tiles");
        }
        Game.tileFrames =
            new RasterFrame[tileCount];

        Game.tileFrames = new RasterFrame[tileCount];
        for (int i = 0; i < tileCount; i++) {
            Game.tileFrames[i] = new RasterFrame();

            // The tile origin:
            Game.tileFrames[i].offsetX = readSByte(inputStream);
            Game.tileFrames[i].offsetY = readSByte(inputStream);
        }

        // Load the three world manifests:
        for (int i = 0; i < 3; i++) {
            try {
                String manifestName = 
                        "/manifestworld-" + i + ".png";
        
                // Opening the resource only checks that it exists. The stream is closed before
                // PalettedImage loads the file by name, and a missing manifest is skipped.
                InputStream in = "".getClass()
                         .getResourceAsStream(manifestName);
                if (in != null) {
                    in.close();
                    splitManifest(i, new PalettedImage(manifestName));
                    System.gc();
                }
            } catch (Exception e) {
                debug("World manifest " + i + " not loaded.");
                e.printStackTrace();
            }
        }
        // Load the extras manifest as the 4th one:
        try {
            String manifestName = "/manifestworld-extras.png";
    
            InputStream in = "".getClass()
                     .getResourceAsStream(manifestName);
            if (in != null) {
                in.close();
                // The extras manifest gets manifest number 3, so its fragments are those whose
                // first value is 3.
                splitManifest(3, new PalettedImage(manifestName));
                System.gc();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    
    /**
     * Cuts every fragment whose manifest number matches manifestIndex out of the loaded manifest
     * into its tile frame. Group n, starting at group 1, fills tileFrames[n - 1].
     */
    private static void splitManifest(int manifestIndex, 
                                 PalettedImage manifest) 
    {
        // Loads the pixel data first, so getImage has an image to cut from.
        manifest.ensureLoaded();
        for (int manifestFrameIndex = 1; manifestFrameIndex < 
                (GroupTable.fragments.length / 5); 
                     manifestFrameIndex++) {

            if (GroupTable.fragments[manifestFrameIndex * 5] == manifestIndex) {
                int x = GroupTable.fragments[manifestFrameIndex * 5 + 1];
                int y = GroupTable.fragments[manifestFrameIndex * 5 + 2];
                int w = GroupTable.fragments[manifestFrameIndex * 5 + 3];
                int h = GroupTable.fragments[manifestFrameIndex * 5 + 4];

                try {
                    // A region outside the manifest throws. The handler prints the region and the
                    // image size, and the loop moves on to the next fragment.
                    final Image createImage = Image.createImage(manifest.getImage(), x, y, w, h, 0);
                    Game.tileFrames[manifestFrameIndex - 1].image =
                        new PalettedImage(createImage);
                } catch (Exception e) {
                    debug("Error splitting manifest "
                            + manifestIndex + " (fragment "
                            + manifestFrameIndex + ")!");
                    if (manifest.getImage() != null) {
                        debug("x = " + x + " y = " + y
                                + " w = " + w + " h = " + h);
                        debug("img w = " + manifest.getImage().getWidth()
                                + " img h = " + manifest.getImage().getHeight());
                    }
                    e.printStackTrace();
                }
            }
        }
    }


    private int readUByte(InputStream inputStream) throws IOException {
        countBytes(1);
        // Returns 0 to 255, or -1 at the end of the stream, as InputStream.read does.
        return inputStream.read();
    }
    private int readSByte(InputStream inputStream)
            throws IOException {

        countBytes(1);
        int val = inputStream.read();
        // Values above 127 wrap to negative, so 200 becomes -56.
        if (val > 127) {
            val = val - 256;
        }
        return val;
    }
    private int readShort(InputStream inputStream) throws IOException {
        countBytes(2);
        // Big-endian: the first byte is the high byte. Bytes 0xFF, 0xFE give 65534, which wraps to
        // -2.
        int val = ((inputStream.read() << 8)
                + inputStream.read());
        if (val > 32767) {
            val = val - 65536;
        }
        return val;
    }
    /**
     * Every read helper adds its byte count to bytesRead.
     */
    private void countBytes(int byteCount) {
        this.bytesRead += byteCount;
    }

    // Debug messages are built but not written anywhere.
    private static void debug(String message) {
    }


}
