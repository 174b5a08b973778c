/*
 * Runs one game room. On each frame, draw turns the held key into player moves of one pixel at a
 * time, checked against the room's tiles and characters, and picks the nearest interactive object.
 * It also wakes the script threads, advances animations and repaints when needed. Scripts drive
 * everything else through the static methods, which change shared static state (current room, busy
 * flag, focus, effect list) and mostly loop on awaitSignal until draw or the interface changes
 * that state. A room change takes two calls: enterRoom records the old index and hands off to a
 * loader, then loadRoom runs the leave and enter triggers, places the player and computes the
 * scroll bounds.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import zalvario.CharacterDef;
import zalvario.FrameParts;
import zalvario.FrameSpec;
import zalvario.Game;
import zalvario.Grid;
import zalvario.Level;
import zalvario.MediaPlayer;
import zalvario.PendingAction;
import zalvario.Position;
import zalvario.QueuedMove;
import zalvario.StepThread;

public final class RoomScreen extends ScreenObject {
   /**
    * Set by load. The static methods read the screen's position and size through it, so load must
    * run before them.
    */
   public static RoomScreen instance;
   /**
    * The room now shown. It is null until loadRoom runs, and while it is null draw only keeps
    * needsRedraw set and paints no scene.
    */
   public static Level currentRoom;
   /**
    * Index of currentRoom in Game.rooms, and the room key passed to GroupTable.lookupTrigger.
    * enterRoom sets it before loading starts.
    */
   public static int roomIndex;
   /**
    * The room index held before the last enterRoom call. loadRoom uses it to look up the
    * room-level leave trigger of the room being left.
    */
   private static int leftRoomIndex;
   /**
    * Scroll limits for the view centre, in world pixels, computed by loadRoom. After loadRoom,
    * minX is never above maxX and minY is never above maxY.
    */
   public static int minX;
   public static int maxX;
   public static int minY;
   public static int maxY;
   /**
    * Camera target queued by setPendingFocus and applied at the end of the next draw, so calls
    * made from script threads never move the view in the middle of a frame.
    */
   private static int pendingFocusX;
   private static int pendingFocusY;
   private static boolean hasPendingFocus;
   /**
    * The last key pressed, as a bit value. Only one key is held at a time, and releaseKey clears
    * it only when the released key matches.
    */
   private static int pendingKey;
   /**
    * Flipped after every walking step. For the four diagonal keys only the steps where it is true
    * change y, so those keys move two pixels across for each pixel up or down.
    */
   private static boolean mirrored;
   /**
    * Set while an action runs: after key 16 starts one, during runScene, or through lockActions.
    * It blocks a new action and hides the selection marker, and the next successful move clears
    * it.
    */
   private static boolean busy = false;
   /**
    * Loaded into Game.sprites by index. Only indices 11 and 17 hold names, and draw uses exactly
    * those two for the focus marker.
    */
   private static String[] spriteFileNames = new String[]{"", "", "", "", "", "", "", "", "", "", "", "Flashy.png", "", "", "", "", "", "OiHere.png"};
   private static String[] animationNames = new String[0];
   /**
    * Set by anything that changes what is seen. draw paints only while it is true and clears it
    * after painting.
    */
   public static boolean needsRedraw = true;
   /**
    * Cleared before each script is woken. If it is set again before draw starts waiting, the wait
    * of up to 200 ms on frameLock is skipped.
    */
   public static boolean frameReady = false;
   /**
    * When false, a held key neither moves the player nor starts an action, and the selection
    * marker is not drawn.
    */
   public static boolean inputEnabled = true;
   /**
    * Whether the last proximity scan found an item with param 4. While it stays true, no new
    * proximity effects are started.
    */
   private static boolean itemSpawned = false;
   /**
    * Milliseconds left before countdownEffect starts. A value of 0 or below means no countdown
    * runs, and cancelCountdown sets it to -1.
    */
   public static int countdown;
   private static int countdownEffect;
   private static int countdownTotal;
   /**
    * StepThread scripts that draw wakes once per frame. A script removed from this list is no
    * longer woken by draw.
    */
   private static Vector activeEffects;
   /**
    * Index of selectedObject in currentRoom.grids, used for trigger lookups.
    */
   private static int selectedIndex;
   /**
    * The nearest interactive object found by the last proximity scan. It gets the marker and the
    * name label, and key 16 runs pendingAction on it.
    */
   private static Grid selectedObject;
   /**
    * Object chosen by scripts through focusObject. It gets its own marker and never the selection
    * marker.
    */
   private static Grid focusedObject;
   /**
    * The action that key 16 starts on selectedObject: either a type 5 room trigger or one of the
    * object's own param 5 items.
    */
   private static PendingAction pendingAction;
   /**
    * Item id found when an action starts, or -1 when nothing matched.
    */
   private static int pendingItemId = -1;
   /**
    * Time of the previous draw. It is 0 before the first frame, so that frame adds no elapsed
    * time.
    */
   public static long lastTickTime = 0L;
   /**
    * Milliseconds between the two latest draws. It keeps its old value while lastTickTime is 0.
    */
   private static int elapsedTicks = 0;
   /**
    * Walking time in milliseconds not yet turned into steps. Only the remainder under 32 survives
    * each frame.
    */
   private static int moveTicks = 0;
   /**
    * Pixels of walking allowed this frame, always a multiple of 4. travelTo also uses it as its
    * pixel step per pass.
    */
   private static int moveStep = 0;
   private static int timeOffset = 0;
   /**
    * True from showMinigame until draw sees the minigame finished and calls finishMinigame.
    */
   public static boolean minigameRunning = false;
   /**
    * Set when showMinigame opens the combination dialog (kind 2). showMinigame waits until both
    * this and minigameRunning are false.
    */
   public static boolean overlayRunning = false;
   public static TiledScene minigame = null;
   public static CombinationScreen dialog = null;
   public static int minigameResult = 0;
   /**
    * Time when the selection marker moves to its next blink frame.
    */
   private static long nextBlinkTime = 0L;
   private static long playTime;
   /**
    * The index picked in the options menu. flushMoves resets it to -1 and waits until it changes.
    */
   public static int selectedChoice = -1;
   /**
    * Frame of the selection marker, from 0 to 3. Each frame also raises the marker by 2 pixels.
    */
   private static int blinkFrame = 0;
   /**
    * True after a move on key 1 and false after key 4. Keys 2 and 8 read it to choose which
    * vertical side to try first when blocked.
    */
   private static boolean searchSign;
   /**
    * Allows one turn back the other way when key 1 or key 4 is blocked both straight ahead and
    * sideways. A straight step sets it again.
    */
   private static boolean clockwise = true;
   /**
    * After waking each script, draw waits on this for up to 200 ms.
    */
   public Object frameLock;
   /**
    * When 0 or above, draw forces this animation index on the player each frame. At -1, draw uses
    * 1.
    */
   private int requestedSpeed = -1;
   /**
    * While true, draw still updates the game but does not paint.
    */
   public static boolean suspended = false;

   /**
    * Any moves queued for the options menu are dropped when a new room screen is created.
    */
   public RoomScreen() {
      Game.pendingMoves.removeAllElements();
   }

   /**
    * Loads the shared images once and builds an offscreen floor image the size of this screen,
    * with the SceneRenderer canvas drawing into it. Game.sprites gets one slot per spriteFileNames
    * entry, and slots whose name is empty stay null.
    */
   public final void load(DataReader reader) throws IOException {
      super.load(reader);
      // Must be set before loadRoom or any static method that reads instance.
      instance = this;
      Game.player = new Grid(32, 40, 0, 0, true, 0, null);
      Game.sprites = new PalettedImage[spriteFileNames.length];

      for(int i = 0; i < spriteFileNames.length; ++i) {
         if (!spriteFileNames[i].equals("")) {
            Game.sprites[i] = new PalettedImage(new StringBuffer().append("/").append(spriteFileNames[i]).toString());
         }
      }

      Game.exclamations = new PalettedImage[4];
      PalettedImage exclamation = new PalettedImage("/Exclamation.png");

      // only frames 0..2 get the image, the last blink frame stays empty
      for(int frame = 3; frame-- > 0; Game.exclamations[frame] = exclamation) {
      }

      Game.shadowSprite = new PalettedImage("/shadow.png");
      Game.buttonSprites = new PalettedImage[]{new PalettedImage("/back.png"), new PalettedImage("/PencilFront.png"), new PalettedImage("/End.png"), null, new PalettedImage("/Corner.png"), new PalettedImage("/Corner2.png"), new PalettedImage("/NumbersPurple24w.png"), new PalettedImage("/NumbersOrange24w.png")};
      // Item sprite 0 reuses the first button sprite instead of loading the image again.
      Game.itemSprites = new PalettedImage[]{Game.buttonSprites[0], new PalettedImage("/cardBack.png"), new PalettedImage("/orangeFlask.png"), new PalettedImage("/blueFlask.png"), new PalettedImage("/greenFlask.png"), new PalettedImage("/orangeTestTube.png"), new PalettedImage("/blueTestTube.png"), new PalettedImage("/greenTestTube.png"), new PalettedImage("/orangeBeaker.png"), new PalettedImage("/blueBeaker.png"), new PalettedImage("/greenBeaker.png")};
      needsRedraw = true;
      this.frameLock = new Object();
      activeEffects = new Vector();
      // The floor image and its graphics are sized from this screen's width and height, so load
      // must run after the screen has its size.
      SceneRenderer.floorImage = Image.createImage(this.width, this.height);
      SceneRenderer.canvas = new GraphicsWrapper();
      SceneRenderer.canvas.graphics = SceneRenderer.floorImage.getGraphics();
      SceneRenderer.canvas.setClip(0, 0, this.width, this.height);
   }

   public static void loadAnimations() {
   }

   public final void afterLoad() {
      needsRedraw = true;
   }

   /**
    * Takes effect on the next draw, which copies it into Game.player.step each frame.
    * runSceneDefault resets it to -1.
    */
   public final void setSpeed(int speed) {
      this.requestedSpeed = speed;
   }

   /**
    * Accepts the position only inside the grid, on a tile with a positive value, and not too close
    * to any character still shown. The player moves only when true is returned.
    */
   private static boolean tryMoveTo(int x, int y) {
      // The pixel position becomes a tile column and row. tiles is indexed [row][column], so the
      // length of its first row is the column count.
      int column = SceneRenderer.pixelToGridX(x, y);
      int row = SceneRenderer.pixelToGridY(x, y);
      if (column >= 0 && column < currentRoom.tiles[0].length && row >= 0 && row < currentRoom.tiles.length && currentRoom.tiles[row][column] > 0) {
         // Compared with squared distances, so the blocking radius is the square root of this
         // value. With tileWidth 32 the value is 768, a radius of about 27 pixels.
         int minDistance = Game.tileWidth * 24;

         int index = currentRoom.grids.length;
         while(index-- > 0) {
            Grid object;
            // Objects hidden by hideObjects are skipped, so they never block movement.
            if ((object = currentRoom.grids[index]).isCharacter && !object.hidden) {
               int dx = x - ((Position)object).x;
               int dy = y - ((Position)object).y;
               if (dx * dx + dy * dy < minDistance) {
                  return false;
               }
            }
         }

         ((Position)Game.player).x = x;
         ((Position)Game.player).y = y;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Queues a recentre on the player when the player's screen position comes within 10 pixels of
    * the left, right or bottom edge, or within 40 pixels of the top. The recentre is applied at
    * the end of the next draw.
    */
   private void recenterIfOutside() {
      int screenX = SceneRenderer.toScreenX(((Position)Game.player).x);
      int screenY = SceneRenderer.toScreenY(((Position)Game.player).y);
      if (screenX < 10 || screenX > this.width - 10 || screenY < 40 || screenY > this.height - 10) {
         setPendingFocus(((Position)Game.player).x, ((Position)Game.player).y);
      }

   }

   /**
    * Runs one frame in order: time bookkeeping, key handling and movement, proximity selection,
    * waking the scripts, animation, then painting when needed. Any exception is printed and ends
    * the frame, and the next draw starts normally.
    */
   public final void draw(GraphicsWrapper graphics) {
      try {
         RoomScreen screen = this;
         if (currentRoom == null) {
            needsRedraw = true;
         } else {
            // Checked before the time bookkeeping, so a finished minigame is closed on the same
            // frame it ends.
            if (minigameRunning && minigame.finished) {
               finishMinigame();
            }

            long now = System.currentTimeMillis();
            if (lastTickTime != 0L) {
               elapsedTicks = (int)(now - lastTickTime);
               // moveTicks is milliseconds; each whole 32 ms gives a moveStep of 4, and the rest
               // carries over. For example, a remainder of 20 plus a 50 ms frame gives 70, moveStep
               // 8 and 6 steps; 70 % 32 = 6 carries over.
               moveStep = 4 * ((moveTicks += elapsedTicks) / 32);
               playTime += now - lastTickTime;
               // The countdown falls by real time. The effect starts only on the frame that takes
               // it from above 0 to 0 or below, so it fires once. For example, 40 ms left and a 50
               // ms frame give -10 and start countdownEffect.
               if (countdown > 0 && (countdown = (int)((long)countdown - (now - lastTickTime))) <= 0) {
                  startEffect(countdownEffect);
               }
            }

            lastTickTime = now;
            // The index chosen here is the player's animation when standing. A successful move
            // below sets it to 0 for this frame.
            if (screen.requestedSpeed >= 0) {
               Game.player.step = screen.requestedSpeed;
            } else {
               Game.player.step = 1;
            }

            if (pendingKey != 0) {
               // While a dialog panel is up, keys do not move the player: key 16 closes the
               // panels, and any key is dropped.
               if (!isBusy()) {
                  if (pendingKey == 16) {
                     clearPending();
                  }

                  if (inputEnabled) {
                     boolean moved = false;
                     // Walking uses three quarters of the allowed pixels, one pixel per try. A
                     // moveStep of 8 gives 6 tries, 4 gives 3, and 0 gives none.
                     int steps = moveStep * 3 / 4;

                     while(steps-- > 0) {
                        // facingLeft is true after a step toward smaller
                        // x and false after a step toward larger x, and the sideways fallbacks
                        // below read it.
                        if (pendingKey == 2) {
                           // Key 2 walks toward larger x. When blocked, the player slides one
                           // pixel up or down, trying first the side searchSign points to. If only
                           // the other side is free, searchSign flips so the next blocked step
                           // tries that side first.
                           Game.player.facingLeft = false;
                           if (!(moved = tryMoveTo(((Position)Game.player).x + 1, ((Position)Game.player).y))) {
                              if (!(moved = tryMoveTo(((Position)Game.player).x, ((Position)Game.player).y - (searchSign ? 1 : -1))) && (moved = tryMoveTo(((Position)Game.player).x, ((Position)Game.player).y - (searchSign ? -1 : 1)))) {
                                 searchSign = !searchSign;
                              }
                           } else {
                              // A straight step sets clockwise again, re-arming the single turn
                              // back used by keys 1 and 4.
                              clockwise = true;
                           }
                        } else if (pendingKey == 8) {
                           // Key 8 works like key 2 but toward smaller x, with the same vertical
                           // slide.
                           Game.player.facingLeft = true;
                           if (!(moved = tryMoveTo(((Position)Game.player).x - 1, ((Position)Game.player).y))) {
                              if (!(moved = tryMoveTo(((Position)Game.player).x, ((Position)Game.player).y - (searchSign ? 1 : -1))) && (moved = tryMoveTo(((Position)Game.player).x, ((Position)Game.player).y - (searchSign ? -1 : 1)))) {
                                 searchSign = !searchSign;
                              }
                           } else {
                              clockwise = true;
                           }
                        } else if (pendingKey == 4) {
                           // Key 4 walks toward larger y and records that direction in searchSign.
                           // When blocked, it slides along x in the facing direction. If that also
                           // fails and clockwise is still set, it tries the opposite x once and
                           // turns the player around on success.
                           searchSign = false;
                           if (!(moved = tryMoveTo(((Position)Game.player).x, ((Position)Game.player).y + 1))) {
                              if (!(moved = tryMoveTo(((Position)Game.player).x - (Game.player.facingLeft ? 1 : -1), ((Position)Game.player).y))) {
                                 if (clockwise) {
                                    clockwise = false;
                                    if (moved = tryMoveTo(((Position)Game.player).x - (Game.player.facingLeft ? -1 : 1), ((Position)Game.player).y)) {
                                       Game.player.facingLeft = !Game.player.facingLeft;
                                    }
                                 }
                              } else {
                                 // A sideways slide also uses up the turn back.
                                 clockwise = false;
                              }
                           } else {
                              clockwise = true;
                           }
                        } else if (pendingKey == 1) {
                           // Key 1 works like key 4 but toward smaller y, and it sets searchSign,
                           // so a later blocked key 2 or 8 slides toward smaller y first.
                           searchSign = true;
                           if (!(moved = tryMoveTo(((Position)Game.player).x, ((Position)Game.player).y - 1))) {
                              if (!(moved = tryMoveTo(((Position)Game.player).x - (Game.player.facingLeft ? 1 : -1), ((Position)Game.player).y))) {
                                 if (clockwise) {
                                    clockwise = false;
                                    if (moved = tryMoveTo(((Position)Game.player).x - (Game.player.facingLeft ? -1 : 1), ((Position)Game.player).y)) {
                                       Game.player.facingLeft = !Game.player.facingLeft;
                                    }
                                 }
                              } else {
                                 clockwise = false;
                              }
                           } else {
                              clockwise = true;
                           }
                        } else if (pendingKey == 128) {
                           // Keys 128, 256, 512 and 1024 move diagonally: x changes on every step,
                           // y only on steps where mirrored is true. Key 128 heads toward smaller
                           // x and smaller y, and a blocked step is not retried.
                           Game.player.facingLeft = true;
                           if (mirrored) {
                              moved = tryMoveTo(((Position)Game.player).x - 1, ((Position)Game.player).y - 1);
                           } else {
                              moved = tryMoveTo(((Position)Game.player).x - 1, ((Position)Game.player).y);
                           }
                        } else if (pendingKey == 256) {
                           // Key 256 heads toward larger x and smaller y.
                           Game.player.facingLeft = false;
                           if (mirrored) {
                              moved = tryMoveTo(((Position)Game.player).x + 1, ((Position)Game.player).y - 1);
                           } else {
                              moved = tryMoveTo(((Position)Game.player).x + 1, ((Position)Game.player).y);
                           }
                        } else if (pendingKey == 512) {
                           // Key 512 heads toward smaller x and larger y.
                           Game.player.facingLeft = true;
                           if (mirrored) {
                              moved = tryMoveTo(((Position)Game.player).x - 1, ((Position)Game.player).y + 1);
                           } else {
                              moved = tryMoveTo(((Position)Game.player).x - 1, ((Position)Game.player).y);
                           }
                        } else if (pendingKey == 1024) {
                           // Key 1024 heads toward larger x and larger y.
                           Game.player.facingLeft = false;
                           if (mirrored) {
                              moved = tryMoveTo(((Position)Game.player).x + 1, ((Position)Game.player).y + 1);
                           } else {
                              moved = tryMoveTo(((Position)Game.player).x + 1, ((Position)Game.player).y);
                           }
                        }

                        // Flipped whether or not the step moved, so the diagonal pattern keeps its
                        // rhythm against walls too.
                        mirrored = !mirrored;
                     }

                     // moved holds only the result of the last try in the loop. When that try
                     // failed, the selection from the previous scan stays.
                     if (moved) {
                        // A successful move ends any action lock.
                        busy = false;
                        // Index 0 is the player's walking animation.
                        Game.player.step = 0;
                        boolean proximityFound = false;
                        if (currentRoom.grids != null) {
                           // The selection is rebuilt from scratch after every successful move. If
                           // nothing qualifies, the marker and the name label go away.
                           selectedObject = null;
                           int range;
                           // Distances are squared pixels, scaled down by 4 for characters
                           // and by 3 for others, so characters count as nearer. nearest
                           // starts at the range limit and shrinks to each closer candidate.
                           int nearest = range = Game.tileWidth * Game.tileHeight * 3;

                           for(int index = 0; index < currentRoom.grids.length; ++index) {
                              if (!currentRoom.grids[index].hidden) {
                                 // Only visible objects that have items, or a type 5 room trigger
                                 // for their index, take part.
                                 int actionEffect = GroupTable.lookupTrigger(roomIndex, index, 5);
                                 if (currentRoom.grids[index].items != null || actionEffect != -1) {
                                    int dx = ((Position)currentRoom.grids[index]).x - ((Position)Game.player).x;
                                    int dy = ((Position)currentRoom.grids[index]).y - ((Position)Game.player).y;
                                    int distance = dx * dx + dy * dy;
                                    if (currentRoom.grids[index].isCharacter) {
                                       // Example with tileWidth 32 and tileHeight 16: the range is
                                       // 1536. A character 60 pixels away scores 3600 / 4 = 900,
                                       // and a map object at the same spot scores 1200; both are
                                       // in range.
                                       distance /= 4;
                                    } else {
                                       distance /= 3;
                                    }

                                    if (distance < range) {
                                       // An in-range object that is not nearer than the best so
                                       // far only has its param 4 items checked. Nearer objects
                                       // become selection candidates. Because nearest starts at
                                       // the range, the first object in range is always a
                                       // candidate.
                                       if (nearest != 0 && distance >= nearest) {
                                          if (currentRoom.grids[index].items != null) {
                                             for(int item = 0; item < currentRoom.grids[index].items.length; ++item) {
                                                if (currentRoom.grids[index].items[item].param == 4) {
                                                   proximityFound = true;
                                                   // Effects start only when the previous scan found no
                                                   // param 4 item, so standing near such an item starts
                                                   // its effect once, on approach.
                                                   if (!itemSpawned) {
                                                      boolean running = false;

                                                      // No second copy starts when a running script
                                                      // already reports this item's id as its step.
                                                      for(int effect = 0; effect < activeEffects.size(); ++effect) {
                                                         if (((StepThread)activeEffects.elementAt(effect)).getStep() == currentRoom.grids[index].items[item].id) {
                                                            running = true;
                                                         }
                                                      }

                                                      if (!running) {
                                                         int effectId;
                                                         // A type 4 room trigger for this object replaces the
                                                         // item's own id.
                                                         if ((effectId = GroupTable.lookupTrigger(roomIndex, index, 4)) < 0) {
                                                            effectId = currentRoom.grids[index].items[item].id;
                                                         }

                                                         activeEffects.addElement(GroupTable.startWorker(effectId, currentRoom.grids[index]));
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       } else {
                                          int effectId;
                                          // A type 5 room trigger takes priority over the object's
                                          // param 5 items. Among the items, the last param 5 item
                                          // in the list becomes the action. nearest shrinks only
                                          // when an action is found, so an object without one does
                                          // not hide objects farther away.
                                          if ((effectId = GroupTable.lookupTrigger(roomIndex, index, 5)) >= 0) {
                                             selectedIndex = index;
                                             selectedObject = currentRoom.grids[index];
                                             PendingAction action;
                                             (action = new PendingAction()).id = effectId;
                                             action.param = 5;
                                             pendingAction = action;
                                             nearest = distance;
                                          } else if (currentRoom.grids[index].items != null) {
                                             for(int item = 0; item < currentRoom.grids[index].items.length; ++item) {
                                                if (currentRoom.grids[index].items[item].param == 5) {
                                                   selectedIndex = index;
                                                   selectedObject = currentRoom.grids[index];
                                                   pendingAction = currentRoom.grids[index].items[item];
                                                   nearest = distance;
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }

                           // The next scan compares against this value.
                           itemSpawned = proximityFound;
                        }
                     }

                     // Runs after every key-handling pass, whether or not the player moved.
                     screen.recenterIfOutside();
                     // Keeps the player in the right drawing order after its position changed.
                     SceneRenderer.resortObject(Game.player);
                     // Key 16 starts the chosen action only while nothing else runs. busy then
                     // blocks a second start until the player moves or a scene ends.
                     if (selectedObject != null && pendingAction != null && !busy && pendingKey == 16) {
                        // pendingItemId is looked up in order: the room's effect table, then the
                        // object's own type-3 items, then the type-3 entries of the character
                        // definition (characters only). It stays -1 if none match.
                        if ((pendingItemId = GroupTable.lookupTrigger(roomIndex, selectedIndex, 3)) == -1 && selectedObject.items != null) {
                           for(int item = 0; item < selectedObject.items.length; ++item) {
                              if (selectedObject.items[item].param == 3) {
                                 pendingItemId = selectedObject.items[item].id;
                                 break;
                              }
                           }
                        }

                        if (pendingItemId == -1 && selectedObject.isCharacter && selectedObject.state < Game.characters.length && Game.characters[selectedObject.state].pending != null) {
                           for(int item = 0; item < Game.characters[selectedObject.state].pending.length; ++item) {
                              if (Game.characters[selectedObject.state].pending[item].param == 3) {
                                 pendingItemId = Game.characters[selectedObject.state].pending[item].id;
                                 break;
                              }
                           }
                        }

                        int effectId;
                        // Falls back to pendingAction's id when the room has no type 5 trigger for
                        // this object.
                        if ((effectId = GroupTable.lookupTrigger(roomIndex, selectedIndex, 5)) < 0) {
                           effectId = pendingAction.id;
                        }

                        activeEffects.addElement(GroupTable.startWorker(effectId, selectedObject));
                        // The key is consumed, so one press starts one action.
                        pendingKey = 0;
                        busy = true;
                     }
                  }
               } else {
                  if (pendingKey == 16) {
                     clearPending();
                  }

                  pendingKey = 0;
               }

               // Any handled key forces a repaint.
               needsRedraw = true;
            }

            // wake each running script for one step and give it up to 200 ms to yield
            for(int i = 0; i < activeEffects.size(); ++i) {
               StepThread effect;
               // A script that has ended is dropped at once. One that is alive is woken, unless
               // menu 0 is the current menu, and is then given time to run.
               if ((effect = (StepThread)activeEffects.elementAt(i)).isAlive()) {
                  frameReady = false;
                  synchronized(effect.lock) {
                     // While menu 0 is current, scripts are not notified, so they stay paused, but
                     // draw still waits for each one.
                     if (!Menu.isCurrentMenu(0)) {
                        effect.lock.notify();
                     }
                  }

                  // If frameReady was set before this point, the script has already yielded and
                  // the wait is skipped.
                  if (!frameReady) {
                     try {
                        synchronized(screen.frameLock) {
                           screen.frameLock.wait(200L);
                        }
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  }

                  // i can be past the end if the script shrank activeEffects while it ran, and
                  // continue then avoids removing at an index that no longer exists.
                  if (effect.isAlive() || i >= activeEffects.size()) {
                     continue;
                  }
               }

               // --i keeps the loop on the element that shifted into this slot.
               activeEffects.removeElementAt(i);
               --i;
            }

            Grid player = Game.player;
            // The player's frame advances once the time spent in the current frame exceeds that
            // frame's duration. step and animFrame are reduced modulo the table sizes, so larger
            // values still land inside the tables.
            player.animTime += elapsedTicks;
            if (player.animTime > Game.animFrames[player.step % Game.animFrames.length][player.animFrame % Game.animFrames[player.step % Game.animFrames.length].length].duration) {
               if (Game.player.step == 57) {
                  new StringBuffer().append("Incrementing sleep frame from ").append(Game.player.animFrame % Game.animFrames[Game.player.step % Game.animFrames.length].length).append(" (frame timer ").append(Game.player.animTime).append(")").toString();
               }

               // Past the last frame the animation wraps to frame 0.
               ++Game.player.animFrame;
               if (Game.player.animFrame >= Game.animFrames[Game.player.step % Game.animFrames.length].length) {
                  Game.player.animFrame = 0;
               }

               Game.player.animTime = 0;
               needsRedraw = true;
            }

            if (currentRoom != null && currentRoom.grids != null) {
               for(int index = 0; index < currentRoom.grids.length; ++index) {
                  if (currentRoom.grids[index].isCharacter) {
                     // Characters keep counting animFrame upward without wrapping. The modulo and
                     // Math.abs map it to a frame of their animation.
                     currentRoom.grids[index].animTime += elapsedTicks;
                     int animation = currentRoom.grids[index].step % Game.animFrames.length;
                     FrameParts[] frames = Game.animFrames[animation];
                     int frame = Math.abs(currentRoom.grids[index].animFrame % frames.length);
                     if (currentRoom.grids[index].animTime > frames[frame].duration) {
                        ++currentRoom.grids[index].animFrame;
                        currentRoom.grids[index].animTime = 0;
                        needsRedraw = true;
                     }
                  }

                  // Every object, character or not, also runs its frame animation.
                  updateObject(currentRoom.grids[index]);
               }
            }

            updateObject(Game.player);
            if (hasPendingFocus) {
               // The queued focus is applied once per frame, after all movement, using the last
               // position queued.
               SceneRenderer.setOffset(pendingFocusX, pendingFocusY, false);
               hasPendingFocus = false;
            }

            // Only the sub-32 remainder of the walking time carries into the next frame; the
            // animation timers above take each frame's time once.
            moveTicks %= 32;
         }

         if (needsRedraw && !suspended) {
            graphics.resetClip();
            if (currentRoom != null) {
               if (SceneRenderer.sortedObjects == null) {
                  // loadLevel fills sortedObjects. Calling it here covers a room that became
                  // current without it.
                  SceneRenderer.loadLevel(currentRoom);
               }

               SceneRenderer.paintScene(graphics, currentRoom);
            }

            // The name label shows the object's labelId when that is positive. Otherwise it shows
            // the name of the character or map-object definition picked by state, when state is in
            // range. With no selection the label is set to -1.
            if (selectedObject != null) {
               if (selectedObject.labelId > 0) {
                  TextRenderer.setSegmentValue(3, selectedObject.labelId, 2);
               } else if (selectedObject.state >= 0 && selectedObject.state < (selectedObject.isCharacter ? Game.characters.length : Game.mobjects.length)) {
                  TextRenderer.setSegmentValue(3, selectedObject.isCharacter ? Game.characters[selectedObject.state].nameId : Game.mobjects[selectedObject.state].nameId, 2);
               }
            } else {
               TextRenderer.setSegmentValue(3, -1, 2);
            }

            needsRedraw = false;
            // The selection marker is drawn above the selected object while nothing is running and
            // input is enabled. It moves up 2 pixels per blink frame: frames 0 to 3 give offsets
            // of 5, 3, 1 and -1.
            if (selectedObject != null && selectedObject != focusedObject && !busy && inputEnabled) {
               int screenX = SceneRenderer.toScreenX(((Position)selectedObject).x) + selectedObject.margin;
               int screenY = SceneRenderer.toScreenY(((Position)selectedObject).y) + selectedObject.padding + (5 - (blinkFrame << 1));
               if (!selectedObject.isCharacter) {
                  // Map objects get an extra half tile so the marker sits over their centre, the
                  // same half tile the focus marker always adds.
                  screenX += Game.halfTileWidth;
               }

               graphics.drawImage(Game.exclamations[blinkFrame], screenX, screenY, 33);
               long time = System.currentTimeMillis();
               // The blink advances every 100 ms and asks for another repaint, so the screen keeps
               // repainting while the marker shows.
               if (nextBlinkTime < time) {
                  blinkFrame = (blinkFrame + 1) % 4;
                  nextBlinkTime = time + 100L;
                  needsRedraw = true;
               }
            }

            // The focus marker shows sprite 17, with sprite 11 above it during the first half of
            // each second. This block requests no repaint, so the blink only shows when something
            // else causes one.
            if (focusedObject != null && !isBusy()) {
               int screenX = SceneRenderer.toScreenX(((Position)focusedObject).x) + focusedObject.margin + Game.halfTileWidth;
               int screenY = SceneRenderer.toScreenY(((Position)focusedObject).y) + focusedObject.padding;
               graphics.drawImage(Game.sprites[17], screenX, screenY, 3);
               long time;
               if ((time = System.currentTimeMillis()) % 1000L < 500L) {
                  graphics.drawImage(Game.sprites[11], screenX, screenY - 15, 3);
               }
            }

            // Example: a width of 240, a countdownTotal of 3000 and 1500 ms left give a fill width
            // of 234 * 1500 / 3000 = 117 pixels.
            if (countdown > 0) {
               graphics.resetClip();
               graphics.setColor(16777167);
               int barY = screen.y + screen.height - 25;
               graphics.drawRect(screen.x + 4, barY, screen.width - 4, 10);
               graphics.fillRect(screen.x + 6, barY + 2, (screen.width - 6) * countdown / countdownTotal, 6);
            }
         }

      } catch (Exception e) {
         e.printStackTrace();
      }
   }

   /**
    * Frame animation for one object: cursor moves between anchor and limit, and forward is the
    * current direction (true means toward limit). The animation runs only while focused, while
    * sprites are loaded and before timestamp (0 means no expiry). Once timestamp passes, focused
    * is cleared for good. When anchor equals limit nothing moves, but focused stays set.
    */
   private static void updateObject(Grid object) {
      if (object.focused && Game.sprites != null && (System.currentTimeMillis() < object.timestamp || object.timestamp == 0L)) {
         if (object.anchor != object.limit) {
            boolean advance = true;
            // A positive frameDelay is in milliseconds, built up from elapsedTicks. A negative
            // frameDelay counts calls instead: delayCount drops by one per frame until it passes
            // frameDelay. In both cases delayCount resets to 0 when a step is taken.
            if (object.frameDelay > 0) {
               object.delayCount += elapsedTicks;
               if (object.delayCount > object.frameDelay) {
                  object.delayCount = 0;
               } else {
                  advance = false;
               }
            } else if (object.frameDelay < 0) {
               --object.delayCount;
               if (object.delayCount < object.frameDelay) {
                  object.delayCount = 0;
               } else {
                  advance = false;
               }
            }

            if (advance) {
               // At the anchor while moving backward, loop turns the animation forward again;
               // without loop it ends.
               if (object.cursor == object.anchor && !object.forward) {
                  if (object.loop) {
                     object.forward = true;
                  } else {
                     object.focused = false;
                  }
               } else if (object.cursor == object.limit && object.forward) {
                  // At the limit, pingPong wins over loop. With neither
                  // set, the animation ends.
                  if (object.pingPong) {
                     object.forward = false;
                  } else if (object.loop) {
                     // With loop set at the limit, cursor is placed one past the anchor on the far
                     // side, so the step below lands exactly on the anchor. Example: anchor 10 and
                     // limit 11 give a cursor of 9, then +1 gives 10.
                     object.cursor = object.anchor + (object.anchor < object.limit ? -1 : 1);
                  } else {
                     object.focused = false;
                  }
               }

               // Advance toward limit when the direction of anchor→limit matches forward,
               // otherwise step back. With anchor 10 and limit 11, forward true gives +1 and
               // false gives -1. With anchor 11 and limit 10, forward true gives -1.
               object.cursor += object.anchor < object.limit == object.forward ? 1 : -1;
               needsRedraw = true;
            }

         }
      } else {
         // The animation also ends once timestamp has passed or while sprites are not loaded.
         object.focused = false;
      }
   }

   /**
    * Always reports the key as handled. The move itself happens in the next draw.
    */
   public final boolean handleKeyPress(int key) {
      pendingKey = key;
      return true;
   }

   public final void releaseKey(int key) {
      if (pendingKey == key) {
         pendingKey = 0;
      }
   }

   public static void enterRoom(int room) {
      // roomIndex changes at once, and leftRoomIndex keeps the room being left for loadRoom's
      // leave trigger.
      leftRoomIndex = roomIndex;
      roomIndex = room;
      (new StringBuffer()).append("Init room ").append(room).toString();
      GameControl.instance.switchTo(new WorldDataLoader(room), 20);
   }

   public static void loadRoom(int levelIndex) {
      // The leave triggers run first, on the room still held in currentRoom: each object's param 6
      // items, then the type 6 room trigger of leftRoomIndex. Like all effects here, they only
      // start running when draw wakes them.
      if (currentRoom != null && currentRoom.grids != null) {
         for(int index = 0; index < currentRoom.grids.length; ++index) {
            if (currentRoom.grids[index].items != null) {
               for(int item = 0; item < currentRoom.grids[index].items.length; ++item) {
                  if (currentRoom.grids[index].items[item].param == 6) {
                     activeEffects.addElement(GroupTable.startWorker(currentRoom.grids[index].items[item].id, currentRoom.grids[index]));
                  }
               }
            }
         }

         int leaveEffect;
         if ((leaveEffect = GroupTable.lookupTrigger(leftRoomIndex, -1, 6)) >= 0) {
            activeEffects.addElement(GroupTable.startWorker(leaveEffect, (Grid)null));
         }
      }

      // The new room becomes current, and the player is placed at the centre of its start tile.
      SceneRenderer.setViewport(currentRoom = Game.rooms[levelIndex], ((ScreenObject)instance).x, instance.y, instance.width, instance.height);
      ((Position)Game.player).x = SceneRenderer.gridToPixelX(currentRoom.startX, currentRoom.startY) + Game.halfTileWidth;
      ((Position)Game.player).y = SceneRenderer.gridToPixelY(currentRoom.startX, currentRoom.startY);
      selectedObject = null;
      // The bounds start at the corners of the tile grid as SceneRenderer maps them, then widen to
      // cover object images and decorations.
      minX = Game.halfTileWidth;
      minY = SceneRenderer.gridToPixelY(currentRoom.tiles[0].length - 1, 0);
      maxX = SceneRenderer.gridToPixelX(currentRoom.tiles[0].length - 1, currentRoom.tiles.length - 1) - Game.halfTileWidth;
      maxY = SceneRenderer.gridToPixelY(0, currentRoom.tiles.length - 1);
      if (currentRoom.grids != null) {
         for(int index = 0; index < currentRoom.grids.length; ++index) {
            // Map objects with a frame spec (state is 1-based here) stretch the vertical
            // bounds by the height of their image.
            if (!currentRoom.grids[index].isCharacter && currentRoom.grids[index].state > 0 && currentRoom.grids[index].state <= Game.tileFrames.length) {
               PalettedImage image;
               if ((image = Game.tileFrames[currentRoom.grids[index].state - 1].image) == null) {
                  continue;
               }

               int top;
               // The top of an object's image is found from its centre, the frame's offsetY and
               // the object's lift. Objects widen only the vertical bounds.
               if ((top = ((Position)currentRoom.grids[index]).y - image.getHeight() / 2 - Game.tileFrames[currentRoom.grids[index].state - 1].offsetY - currentRoom.grids[index].lift) < minY) {
                  minY = top;
               }

               if (top + image.getHeight() > maxY) {
                  maxY = top + image.getHeight();
               }
            }

            // Each object's param 1 items start as enter effects.
            if (currentRoom.grids[index].items != null) {
               for(int item = 0; item < currentRoom.grids[index].items.length; ++item) {
                  if (currentRoom.grids[index].items[item].param == 1) {
                     activeEffects.addElement(GroupTable.startWorker(currentRoom.grids[index].items[item].id, currentRoom.grids[index]));
                  }
               }
            }
         }

         int enterEffect;
         // Room-level triggers use -1 as the object index.
         if ((enterEffect = GroupTable.lookupTrigger(levelIndex, -1, 1)) >= 0) {
            activeEffects.addElement(GroupTable.startWorker(enterEffect, (Grid)null));
         }
      }

      SceneRenderer.loadLevel(currentRoom);
      PalettedImage image;
      if (currentRoom.sprites != null) {
         for(int index = 0; index < currentRoom.sprites.length; ++index) {
            // tile is 1-based, and 0 means no image. Decorations widen the bounds on all four
            // sides.
            if (currentRoom.sprites[index].tile > 0 && currentRoom.sprites[index].tile <= Game.tileFrames.length && (image = Game.tileFrames[currentRoom.sprites[index].tile - 1].image) != null) {
               int left = SceneRenderer.gridToPixelX(((Position)currentRoom.sprites[index]).x, ((Position)currentRoom.sprites[index]).y) + Game.halfTileWidth - image.getWidth() / 2 - Game.tileFrames[currentRoom.sprites[index].tile - 1].offsetX;
               int top = SceneRenderer.gridToPixelY(((Position)currentRoom.sprites[index]).x, ((Position)currentRoom.sprites[index]).y) - image.getHeight() / 2 - Game.tileFrames[currentRoom.sprites[index].tile - 1].offsetY;
               if (left < minX) {
                  minX = left;
               }

               if (top < minY) {
                  minY = top;
               }

               if (left + image.getWidth() > maxX) {
                  maxX = left + image.getWidth();
               }

               if (top + image.getHeight() > maxY) {
                  maxY = top + image.getHeight();
               }
            }
         }
      }

      // Moving each bound in by half a screen turns limits on the world into limits on the view
      // centre. Example: minX 16 and maxX 400 on a 240-wide screen become 136 and 280.
      minX += instance.width / 2;
      minY += instance.height / 2;
      maxX -= instance.width / 2;
      maxY -= instance.height / 2;
      // A room smaller than the screen collapses both bounds to their midpoint, which fixes the
      // view. For example, minX 136 and maxX 80 both become 108.
      if (maxX < minX) {
         minX = maxX = (minX + maxX) / 2;
      }

      if (maxY < minY) {
         minY = maxY = (minY + maxY) / 2;
      }

      SceneRenderer.setOffset(((Position)Game.player).x, ((Position)Game.player).y, true);
      needsRedraw = true;
      // Segment 4 shows the new room's id.
      TextRenderer.setSegmentValue(4, currentRoom.roomId, 2);
   }

   /**
    * Returns the image of every tile frame the level uses, once each and in frame order. Tiles
    * count by absolute value, leaving out 0 and values of 127 or more. Decorations and map objects
    * use 1-based frame numbers. A used frame that has no image gives a null entry.
    */
   public static PalettedImage[] collectRoomImages(int levelIndex) {
      boolean[] used = new boolean[Game.tileFrames.length];

      for(int i = 0; i < used.length; ++i) {
         used[i] = false;
      }

      Level level;
      if ((level = Game.rooms[levelIndex]).tiles != null) {
         for(int row = 0; row < level.tiles.length; ++row) {
            for(int column = 0; column < level.tiles[row].length; ++column) {
               int tile;
               if ((tile = Math.abs(level.tiles[row][column])) > 0 && tile < 127) {
                  // Example: tiles 3 and -3 both mark frame index 2.
                  used[tile - 1] = true;
               }
            }
         }
      }

      if (level.sprites != null) {
         for(int i = 0; i < level.sprites.length; ++i) {
            int spec;
            if ((spec = level.sprites[i].tile) > 0) {
               used[spec - 1] = true;
            }
         }
      }

      if (level.grids != null) {
         for(int i = 0; i < level.grids.length; ++i) {
            int spec;
            if (!level.grids[i].isCharacter && (spec = level.grids[i].state) > 0 && spec <= used.length) {
               used[spec - 1] = true;
            }
         }
      }

      // Counts first so the result array has the exact size.
      int count = 0;

      for(int i = 0; i < used.length; ++i) {
         if (used[i]) {
            ++count;
         }
      }

      PalettedImage[] images = new PalettedImage[count];
      int next = 0;

      for(int i = 0; i < used.length; ++i) {
         if (used[i]) {
            images[next] = Game.tileFrames[i].image;
            ++next;
         }
      }

      return images;
   }

   /**
    * Lists the animations a room needs: one FrameSpec of (state, count) per character, from the
    * last object to the first, then (0, 1) and (0, 0), which every room gets. It also sets each
    * character's step to its count, and draw uses that as the character's animation index. If
    * grids is null, the exception is printed and only the two fixed entries are returned.
    */
   public static FrameSpec[] buildRoomAnimationList(int levelIndex) {
      Vector specs = new Vector();
      Level level = Game.rooms[levelIndex];

      try {
         for(int i = level.grids.length - 1; i >= 0; --i) {
            if (level.grids[i].isCharacter) {
               specs.addElement(new FrameSpec(level.grids[i].state, level.grids[i].count));
               level.grids[i].step = level.grids[i].count;
               (new StringBuffer()).append("CHARACTER NUMBER: ").append(level.grids[i].state).append("ANIMATION: ").append(level.grids[i].count).append(" LOADED").toString();
            }
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      specs.addElement(new FrameSpec(0, 1));
      specs.addElement(new FrameSpec(0, 0));
      FrameSpec[] result = new FrameSpec[specs.size()];

      // Copies by matching index, so the array keeps the Vector's order.
      for(int i = specs.size() - 1; i >= 0; --i) {
         result[i] = (FrameSpec)specs.elementAt(i);
      }

      return result;
   }

   /**
    * Moves the player for a script, and drops any moves queued for the menu. With room -1 the
    * player walks to the target inside the current room, one pass per awaitSignal. Otherwise the
    * player is placed directly at the target, after first entering the other room when room
    * differs from roomIndex.
    */
   public static final void travelTo(StepThread thread, int targetX, int targetY, int room, boolean flag, boolean fromTile) {
      Game.pendingMoves.removeAllElements();
      // Tile coordinates become the pixel centre of that tile, including halfTileWidth.
      if (fromTile) {
         int tileX = targetX;
         int tileY = targetY;
         targetX = SceneRenderer.gridToPixelX(tileX, tileY) + Game.halfTileWidth;
         targetY = SceneRenderer.gridToPixelY(tileX, tileY);
      }

      if (room == -1) {
         // walk the player to the target inside the current room
         while(((Position)Game.player).x != targetX || ((Position)Game.player).y != targetY) {
            Game.player.step = 0;
            int step = moveStep;
            // Each axis moves by moveStep until it is within one step of the target, then snaps to
            // it. Example: x 100, target 90 and moveStep 8 give 92 on one pass, then 90.
            if (((Position)Game.player).x > targetX + step) {
               Game.player.facingLeft = true;
               ((Position)Game.player).x -= step;
            } else if (((Position)Game.player).x < targetX - step) {
               Game.player.facingLeft = false;
               ((Position)Game.player).x += step;
            } else {
               ((Position)Game.player).x = targetX;
            }

            if (((Position)Game.player).y > targetY + step) {
               ((Position)Game.player).y -= step;
            } else if (((Position)Game.player).y < targetY - step) {
               ((Position)Game.player).y += step;
            } else {
               ((Position)Game.player).y = targetY;
            }

            // The renderer reloads on each pass, so the drawing order follows the moving player.
            SceneRenderer.loadLevel(currentRoom);
            instance.recenterIfOutside();
            needsRedraw = true;
            thread.awaitSignal();
         }

         // Back to the standing animation, index 1.
         Game.player.step = 1;
         return;
      }

      // Placing the player directly clears the script focus.
      focusedObject = null;
      if (room != roomIndex) {
         timeOffset = (int)((long)timeOffset + 300000L);
         enterRoom(room);
         // The state is saved after each room change, except when entering room 3.
         if (room != 3) {
            GameControl.instance.saveState();
         }

         if (thread != null) {
            thread.awaitSignal();
         }
      }

      ((Position)Game.player).x = targetX;
      ((Position)Game.player).y = targetY;
      SceneRenderer.setOffset(targetX, targetY, true);
      SceneRenderer.loadLevel(currentRoom);
   }

   public static final void setFacing(boolean left) {
      Game.player.facingLeft = false;
   }

   public static final void setInputEnabled(boolean enabled) {
      inputEnabled = enabled;
   }

   /**
    * Shows a message for a script and returns once it is closed. It first waits until panel 34 is
    * hidden and no minigame runs. Kinds 1, 2 and 7 fill the speech panels 24 and 27. Kinds 3 to 6
    * fill panel 34 with a title chosen by kind, where kinds 3 and 5 share a title, and set its
    * mosaic frame to 1 for kinds 4 and 6 and to 0 otherwise. Any other kind shows nothing.
    */
   public static void runScene(int kind, StepThread thread, int textId, int characterIndex) {
      if (thread != null) {
         for(; ScreenObject.isVisible(34) || minigameRunning; thread.awaitSignal()) {
         }
      }

      // busy holds for the whole scene, so key 16 cannot start another action meanwhile.
      busy = true;
      if (kind != 2 && kind != 1 && kind != 7) {
         if (kind == 4 || kind == 3 || kind == 5 || kind == 6) {
            int titleId;
            if (kind == 3) {
               titleId = 330;
            } else if (kind == 6) {
               titleId = 331;
            } else if (kind == 5) {
               titleId = 330;
            } else {
               titleId = 332;
            }

            TextRenderer.setSegmentValue(6, textId, 2);
            TextRenderer.setSegmentValue(5, titleId, 2);
            // getTextWidth's result is multiplied by lineHeight, so it acts as a line count when
            // sizing the panel.
            ScreenObject.setHeight(34, ScreenObject.getTextWidth(36) * TextRenderer.lineHeight + 28 + 20);
            if (kind == 4) {
               ScreenObject.setMosaicFrame(37, 4, 1);
            } else if (kind == 6) {
               ScreenObject.setMosaicFrame(37, 4, 1);
            } else {
               ScreenObject.setMosaicFrame(37, 4, 0);
            }

            ScreenObject.setVisible(34);
            ScreenObject.activeIndex = 34;
         }
      } else {
         CharacterDef speaker;
         // Kind 1 speaks as the player and kind 2 as the character at characterIndex. Kind 7 shows
         // the text with no name or voice and hides panel 25.
         if (kind == 1) {
            speaker = Game.playerCharacter;
         } else {
            speaker = Game.getCharacter(characterIndex);
         }

         if (kind != 7) {
            MediaPlayer.play(speaker);
            TextRenderer.setSegmentValue(1, speaker.nameId, 2);
         }

         TextRenderer.setSegmentValue(2, textId, 2);
         int lines = ScreenObject.getTextWidth(28);
         ScreenObject.setHeight(27, lines * TextRenderer.lineHeight + 8);
         ScreenObject.setHeight(28, lines * TextRenderer.lineHeight);
         ScreenObject.setVisible(24);
         ScreenObject.setVisible(27);
         ScreenObject.activeIndex = 27;
         if (kind == 7) {
            ScreenObject.setHidden(25);
         }
      }

      // With no thread, the call returns at once and busy is cleared right away. Otherwise it
      // waits until panels 24 and 34 are both hidden, for example through clearPending when key 16
      // is pressed.
      while(thread != null && isBusy()) {
         thread.awaitSignal();
      }

      busy = false;
   }

   /**
    * Also ends any player animation forced through setSpeed.
    */
   public static void runSceneDefault(int kind, StepThread thread, int textId, int characterIndex, boolean flag) {
      instance.requestedSpeed = -1;
      runScene(kind, thread, textId, characterIndex);
   }

   /**
    * A dialog counts as open while either panel 24 or panel 34 is visible.
    */
   private static boolean isBusy() {
      return ScreenObject.isVisible(24) || ScreenObject.isVisible(34);
   }

   public static final void clearPending() {
      ScreenObject.setHidden(24);
      ScreenObject.setHidden(34);
   }

   /**
    * The time is checked once per signal, so the wait ends at the first wake after millis has
    * passed. A value of 0 or less returns at once.
    */
   public static final void waitMillis(StepThread thread, int millis, boolean flag) {
      long start = System.currentTimeMillis();

      while(System.currentTimeMillis() < start + (long)millis) {
         thread.awaitSignal();
      }

   }

   /**
    * Targets the centre of the tile, and the view moves at the end of the next draw.
    */
   public static final void focusOnTile(int tileX, int tileY, boolean animate, boolean wait) {
      setPendingFocus(SceneRenderer.gridToPixelX(tileX, tileY) + Game.halfTileWidth, SceneRenderer.gridToPixelY(tileX, tileY));
   }

   private static void setPendingFocus(int x, int y) {
      pendingFocusX = x;
      pendingFocusY = y;
      hasPendingFocus = true;
      needsRedraw = true;
   }

   /**
    * Sets up the fields that updateObject reads and starts the animation: focused on, cursor at
    * the anchor, a timestamp of 0 so it never expires, and a frameDelay in milliseconds with
    * delayCount reset. An index outside grids only builds a message.
    */
   public static final void animateObject(StepThread thread, int index, int startFrame, int endFrame, int delay, int duration, boolean loop, boolean pingPong, boolean waitForEnd) {
      if (index >= 0 && index < currentRoom.grids.length) {
         Grid object = currentRoom.grids[index];
         boolean bounce = false;
         boolean repeat = true;
         int frameDelay = 250;
         int lifetime = 0;
         int lastFrame = 11;
         int firstFrame = 10;
         object.focused = true;
         object.cursor = firstFrame;
         object.anchor = firstFrame;
         object.limit = lastFrame;
         if (lifetime > 0) {
            object.timestamp = System.currentTimeMillis() + (long)lifetime;
         } else {
            object.timestamp = 0L;
         }

         object.loop = repeat;
         object.pingPong = bounce;
         object.frameDelay = frameDelay;
         object.delayCount = 0;
         needsRedraw = true;
      } else {
         (new StringBuffer()).append("Invalid objs num: ").append(index).append(" / ").append(currentRoom.grids.length).toString();
      }
   }

   /**
    * Stopping only clears focused, so cursor stays on the frame it reached.
    */
   public static final void stopObject(int index) {
      if (index >= 0 && index < currentRoom.grids.length) {
         currentRoom.grids[index].focused = false;
      } else {
         (new StringBuffer()).append("Invalid objs num: ").append(index).append(" / ").append(currentRoom.grids.length).toString();
      }
   }

   /**
    * Queues a room for the menu in flushMoves. The current room and indexes outside Game.rooms are
    * ignored, and duplicates are kept.
    */
   public static final void queueMove(int room, int tileX, int tileY, boolean flag) {
      if (room != roomIndex && room >= 0 && room < Game.rooms.length) {
         QueuedMove move = new QueuedMove(room, tileX, tileY, true);
         Game.pendingMoves.addElement(move);
      }
   }

   /**
    * Offers the queued rooms as a menu labelled by their Game.roomIds, plus a final entry, then
    * waits until selectedChoice is set. The final entry only repaints; a room entry travels there
    * unless Game.roomLoaded is set for it. The held key is dropped first so the player stops
    * walking, and the queue is emptied at the end.
    */
   public static final void flushMoves(StepThread thread) {
      pendingKey = 0;
      // One extra slot holds the final entry.
      int[] labels = new int[Game.pendingMoves.size() + 1];
      int count = 0;

      Enumeration moves;
      for(moves = Game.pendingMoves.elements(); moves.hasMoreElements(); labels[count++] = Game.roomIds[((QueuedMove)moves.nextElement()).room]) {
      }

      // the last entry cancels the choice
      labels[count] = 56;
      OptionsMenu.instance.setItems(labels);
      ScreenObject.setVisible(38);

      for(selectedChoice = -1; selectedChoice == -1; thread.awaitSignal()) {
      }

      if (selectedChoice == count) {
         needsRedraw = true;
      } else if (selectedChoice < Game.pendingMoves.size()) {
         QueuedMove move = (QueuedMove)Game.pendingMoves.elementAt(selectedChoice);
         if (!Game.roomLoaded[move.room]) {
            travelTo(thread, move.tileX, move.tileY, move.room, false, move.fromTile);
         }
      }

      Game.pendingMoves.removeAllElements();
   }

   /**
    * Kind 2 opens the combination dialog in slot 23, using length when it is positive. Kind 0
    * opens a SnakeGame and any other kind a MemoryGame in slot 22, covering the room's area. After
    * a fixed 500 ms the script waits until both running flags are false. finishMinigame clears
    * minigameRunning once draw sees the game finished.
    */
   public static final void showMinigame(StepThread thread, int kind, int length) {
      if (kind == 2) {
         dialog = new CombinationScreen();
         if (length > 0) {
            dialog.resetWithLength(length);
         } else {
            dialog.reset();
         }

         ScreenObject.setObject(23, dialog);
         ScreenObject.setVisible(23);
         overlayRunning = true;
      } else {
         // Panel 30 is hidden during the game, and finishMinigame shows it again.
         ScreenObject.setHidden(30);
         if (kind == 0) {
            (minigame = new SnakeGame(((ScreenObject)instance).x, instance.y, instance.width, instance.height, length, 65, 60, 61, 62, 63, 66, 58, 67, 59)).setTiles(Game.buttonSprites);
         } else {
            minigame = new MemoryGame(((ScreenObject)instance).x, instance.y, instance.width, instance.height, Game.itemSprites, length, 64, 58, 59);
         }

         ScreenObject.setObject(22, minigame);
         ScreenObject.setVisible(22);
         minigameRunning = true;
      }

      waitMillis(thread, 500, false);

      while(minigameRunning || overlayRunning) {
         thread.awaitSignal();
      }

   }

   /**
    * minigameResult can be read once showMinigame returns.
    */
   public static final void finishMinigame() {
      minigameRunning = false;
      ScreenObject.setHidden(22);
      ScreenObject.setVisible(29);
      ScreenObject.setVisible(30);
      minigameResult = minigame.getCurrentFrame();
   }

   /**
    * Effects started here are not tied to any object.
    */
   public static final StepThread startEffect(int effectId) {
      StepThread effect = GroupTable.startWorker(effectId, (Grid)null);
      activeEffects.addElement(effect);
      return effect;
   }

   /**
    * Removes every script whose getStep equals effectId. Scanning backward keeps removals from
    * skipping entries, and removed scripts are no longer woken by draw.
    */
   public static final void stopEffects(int effectId) {
      int index = activeEffects.size();

      while(index-- > 0) {
         if (((StepThread)activeEffects.elementAt(index)).getStep() == effectId) {
            activeEffects.removeElementAt(index);
         }
      }

   }

   public static final void clearEffects() {
      activeEffects.removeAllElements();
   }

   /**
    * Keeps only the scripts with the same step as keep, keep included.
    */
   public static final void stopOtherEffects(StepThread keep) {
      int index = activeEffects.size();

      while(index-- > 0) {
         if (keep.getStep() != ((StepThread)activeEffects.elementAt(index)).getStep()) {
            activeEffects.removeElementAt(index);
         }
      }

   }

   /**
    * Hides objects first through last inclusive, in either order, then reloads the renderer so it
    * sees the change. Hidden objects also stop blocking movement and cannot be selected. Swap
    * example: first 5 and last 2 give mixed 7, then last becomes 2 ^ 7 = 5 and first becomes 7 ^ 5
    * = 2.
    */
   public static final void hideObjects(int first, int last) {
      if (first > last) {
         // xor swap so the range runs upwards
         int mixed = first ^ last;
         last ^= mixed;
         first = mixed ^ last;
      }

      for(; first <= last; ++first) {
         currentRoom.grids[first].hidden = true;
      }

      SceneRenderer.loadLevel(currentRoom);
   }

   /**
    * Uses the same range rules as hideObjects, and shown objects block movement and can be
    * selected again.
    */
   public static final void showObjects(int first, int last) {
      if (first > last) {
         // xor swap so the range runs upwards
         int mixed = first ^ last;
         last ^= mixed;
         first = mixed ^ last;
      }

      for(; first <= last; ++first) {
         currentRoom.grids[first].hidden = false;
      }

      SceneRenderer.loadLevel(currentRoom);
   }

   /**
    * Prints the index of each object that was hidden, then makes every object visible.
    */
   public static final void showAllObjects() {
      int index = currentRoom.grids.length;

      while(index-- > 0) {
         if (currentRoom.grids[index].hidden) {
            System.out.println((new StringBuffer()).append("HIDDEN ID : ").append(index).toString());
         }

         currentRoom.grids[index].hidden = false;
      }

      SceneRenderer.loadLevel(currentRoom);
   }

   /**
    * A negative index clears the focus. An index past the end throws.
    */
   public static final void focusObject(int index) {
      if (index < 0) {
         focusedObject = null;
      } else {
         focusedObject = currentRoom.grids[index];
      }
   }

   /**
    * A linear search by identity. It returns -1 when nothing is focused or the object is not in
    * the current room.
    */
   public static final int indexOfFocusedObject() {
      if (focusedObject != null) {
         int index = currentRoom.grids.length;
         while(index-- > 0) {
            if (currentRoom.grids[index] == focusedObject) {
               return index;
            }
         }
      }

      return -1;
   }

   public static final void clearFocus() {
      focusedObject = null;
   }

   /**
    * A bad index leaves the previous focus unchanged.
    */
   public static final void focusObjectSafely(int index) {
      try {
         focusedObject = currentRoom.grids[index];
      } catch (Exception e) {
      }
   }

   /**
    * The lock lasts until the next successful move or the end of runScene.
    */
   public static void lockActions() {
      busy = true;
   }

   /**
    * total is in milliseconds and also stands for the full width of the bar.
    */
   public static final void startCountdown(int effectId, int total) {
      countdownEffect = effectId;
      countdownTotal = total;
      countdown = total;
   }

   /**
    * A value of -1 keeps draw from starting the effect.
    */
   public static final void cancelCountdown() {
      countdown = -1;
   }

   /**
    * dialog is null until showMinigame has run with kind 2.
    */
   public static int getDialogResult() {
      return dialog.length;
   }
}
