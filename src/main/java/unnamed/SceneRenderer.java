package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import zalvario.CharacterDef;
import zalvario.FramePart;
import zalvario.FrameParts;
import zalvario.Game;
import zalvario.Grid;
import zalvario.Level;
import zalvario.PaletteImage;
import zalvario.Position;
import zalvario.RasterFrame;
import zalvario.TileSprite;

public final class SceneRenderer
{
	public static SceneRenderer instance = new SceneRenderer();


    // ------------------------------------------------------------------------
    // Class Variables
    // ------------------------------------------------------------------------

	private static int viewX = 0;
	private static int viewY = 0;
	private static int centerX, centerY;
	public static int offsetX, offsetY;

	public static Vector sortedObjects;

	public static PaletteImage[] shiftedPartLists = new PaletteImage[0];

	private static boolean floorDirty;
	/**
	 * Maps paintPart's flag values to MIDP Sprite transforms. Entry 1 is TRANS_MIRROR and entry 2
	 * is TRANS_MIRROR_ROT180, so bit 0 is the horizontal mirror that paintPart toggles when a
	 * character faces the other way.
	 */
	private static final int[] directionMap = { 0, 2, 1, 3, 5, 7, 4, 6 };

	public static Image floorImage;
	public static GraphicsWrapper canvas;


    // ------------------------------------------------------------------------
    // Constructor
    // ------------------------------------------------------------------------

	public SceneRenderer()
	{
		instance = this;
	}


    // ------------------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------------------
	
	public static final void setViewport(Level level, int x, int y, int width, int height)
	{
		viewX = x;
		viewY = y;

		centerX = x + (width / 2);
		centerY = y + (height / 2);
	}

	public static final void loadLevel(Level level)
	{
		// freeze game loop and remove all objects
		RoomScreen.needsRedraw = false;
		// Suspended is set before the list is emptied and rebuilt, and it is cleared only once the
		// player has been added.
		RoomScreen.suspended = true;

		if (sortedObjects != null)
			sortedObjects.removeAllElements();
		else
			sortedObjects = new Vector();

		// collect garbage
		System.gc();

		// A null level leaves the list empty and returns with RoomScreen.suspended still true.
		if (level == null)
			return;

		// add static level objects
		if (level.sprites != null)
			for (int i = level.sprites.length-1; i >= 0; i--)
				insertByDepth(level.sprites[i]);

		// add grid data
		if (level.grids != null)
		{
			// Iterating backwards, with insertByDepth placing newcomers before equal depths,
			// leaves objects of equal depth in array order. Hidden grid objects are left out of
			// the list.
			for (int i = level.grids.length-1; i >= 0; i--)
				if (level.grids[i].hidden == false)
					insertByDepth(level.grids[i]);
		}

		// add player
		insertByDepth(Game.player);

		// resume game loop
		RoomScreen.suspended = false;
	}

	/**
	 * Assumes sortedObjects is already in ascending depth order and only obj's depth has changed,
	 * so obj is shifted in one direction only. An object not in the list just gets its depth
	 * updated.
	 */
	public static final void resortObject(Position obj)
	{
		// figure out depth
		if (obj instanceof Grid)
			obj.depth = obj.y + ((Grid)obj).offsetY;
		else
			obj.depth = (
				((obj.y - obj.x) * Game.halfTileHeight) -
			    (Game.tileHeight << 1)
			);

		// maybe we haven't been added to the list yet
		if (sortedObjects == null)
			return;

		// object not in the list
		int p = sortedObjects.indexOf(obj);
		if (p < 0)
			return;

		// try sorting upwards
		if (p > 0 &&
		    ((Position)sortedObjects.elementAt(p-1)).depth > obj.depth)
		{
			sortedObjects.removeElementAt(p);

			p--;
			while (p > 0)
			{
				// Stops at the first earlier neighbour that is not deeper, so obj ends up after
				// any objects of equal depth.
				if (((Position)sortedObjects.elementAt(p-1)).depth <= obj.depth)
				{
					sortedObjects.insertElementAt(obj, p);
					return;
				}

				p--;
			}

			sortedObjects.insertElementAt(obj, 0);
		}

		// try sorting downwards
		else if (p < sortedObjects.size()-1 &&
		         ((Position)sortedObjects.elementAt(p+1)).depth < obj.depth)
		{
			sortedObjects.removeElementAt(p);

			while (p < sortedObjects.size()-1)
			{
				// Stops at the first later neighbour that is not shallower, so obj ends up before
				// any objects of equal depth.
				if (((Position)sortedObjects.elementAt(p+1)).depth >= obj.depth)
				{
					sortedObjects.insertElementAt(obj, p + 1);
					return;
				}

				p++;
			}

			sortedObjects.addElement(obj);
		}
	}

	/**
	 * Same depth rule as resortObject. A Grid uses row + offsetY; anything else uses (row - col) *
	 * halfTileHeight - 2 * tileHeight. For row 3, col 1, halfTileHeight 8 and tileHeight 16 that
	 * is 16 - 32 = -16.
	 */
	private static final void insertByDepth(Position obj)
	{
		// figure out depth
		if (obj instanceof Grid)
			obj.depth = obj.y + ((Grid)obj).offsetY;

		else
			obj.depth = (
				((obj.y - obj.x) * Game.halfTileHeight) -
			    (Game.tileHeight << 1)
			);

		int p = sortedObjects.size();
		// Scans from the end and inserts after the last object of smaller depth, so a newcomer
		// lands before any existing objects of equal depth.
		while (p-->0)
			if (((Position)sortedObjects.elementAt(p)).depth < obj.depth)
			{
				sortedObjects.insertElementAt(obj, p+1);
				return;
			}

		sortedObjects.insertElementAt(obj, 0);
	}

	public static final void setOffset(int x, int y, boolean clamp)
	{
		if (clamp)
		{
			int minX = RoomScreen.minX;
			int maxX = RoomScreen.maxX;
			int minY = RoomScreen.minY;
			int maxY = RoomScreen.maxY;

			x = MathUtils.clamp(x, minX, maxX);
			y = MathUtils.clamp(y, minY, maxY);
		}

		offsetX = x;
		offsetY = y;
		// paintScene re-renders the floor only while this flag is set, which happens whenever the
		// offset is set here.
		floorDirty = true;
	}

	private static int tileToScreenX(int x, int y)
	{ return centerX + (((x + y) * Game.halfTileWidth) - offsetX); }

	private static int tileToScreenY(int x, int y)
	{ return centerY + (((y - x) * Game.halfTileHeight) - offsetY); }

	public static final int gridToPixelX(int x, int y)
	{ return (x + y) * Game.halfTileWidth; }

	public static final int gridToPixelY(int x, int y)
	{ return (y - x) * Game.halfTileHeight; }

	public static final int pixelToGridX(int px, int py)
	{
		// Shifting left by 5 keeps five fractional bits through each division, so the two terms
		// are not truncated separately. With tileWidth 64, tileHeight 32, px 32 and py -16
		// (gridToPixel of 1,0): 16 + 16 = 32, and 32 >> 5 gives 1. The shift rounds down below
		// zero as well: 0 gives 0 and -16 gives -1.
		int rx = (((px << 5)/Game.tileWidth) + ((-py << 5)/Game.tileHeight));
		return rx >> 5;
	}

	public static final int pixelToGridY(int px, int py)
	{
		int ry = (((px << 5)/Game.tileWidth) + ((py << 5)/Game.tileHeight));
		return ry >> 5;
	}

	public static final int toScreenX(int x)
	{ return centerX + (x - offsetX); }

	public static final int toScreenY(int y)
	{ return centerY + (y - offsetY); }


	public static final void paintScene(GraphicsWrapper g, Level level)
	{
		// cancel rendering if no grid state issued
		if (level == null)
			return;

		// re-render floor for new offset
		if (floorDirty)
		{
			canvas.setColor(0x07366b);
			canvas.clearScreen();

			int offx = Game.halfTileWidth - viewX;
			int offy = -viewY;

			int screenx = tileToScreenX(0,0) - Game.halfTileWidth + offx;
			int screeny = tileToScreenY(0,0) + Game.halfTileHeight + offy;

			int screenborderw = floorImage.getWidth();
			int screenborderh = floorImage.getHeight();

			// get clipping bounds
			int clipMinX = -Game.tileWidth << 1;
			// Clip bounds reach one tile past the floor image edges, and two tiles on the left, so
			// tiles that are partly visible are still drawn.
			int clipMaxX = screenborderw + Game.tileWidth;
			int clipMinY = -Game.tileHeight;
			int clipMaxY = screenborderh + Game.tileHeight;

			// for each row
			for (int i = 0; i < level.tiles.length; i++)
			{
				int[] row = level.tiles[i];

				// for each col
				int j = 0;
				while (j < row.length)
				{
					// The column index and screen position advance before the clip test, so a tile
					// that is skipped still moves the diagonal walk on to the next cell.
					j++;

					screenx += Game.halfTileWidth;
					screeny -= Game.halfTileHeight;

					if (screenx >= clipMaxX||
					    screeny <= clipMinY||
					    screenx < clipMinX ||
					    screeny >= clipMaxY)
						continue;

					try
					{
						int rf;
						// 0 and Short.MAX_VALUE mark empty cells. A negative id draws the same
						// tile as its absolute value, and ids are 1-based into Game.tileFrames.
						if ((rf = row[j - 1]) != 0 && rf != Short.MAX_VALUE)
						{
							if (rf < 0)
								rf = -rf;

							PalettedImage img	= Game.tileFrames[rf-1].image;
							Image tileImage	= img.getImage();

							// get location to draw this tile
							int cx = screenx - (tileImage.getWidth()/2);
							int cy = screeny - (tileImage.getHeight()/2);
							cx -= Game.tileFrames[rf-1].offsetX;
							cy -= Game.tileFrames[rf-1].offsetY;

							// check that tile will fit on-screen
							if (cx + tileImage.getWidth() <= 0 &&
								cx >= screenborderw &&
								cy + tileImage.getHeight() <= 0 &&
								screeny >= screenborderh)
								continue;

							// if so, draw it
							canvas.drawImage(img, cx, cy, 0);
						}

					} catch (Exception ex)
					{
						String tlstr = "Floor tile B ("+(j-1)+","+i+") Tile:"+level.tiles[i][j-1];
					}
				}

				// increment loop params for next layer
				screenx -= (j - 1) * (Game.halfTileWidth);
				// After a row of j tiles the walk has moved j half-tiles right and j half-tiles
				// up. Undoing j-1 and j+1 of them starts the next row half a tile right and half a
				// tile down from the previous start. For 10 tiles with halfTileWidth 16 and
				// halfTileHeight 8: +160,-80, then -144,+88, leaves +16,+8.
				screeny += (j + 1) * (Game.halfTileHeight);
			}

			// reset dirty status
			floorDirty = false;
		}

		// paint stored floor
		g.graphics.drawImage(floorImage, viewX, viewY, 0);

		// paint all objects in display list
		if (sortedObjects == null)
			return;

		Enumeration e = sortedObjects.elements();
		// Read once, so every effect in this pass is tested against the same time.
		long time = System.currentTimeMillis();

		// draw objects on top of sorted layer
		while (e.hasMoreElements())
		{
			// cast object so that we can access tile data
			Position temp = (Position)e.nextElement();

			if (temp instanceof TileSprite)
			{
				try
				{
					TileSprite tpo = (TileSprite)temp;
					int ttile	= tpo.tile;
					int tx		= tpo.x;
					int ty		= tpo.y;

					if (ttile < 0 || ttile > Game.tileFrames.length)
						continue;

					try
					{
						PalettedImage img	= Game.tileFrames[ttile - 1].image;
						Image tileImage	= img.getImage();

						// get location to draw tile
						int cx = tileToScreenX(tx,ty);
						int cy = tileToScreenY(tx,ty);

						cx += Game.halfTileWidth - (tileImage.getWidth()/2) - Game.tileFrames[ttile - 1].offsetX;
						cy -= (tileImage.getHeight()/2) + Game.tileFrames[ttile - 1].offsetY;

						// check that object will fit in the screen bounds
						if (cx + tileImage.getWidth() <= g.getClipX() &&
						    cx >= g.getClipX() + g.getClipWidth() &&
						    cy + tileImage.getHeight() <= g.getClipY() &&
						    cy >= g.getClipY() + g.getClipHeight())
							continue;

						// if so, draw it onscreen
						g.drawImage(img, cx, cy, 0);
					}
					catch (Exception exception)
					{
						String t = "PaintTile " + ttile;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			else if (temp instanceof Grid)
			{
				Grid tempPlacedObject = (Grid)temp;

				try
				{
					// A focused object shows its effect image instead of itself until timestamp
					// has passed; a timestamp of 0 never expires. Setting needsRedraw keeps frames
					// coming while the effect is shown.
					if (tempPlacedObject.focused && Game.sprites != null &&
					    (time < tempPlacedObject.timestamp || tempPlacedObject.timestamp == 0))
					{
						// get effect image id
						PalettedImage effectImage = null;
						// cursor selects the effect image. An out-of-range value skips the object
						// for this frame and leaves it focused.
						if (tempPlacedObject.cursor >= 0 &&
						    tempPlacedObject.cursor < Game.sprites.length)
						{
							effectImage = Game.sprites[tempPlacedObject.cursor];
						}
						else
							continue;

						if (effectImage != null)
						{
							// draw image
							int ex = toScreenX(tempPlacedObject.x) - effectImage.getWidth()/2;
							int ey = toScreenY(tempPlacedObject.y);

							if (tempPlacedObject.isCharacter)
								ey -= effectImage.getHeight();
							else
								ey -= effectImage.getHeight()/2;

							// reverse offset
							ey -= tempPlacedObject.lift;
							ey += 4;

							// draw picture onscreen
							g.drawImage(effectImage, ex, ey, 0);
							RoomScreen.needsRedraw = true;
						}

						// skip to next item
						continue;
					}

					// clear focused flag if time is over
					tempPlacedObject.focused = false;

					// figure coords
					int cx = toScreenX(tempPlacedObject.x);
					int cy = toScreenY(tempPlacedObject.y);

					// check whether it is a character
					if (tempPlacedObject.isCharacter == false)
					{
						if (tempPlacedObject.state < 0 || tempPlacedObject.state >= Game.mobjects.length)
						{
							String tstr = "Invalid mobj: "+tempPlacedObject.state+" / "+(Game.mobjects.length-1);
							continue;
						}

						int tileIndex = Game.mobjects[tempPlacedObject.state].id;
						int x =	tempPlacedObject.x;
						int y = tempPlacedObject.y;
						int offset = tempPlacedObject.lift;
						// For objects, facingLeft draws the tile mirrored. For characters,
						// paintCharacter draws those facing left unmirrored.
						boolean direction = tempPlacedObject.facingLeft;

						// ensure we're drawing a valid tile
						if (tileIndex < 1 || tileIndex > Game.tileFrames.length)
							continue;

						try
						{
							// cache values
							Image tileImage;
							PalettedImage img = Game.tileFrames[tileIndex-1].image;
							if ((tileImage = img.getImage()) == null)
							{
								String t = "Tile "+tileIndex+"-1 null img";
								continue;
							}

							// figure out where to draw tile
							cx = toScreenX(x);
							cx += Game.halfTileWidth - (tileImage.getWidth()/2) - Game.tileFrames[tileIndex-1].offsetX;
							cy = toScreenY(y) - (tileImage.getHeight()/2) - Game.tileFrames[tileIndex-1].offsetY - offset;

							// if within screen, draw image
							if (cx + tileImage.getWidth() <= g.getClipX() &&
							    cx >= g.getClipX() + g.getClipWidth() &&
							    cy + tileImage.getHeight() <= g.getClipY() &&
							    cy >= g.getClipY() + g.getClipHeight())
								continue;

							g.graphics.drawRegion(tileImage, 0, 0, tileImage.getWidth(),
						    	tileImage.getHeight(), direction ? Sprite.TRANS_MIRROR : 0,
						    	cx, cy, 0);
						} catch (Exception ex) {
							String t = "PaintObject "+tileIndex;
						}
					}

					// if it IS a character, draw it
					else
					{
						if (tempPlacedObject.state < 0 || tempPlacedObject.state >= Game.characters.length)
						{
							String tstr = "Invalid character: "+tempPlacedObject.state+" / "+(Game.characters.length-1);
							continue;
						}

						paintCharacter(g, tempPlacedObject, cx, cy);
					}
				}
				catch (Exception ex)
				{
					String tstr = "Placed Object gfx = "+tempPlacedObject.state;
				}
			}
		}
	}

	public static void paintCharacter(GraphicsWrapper g, Grid grid, int sx, int sy)
	{
		try
		{
			if (g != null)
				g.drawImage(Game.shadowSprite, sx, sy, 3);
		}
		catch (Exception ex)
		{ ex.printStackTrace(); }

		// get current animation and frame
		int anim  = Math.abs(grid.step) % Game.animFrames.length;
		int frame = Math.abs(grid.animFrame) % Game.animFrames[anim].length;

		// try to paint from image-cache
		CharacterDef rc = Game.characters[grid.state];
		RasterFrame cachedFrame = null;

		try
		{
			if (rc.frames[anim] == null)
				rc.frames[anim] = new RasterFrame[Game.animFrames[anim].length];

			// render image if needed
			if (rc.frames[anim][frame] == null)
			{
				// check if allowed to render image
				long free = Runtime.getRuntime().freeMemory();
				// Rasterizes only with more than 300000 bytes free. Otherwise the frame is painted
				// part by part through paintAnimFrame, and the cache is tried again on later
				// paints.
				if (free > 300000)
				{
					rc.frames[anim][frame] = new RasterFrame();

					String tstr = "Rerastering chr "+rc+" anim "+anim+
					              " frame "+frame+"("+free+" mem)";

					rasterizeFrame(
						anim,
						frame,
						rc.partIndices,
						rc.paletteRows,
						rc.frames[anim][frame]
					);
				}
				else
				{
					String tstr = "Wanted to reraster chr "+rc+" anim "+
					              anim+ " frame "+frame+" but out of memory. ("+
					              free+" mem)";
				}
			}

			// test whether rendering succeeded; a frame whose rasterizing failed has no image and
			// is painted part by part below
			if ((cachedFrame = rc.frames[anim][frame]) != null && cachedFrame.image != null)
			{
				// render cached frame
				if (g != null)
				{
					// Unmirrored, the image starts at sx + offsetX. Mirrored, it starts at sx -
					// width - offsetX, its reflection about sx. With offsetX -10 and width 30 it
					// spans sx-10..sx+20 normally and sx-20..sx+10 mirrored.
					g.graphics.drawRegion(
						cachedFrame.image.getImage(), 0, 0,
						cachedFrame.image.getImage().getWidth(),
						cachedFrame.image.getImage().getHeight(),
						grid.facingLeft ? Sprite.TRANS_NONE : Sprite.TRANS_MIRROR,
						sx + (grid.facingLeft ? cachedFrame.offsetX : -cachedFrame.image.getImage().getWidth()-cachedFrame.offsetX),
						sy + cachedFrame.offsetY,
						0
					);
				}

				return;
			}

		}
		catch (Exception ex)
		{
			if (cachedFrame != null)
			{
				String tstr = "Exception: anim "+anim+" frame "+frame
					+" t.img.w = "+cachedFrame.image.getWidth()
					+" t.img.img.w = "+cachedFrame.image.getImage().getWidth()
					+" t.img.h = "+cachedFrame.image.getHeight()
					+" t.img.img.h = "+cachedFrame.image.getImage().getHeight();
			}
			ex.printStackTrace();
		}

		// draw current animation and frame
		boolean result = paintAnimFrame(g, anim, frame,
			Game.characters[grid.state].partIndices,
			Game.characters[grid.state].paletteRows,
			sx, sy,	grid.facingLeft);

		// if it failed, build an error message
		if (result == false)
		{
			String tstr = "Failed to draw character "
				+grid.state+" / "+(Game.characters.length);
		}
	}

	public static final boolean paintAnimFrame
	(
		GraphicsWrapper g,
		int anim, int frame,
		int[] setIndices,
		int[] colors,
		int xCoord,
		int yCoord,
		boolean dir
	)
	{
		try
		{
			FrameParts fe = Game.animFrames[anim][frame];

			for (int p = 0; p < fe.parts.length; p++)
			{
				// dir is inverted so that true means unmirrored, matching paintCharacter. The
				// first failing part ends the frame, with earlier parts already drawn.
				if (paintPart(g, fe.parts[p], setIndices, colors, xCoord, yCoord, !dir) == false)
					return false;
			}

			return true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}

	private static final boolean paintPart
	(
		GraphicsWrapper g,
		FramePart byPart,
		int[] setIndices,
		int[] colors,
		int sx,
		int sy,
		boolean mirror
	)
	{
		FramePart p = byPart;
		int list = 0;
		int set = 0;

		try
		{
			// flip horizontal coordinate if mirroring
			int f = p.flags;
			int x;
			if (mirror)
			{
				// Mirroring reflects the part's centre offset about sx and flips bit 0 of the
				// flags, so the part image is mirrored as well as moved.
				x = sx - p.offsetX;
				f = (f ^ 1);
			}
			else
				x = sx + p.offsetX;

			int y = sy + p.offsetY;

			// get index to respective part-set
			if ((list = p.partList) < setIndices.length)
				set = setIndices[list];

			// get index of part
			int part = Game.partLists[p.partList][set][p.partId];

			// if part for specified index is not loaded, bail out
			if (part == -1)
				return false;

			// get palette-shifted image for the colours
			Image tpImage = getShiftedImage(colors);

			// draw image to graphics object
			g.graphics.drawRegion(
				tpImage,
				GroupTable.partRects[(part << 2)],
				GroupTable.partRects[(part << 2) + 1],
				GroupTable.partRects[(part << 2) + 2],
				GroupTable.partRects[(part << 2) + 3],
				directionMap[f], x, y, Graphics.HCENTER | Graphics.VCENTER
			);

			// return success
			return true;
		}
		catch (Exception ex)
		{
			String tstr = "Error painting charater element. partlist:"
				+list+" set:"+set+" fe.part:"+p.partId;
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Cache of palette-shifted images, searched newest first. Each new colour list grows the array
	 * by one copy, and entries are never removed.
	 */
	public static final Image getShiftedImage(int[] clist)
	{
		// look for palette in listing
		for (int i = shiftedPartLists.length - 1; i >= 0; i--)
			if (shiftedPartLists[i].hasPalette(clist))
				return shiftedPartLists[i].getImage();

		// we haven't found the palette. render new set
		String tstr = "I couldn't find this colour list amongst my set of "
			+(shiftedPartLists.length)+" paletteshifted partlists.";

		PaletteImage tp = new PaletteImage("/manifest.png", clist);

		PaletteImage tsl[] = new PaletteImage[shiftedPartLists.length + 1];
		System.arraycopy(shiftedPartLists, 0, tsl, 0, shiftedPartLists.length);
		shiftedPartLists = tsl;
		shiftedPartLists[shiftedPartLists.length - 1] = tp;
		return tp.getImage();
	}


	/* releases all cached character frames */
	public static final void clearFrameCache()
	{
		// Keeps the per-animation arrays and drops only the frames, so paintCharacter
		// re-rasterizes them on demand, subject to its memory check.
		if (Game.characters != null)
			for (int c = Game.characters.length; c-->0;)
				if (Game.characters[c] != null &&
				    Game.characters[c].frames != null)
					for (int a = Game.characters[c].frames.length; a-->0;)
						if (Game.characters[c].frames[a] != null)
							for (int f = Game.characters[c].frames[a].length; f-->0;)
								Game.characters[c].frames[a][f] = null;

	}

	public static final void rasterizeCharacter
	(
		CharacterDef chr,
		int animation,
		int frame,
		RasterFrame dest
	)
	{ rasterizeFrame(1, 0, chr.partIndices, chr.paletteRows, dest); }

	public static final void rasterizeFrame
	(
		int animation,
		int frame,
		int[] setIndices,
		int[] colors,
		RasterFrame dest
	)
	{
		// find the boundary-coordinates of the frame
		int[] bounds	= null;
		int fLeft		= +99999;
		int fRight		= -99999;
		int fTop		= +99999;
		int fBottom	= -99999;

		FrameParts fe = Game.animFrames[animation][frame];

		for (int i = fe.parts.length - 1; i >= 0; i--)
		{
			int set = 0;
			FramePart p = fe.parts[i];

			if (p.partList < setIndices.length)
				set = setIndices[p.partList];

			int p2 = Game.partLists[p.partList][set][p.partId];
			if (p2 == -1)
				continue;

			int width	= GroupTable.partRects[(p2 << 2) + 2];
			int height	= GroupTable.partRects[(p2 << 2) + 3];

			if ((p.flags & 4) == 0)
			{
				int tTemp;

				if ((tTemp = p.offsetX - width) < fLeft)
					fLeft = tTemp;
				if ((tTemp = p.offsetX + width) > fRight)
					fRight = tTemp;

				if ((tTemp = p.offsetY - height) < fTop)
					fTop = tTemp;
				if ((tTemp = p.offsetY + height) > fBottom)
					fBottom = tTemp;
			}
			else
			{
				int tTemp;

				if ((tTemp = p.offsetX - width) < fLeft)
					fLeft = tTemp;
				if ((tTemp = p.offsetX + width) > fRight)
					fRight = tTemp;

				if ((tTemp = p.offsetY - height) < fTop)
					fTop = tTemp;
				if ((tTemp = p.offsetY + height) > fBottom)
					fBottom = tTemp;
			}
		}

		bounds = new int[4];
		bounds[0] = fLeft;
		bounds[1] = fRight;
		bounds[2] = fTop;
		bounds[3] = fBottom;

		// iniptialise points
		int left	= bounds[0];
		int right	= bounds[1];
		int top	= bounds[2];
		int bottom	= bounds[3];

		// get dimensions of surface
		int width	= right - left + 1;
		int height	= bottom - top + 1;

		// prepare image
		Image img	= Image.createImage(width, height);
		Graphics gImg = img.getGraphics();

		// clean surface with matte color
		gImg.setColor(0x654321);
		gImg.fillRect(0, 0, width, height);

		int matteColor = 0x654321;

		// paint frame elelements to surface
		int b = fe.parts.length;

		GraphicsWrapper temp = new GraphicsWrapper();
		temp.graphics = gImg;

		for (int part = 0; part < b; part++)
		{
			try
			{
				// Drawing at -left,-top moves the frame's top-left bound to the image origin.
				// dest.offsetX and dest.offsetY store left and top so the drawing code can undo
				// the shift.
				paintPart(temp, fe.parts[part], setIndices, colors, -left, -top, false);
			}
			catch (Exception ex) {}
		}

		// apply transparency
		int[] rgb = new int[width * height];
		img.getRGB(rgb, 0, width, 0, 0, width, height);

		// replace matte color in RGB-array with transparent pixels
		for (int i = rgb.length - 1; i >= 0; i--)
		{
			long tcolor = rgb[0] & 0x00ffffff;

			if ((rgb[i] & 0x00ffffff) == tcolor)
				rgb[i] = 0;
		}

		Image timg = Image.createRGBImage(rgb, width, height, true);

		dest.image = new PalettedImage(timg);
		dest.offsetX = left;
		dest.offsetY = top;
	}

}
