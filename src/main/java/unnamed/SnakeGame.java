/*
 * Runs a grid snake game in which the snake picks up numbered entries of obstacles and must make
 * their values sum exactly to the area of a random goal rectangle. Each updateState call turns key
 * changes into single presses and moves the snake on a millisecond timer. It also steps state3
 * through intro (0), waiting for a first direction (1), playing (2), life lost (3), level done (4)
 * and finished (5), showing messages through RoomScreen.runScene. drawContent paints text lines,
 * the board outline and, from state 1 on, the entries and the snake.
 */
package unnamed;

import java.util.Random;

import javax.microedition.lcdui.Font;

public final class SnakeGame extends TiledScene {
   public static final int[] colors = new int[]{4521796, 15658734};
   public int boardX;
   public int boardY;
   public int boardWidth;
   public int boardHeight;
   public int left;
   public int right;
   public int top;
   public int rowHeight;
   public int bottom;
   public int cellWidth;
   public int cellHeight;
   public int columns;
   public int rows;
   public int centerX;
   public int textY;
   public int lineGap;
   public int labelX;
   public int labelY;
   public int goalWidth;
   public int goalHeight;
   /**
    * Sum of picked entry values this level; going past goalWidth * goalHeight costs a life.
    */
   public int collected;
   public int goalSize;
   public int maxGoalSize;
   /**
    * Set to -1 when levelCount <= 0; since it only decreases, it then never reaches 0 and levels
    * go on without a win.
    */
   public int levelsLeft;
   public Snake snake;
   /**
    * One row per entry: {cellX, cellY, type, value}; null when there are none.
    */
   public int[][] obstacles;
   public Random random;
   public int state3;
   public int level;
   public int score;
   public int lives;
   public int labelA;
   public int labelB;
   public int labelC;
   public int labelD;
   public int nextTextId;
   public int winTextId;
   public int loseTextId;
   public int overTextId;
   /**
    * True only on the update where state2 changes to a new non-zero value, so holding a key counts
    * once; lastKey keeps the previous state2 for that test.
    */
   public boolean keyPressed;
   public int lastKey;
   public long nextSpawnTime;
   private static String livesLabel;
   private static String scoreLabel;
   private static String collectedLabel;
   private static String goalLabel;

   /**
    * Fits the board between a text line above and below it, using 10-pixel cells. Worked: width
    * 176 and height 200 with a 15-pixel font (rowHeight 19) give 17 columns, (200 - 38 - 10) / 10
    * = 15 rows, a 170 by 150 board and boardY = y + 21.
    */
   public SnakeGame(int x, int y, int width, int height, int levelCount, int introTextId, int livesTextId, int scoreTextId, int goalTextId, int collectedTextId, int nextTextId, int winTextId, int loseTextId, int overTextId) {
      super(x, y, width, height);
      this.boardX = x;
      this.left = x;
      this.right = x + width;
      this.top = y;
      this.bottom = y + height - 10;
      this.rowHeight = Font.getDefaultFont().getHeight() + 4;
      this.lineGap = this.rowHeight - 2;
      this.cellWidth = 10;
      this.cellHeight = 10;
      this.columns = width / this.cellWidth;
      this.rows = (height - 2 * this.rowHeight - 10) / this.cellHeight;
      this.boardWidth = this.columns * this.cellWidth;
      this.boardHeight = this.rows * this.cellHeight;
      this.boardY = y + (height - this.boardHeight - 8) / 2;
      this.centerX = x + width / 2;
      this.textY = y + (height - Font.getDefaultFont().getHeight()) / 2;
      int labelWidth = Font.getDefaultFont().stringWidth("LONGER") + 4 + this.cellWidth * 4;
      this.labelX = this.centerX - labelWidth / 2 + this.cellWidth * 4;
      this.labelY = this.textY + this.lineGap;
      this.snake = new Snake();
      this.random = new Random();
      this.random.setSeed(System.currentTimeMillis());
      this.levelsLeft = levelCount > 0?levelCount:-1;
      this.labelA = livesTextId;
      this.labelB = scoreTextId;
      this.labelC = goalTextId;
      this.labelD = collectedTextId;
      this.nextTextId = nextTextId;
      this.winTextId = winTextId;
      this.loseTextId = loseTextId;
      this.overTextId = overTextId;
      livesLabel = (new StringBuffer()).append(TextRenderer.getText(this.labelA)).append(": ").toString();
      scoreLabel = (new StringBuffer()).append(TextRenderer.getText(this.labelB)).append(": ").toString();
      goalLabel = (new StringBuffer()).append(TextRenderer.getText(this.labelC)).append(": ").toString();
      collectedLabel = (new StringBuffer()).append(TextRenderer.getText(this.labelD)).append(": ").toString();
      this.reset();
      RoomScreen.runScene(4, null, introTextId, 0);
   }

   private void reset() {
      this.level = 0;
      this.score = 0;
      this.lives = 3;
      this.state3 = 0;
      this.goalSize = 4;
      this.maxGoalSize = 13;
      this.snake.length = 1;
      this.snake.speed = 100;
   }

   /**
    * Goal sides come from [max(2, goalSize - 3), goalSize] before goalSize grows, so the first
    * level's sides are 2 to 4 each and the second's 3 to 6. Speed is not reset here, so speed-ups
    * carry into later levels.
    */
   private void startLevel() {
      this.obstacles = null;
      this.nextSpawnTime = System.currentTimeMillis() + this.randomRange(500, 2000);
      this.collected = 0;
      this.goalWidth = this.randomRange(Math.max(2, this.goalSize - 3), this.goalSize);
      this.goalHeight = this.randomRange(Math.max(2, this.goalSize - 3), this.goalSize);
      // goalSize runs 4, 6, 8, 10, 12, 14 and stops there, since 14 is not below 13.
      if(this.goalSize < this.maxGoalSize) {
         this.goalSize += 2;
      }

      // initSnake runs before the spawns so isBlocked keeps entries off the new head cell.
      this.initSnake();

      for(int i = 0; i < 9; ++i) {
         this.spawnObstacle();
      }

      this.state3 = 1;
   }

   /**
    * After a lost life the goal and remaining entries stay. Length drops to 1 before initSnake, so
    * the snake regrows 5 cells.
    */
   private void resetSnake() {
      this.collected = 0;
      this.snake.length = 1;
      this.snake.speed = 100;
      this.initSnake();
   }

   /**
    * Places a one-cell snake off the board edge and sets grow from the old length, at least 5.
    * Worked: a 9-cell snake entering a new level gets grow 9 and climbs from 1 back to 10 cells.
    */
   private void initSnake() {
      this.snake.xs[0] = this.randomRange(1, this.columns - 2);
      this.snake.ys[0] = this.randomRange(1, this.rows - 2);
      this.snake.grow = Math.max(5, this.snake.length);
      this.snake.length = 1;
      this.snake.head = 0;
   }

   /**
    * Both ends are included and reversed bounds are swapped; randomRange(500, 2000) is 500 plus 0
    * to 1500.
    */
   private int randomRange(int min, int max) {
      if(min == max) {
         return min;
      } else {
         if(min > max) {
            int swap = max;
            max = min;
            min = swap;
         }

         return min + Math.abs(this.random.nextInt()) % (max - min + 1);
      }
   }

   public final void updateState() {
      this.keyPressed = false;
      // Each new key also clears any pending RoomScreen message, in every state.
      if(this.state2 != 0 && this.lastKey != this.state2) {
         closeMessage();
         this.keyPressed = true;
      }

      this.lastKey = this.state2;
      long now = System.currentTimeMillis();
      long elapsed = now - this.lastTime;
      this.lastTime = now;
      switch(this.state3) {
      case 0:
         // In states 0 and 4 the goal sides are redrawn on every update, so the shown goal keeps
         // changing until a press; startLevel then picks the real sides.
         this.goalWidth = this.randomRange(2, this.goalSize);
         this.goalHeight = this.randomRange(2, this.goalSize);
         if(this.keyPressed) {
            this.startLevel();
         }
         break;
      case 1:
         // moved is set together with direction so the perpendicular-turn rule in state 2 has a
         // last step to compare against.
         if(this.keyPressed && (this.state2 == 8 || this.state2 == 2 || this.state2 == 1 || this.state2 == 4)) {
            this.snake.moved = this.snake.direction = this.state2;
            this.state3 = 2;
         }
         break;
      case 2:
         tick: {
            if(this.keyPressed) {
               // A turn is accepted only if it is perpendicular to the direction of the last step,
               // so the snake can never reverse into itself, even with two turns in one step.
               if(this.state2 != 8 && this.state2 != 2) {
                  if(this.state2 == 1 || this.state2 == 4) {
                     if(this.snake.moved == 8 || this.snake.moved == 2) {
                        this.snake.direction = this.state2;
                     }
                  }
               } else if(this.snake.moved == 1 || this.snake.moved == 4) {
                  this.snake.direction = this.state2;
               }
            }

            // Length reaches 0 only when a hit shrinks a one-cell snake; that leads to the
            // life-lost or game-over branch below.
            if(this.snake.length > 0) {
               this.snake.timer += elapsed;
               // At most one step per update. Subtracting speed instead of zeroing the timer
               // carries leftover milliseconds into the next step.
               if(this.snake.timer > this.snake.speed) {
                  this.snake.timer -= this.snake.speed;
                  int headX = this.snake.xs[this.snake.head];
                  int headY = this.snake.ys[this.snake.head];
                  this.snake.moved = this.snake.direction;
                  // Directions use the key codes: 8 moves left, 2 right, 1 up and 4 down.
                  if(this.snake.direction == 8) {
                     --headX;
                  } else if(this.snake.direction == 2) {
                     ++headX;
                  } else if(this.snake.direction == 1) {
                     --headY;
                  } else if(this.snake.direction == 4) {
                     ++headY;
                  }

                  // the body is a ring buffer: the slot after the head holds the tail
                  int next = (this.snake.head + 1) % this.snake.length;
                  boolean hit = headX < 0 || headX >= this.columns || headY < 0 || headY >= this.rows;

                  for(int i = this.snake.length - 1; i >= 0; --i) {
                     if(this.snake.xs[i] == headX && this.snake.ys[i] == headY) {
                        // Only a body hit costs 5 points, floored at 0; an off-board head can't
                        // match a stored cell, so wall hits cost nothing.
                        this.score = Math.max(0, this.score - 5);
                        hit = true;
                        break;
                     }
                  }

                  // On a hit the snake stays put and uses up one pending grow. With none pending
                  // it drops the tail cell at index next by shifting later cells down; when next
                  // is 0, head moves down one index too.
                  if(hit) {
                     if(this.snake.grow > 0) {
                        --this.snake.grow;
                     } else {
                        for(int i = next; i < this.snake.length - 1; ++i) {
                           this.snake.xs[i] = this.snake.xs[i + 1];
                           this.snake.ys[i] = this.snake.ys[i + 1];
                        }

                        if(this.snake.head == this.snake.length - 1) {
                           --this.snake.head;
                        }

                        --this.snake.length;
                     }
                  } else {
                     // Growth keeps head's index: cells 1..head shift down, the new head goes at
                     // head and old cell 0 moves to index length. Worked: [A, H, T] with head 1
                     // becomes [H, N, T, A], read from index 2 as T, A, H, N.
                     if(this.snake.grow > 0) {
                        --this.snake.grow;
                        // The arrays are replaced only when full and never shrink, so after a loss
                        // of cells the in-place branch reuses the spare slots.
                        if(this.snake.xs.length < this.snake.length + 1) {
                           int[] newXs = new int[this.snake.length + 1];
                           int[] newYs = new int[this.snake.length + 1];

                           for(int i = 0; i < this.snake.length; ++i) {
                              if(i < this.snake.head) {
                                 newXs[i] = this.snake.xs[i + 1];
                                 newYs[i] = this.snake.ys[i + 1];
                              } else if(i == this.snake.head) {
                                 newXs[i] = headX;
                                 newYs[i] = headY;
                              } else {
                                 newXs[i] = this.snake.xs[i];
                                 newYs[i] = this.snake.ys[i];
                              }
                           }

                           newXs[this.snake.length] = this.snake.xs[0];
                           newYs[this.snake.length] = this.snake.ys[0];
                           this.snake.xs = newXs;
                           this.snake.ys = newYs;
                        } else {
                           this.snake.xs[this.snake.length] = this.snake.xs[0];
                           this.snake.ys[this.snake.length] = this.snake.ys[0];

                           for(int i = 0; i < this.snake.head; ++i) {
                              this.snake.xs[i] = this.snake.xs[i + 1];
                              this.snake.ys[i] = this.snake.ys[i + 1];
                           }

                           this.snake.xs[this.snake.head] = headX;
                           this.snake.ys[this.snake.head] = headY;
                        }

                        ++this.snake.length;
                     } else {
                        this.snake.xs[next] = headX;
                        this.snake.ys[next] = headY;
                        this.snake.head = next;
                     }

                     if(this.obstacles != null) {
                        for(int i = 0; i < this.obstacles.length; ++i) {
                           // A pick happens when the head is in the entry's column within one row
                           // of it, or in its row within one column: a plus-shaped area of five
                           // cells.
                           if(this.obstacles[i][0] == headX && headY >= this.obstacles[i][1] - 1 && headY <= this.obstacles[i][1] + 1 || this.obstacles[i][1] == headY && headX >= this.obstacles[i][0] - 1 && headX <= this.obstacles[i][0] + 1) {
                              // Type 0 adds one pending cell and 25 points. Type 1 cuts the step
                              // time to 7/8, no lower than 50 ms, and adds 75; 100 ms becomes 87,
                              // then 76.
                              if(this.obstacles[i][2] == 0) {
                                 ++this.snake.grow;
                                 this.score += 25;
                              } else {
                                 this.snake.speed = this.snake.speed * 7 / 8;
                                 if(this.snake.speed <= 50) {
                                    this.snake.speed = 50;
                                 }

                                 this.score += 75;
                              }

                              this.collected += this.obstacles[i][3];
                              // Overshooting the goal area loses a life, or ends the game when
                              // lives is 0; the entry is still removed below.
                              if(this.collected > this.goalWidth * this.goalHeight) {
                                 if(this.lives > 0) {
                                    this.state3 = 3;
                                    RoomScreen.runScene(4, null, this.loseTextId, -1);
                                 } else {
                                    this.state3 = 5;
                                    RoomScreen.runScene(4, null, this.overTextId, -1);
                                 }
                              }

                              // One pick per step. break tick leaves only the movement block, so
                              // the goal check and spawning below still run.
                              if(this.obstacles.length == 1) {
                                 this.obstacles = null;
                                 break tick;
                              }

                              int[][] remaining = new int[this.obstacles.length - 1][];

                              for(int index = 0; index < this.obstacles.length; ++index) {
                                 if(index < i) {
                                    remaining[index] = this.obstacles[index];
                                 } else if(index > i) {
                                    remaining[index - 1] = this.obstacles[index];
                                 }
                              }

                              this.obstacles = remaining;
                              break tick;
                           }
                        }
                     }
                  }
               }
            } else if(this.lives > 0) {
               this.state3 = 3;
               RoomScreen.runScene(4, null, this.loseTextId, -1);
            } else {
               this.state3 = 5;
               RoomScreen.runScene(4, null, this.overTextId, -1);
            }
         }

         // Reaching the goal area exactly ends the level and adds the area to the score.
         // levelsLeft hitting 0 shows the win text and moves to state 5.
         if(this.state3 != 3 && this.collected == this.goalWidth * this.goalHeight) {
            this.score += this.goalWidth * this.goalHeight;
            --this.levelsLeft;
            this.state3 = 4;
            if(this.levelsLeft != 0) {
               RoomScreen.runScene(4, null, this.nextTextId, -1);
            } else {
               RoomScreen.runScene(4, null, this.winTextId, -1);
               this.state3 = 5;
            }
         }

         // Every 0.5 to 2 seconds one entry is added, up to nine at once; with none left, one is
         // always added.
         if(now > this.nextSpawnTime) {
            this.nextSpawnTime = System.currentTimeMillis() + this.randomRange(500, 2000);
            if(this.obstacles != null) {
               if(this.obstacles.length < 9) {
                  this.spawnObstacle();
               }
               break;
            }

            this.spawnObstacle();
         }
         break;
      case 3:
         // Lives are spent here, after the loss message. Starting from 3, the fourth loss finds
         // lives at 0 and ends the game.
         if(this.keyPressed) {
            --this.lives;
            this.resetSnake();
            this.state3 = 1;
            closeMessage();
         }
         break;
      case 4:
         this.goalWidth = this.randomRange(2, this.goalSize);
         this.goalHeight = this.randomRange(2, this.goalSize);
         if(this.keyPressed) {
            ++this.level;
            this.startLevel();
            closeMessage();
         }
         break;
      case 5:
         if(this.keyPressed) {
            this.finished = true;
            closeMessage();
         }
      }

   }

   /**
    * Right-aligned texts are measured first so they end 2 or 5 pixels from the right edge.
    */
   public final void drawContent(GraphicsWrapper g) {
      g.setClip(this.x2, this.y2, this.width2, this.height2);
      g.setColor(16777215);
      TextRenderer.drawLabel((new StringBuffer()).append(livesLabel).append(this.lives).toString(), this.left + 2, this.top + 2);
      String scoreText = (new StringBuffer()).append(scoreLabel).append(this.score).toString();
      TextRenderer.drawLabel((new StringBuffer()).append(scoreLabel).append(this.score).toString(), this.right - 2 - TextRenderer.measureText(scoreText), this.y2 + 2);
      TextRenderer.drawLabel((new StringBuffer()).append(goalLabel).append(this.goalWidth).append(" x ").append(this.goalHeight).toString(), this.left + 2, this.bottom - 2 - 17);
      String collectedText = (new StringBuffer()).append(collectedLabel).append(this.collected).toString();
      TextRenderer.drawLabel((new StringBuffer()).append(collectedLabel).append(this.collected).toString(), this.right - 5 - TextRenderer.measureText(collectedText), this.bottom - 2 - 17);
      g.drawRect(this.boardX, this.boardY, this.boardWidth, this.boardHeight);
      switch(this.state3) {
      case 0:
         // Anchor 20 is Graphics.TOP | LEFT; the head tile fills the four-cell strip left of the
         // text.
         g.graphics.drawString(TextRenderer.getText(217), this.labelX + 4, this.labelY, 20);
         g.drawImage(super.tiles[1], this.labelX - this.cellWidth * 4, this.labelY + (this.lineGap - this.cellHeight) / 2, 0);
         break;
      case 1:
         this.drawSnake(g);
         break;
      case 2:
         this.drawSnake(g);
         break;
      case 3:
         this.drawSnake(g);
         break;
      case 4:
         this.drawSnake(g);
         g.setColor(16777215);
      case 5:
         this.drawSnake(g);
      }

   }

   /**
    * Entries are drawn first so the snake covers them, then the head, the body cells between tail
    * and head, and the tail. Without tiles 1 and 2, each cell is a plain filled square instead.
    */
   private void drawSnake(GraphicsWrapper g) {
      if(this.obstacles != null) {
         for(int i = 0; i < this.obstacles.length; ++i) {
            this.drawCell(g, this.boardX + this.cellWidth * this.obstacles[i][0], this.boardY + this.cellHeight * this.obstacles[i][1], this.obstacles[i][2], this.obstacles[i][3]);
         }
      }

      if(this.snake.length < 1) {
         return;
      }

      if(super.tiles == null || super.tiles.length <= 2 || super.tiles[1] == null || super.tiles[2] == null) {
         g.setColor(11184895);

         for(int i = 0; i < this.snake.length; ++i) {
            g.fillRect(this.boardX + this.cellWidth * this.snake.xs[i], this.boardY + this.cellHeight * this.snake.ys[i], this.cellWidth, this.cellHeight);
         }

         return;
      }

      PalettedImage headImage = super.tiles[1];
      int headTransform;
      // These are the MIDP Sprite transforms: 0 none, 5 rotate 90, 3 rotate 180, 6 rotate 270. The
      // head tile is drawn unrotated when moving left (8).
      switch(this.snake.direction) {
      case 1:
         headTransform = 5;
         break;
      case 2:
         headTransform = 3;
         break;
      case 8:
         headTransform = 0;
         break;
      default:
         headTransform = 6;
      }

      g.graphics.drawRegion(headImage.getImage(), 0, 0, headImage.getWidth(), headImage.getHeight(), headTransform, this.boardX + this.cellWidth * this.snake.xs[this.snake.head], this.boardY + this.cellHeight * this.snake.ys[this.snake.head], 0);
      // afterTail is the tail's neighbour toward the head; it decides how the tail tile is turned.
      int tail = (this.snake.head + 1) % this.snake.length;
      int afterTail = (tail + 1) % this.snake.length;

      // body segments between tail and head, walking around the ring buffer
      int segment = tail;
      while((segment = (segment + 1) % this.snake.length) != this.snake.head) {
         int cellX = this.snake.xs[segment];
         int cellY = this.snake.ys[segment];
         int px = this.boardX + this.cellWidth * cellX;
         int py = this.boardY + this.cellHeight * cellY;
         int prev = segment - 1 >= 0 ? segment - 1 : this.snake.length - 1;
         int next = (segment + 1) % this.snake.length;
         g.setColor(16753467);
         g.fillRect(px, py, this.cellWidth, this.cellHeight);
         g.setColor(0);
         // A border is drawn on each side that neither neighbour lies beyond, so sides facing a
         // neighbour stay open. Worked: neighbours at x - 1 and x + 1 on the same row give only
         // top and bottom lines.
         if(this.snake.xs[prev] >= cellX && this.snake.xs[next] >= cellX) {
            g.drawLine(px, py, px, py + this.cellHeight - 1);
         }

         if(this.snake.xs[prev] <= cellX && this.snake.xs[next] <= cellX) {
            g.drawLine(px + this.cellWidth - 1, py, px + this.cellWidth - 1, py + this.cellHeight - 1);
         }

         if(this.snake.ys[prev] >= cellY && this.snake.ys[next] >= cellY) {
            g.drawLine(px, py, px + this.cellWidth - 1, py);
         }

         if(this.snake.ys[prev] <= cellY && this.snake.ys[next] <= cellY) {
            g.drawLine(px, py + this.cellHeight - 1, px + this.cellWidth - 1, py + this.cellHeight - 1);
         }
      }

      // With one cell, tail equals head, so no tail tile is drawn.
      if(this.snake.length == 1) {
         return;
      }

      PalettedImage tailImage = super.tiles[2];
      // Same transform choice as the head, taken from where afterTail lies: left 0, up 5, right 3,
      // otherwise 6.
      int tailTransform = this.snake.xs[afterTail] < this.snake.xs[tail]?0:(this.snake.ys[afterTail] < this.snake.ys[tail]?5:(this.snake.xs[afterTail] > this.snake.xs[tail]?3:6));
      g.graphics.drawRegion(tailImage.getImage(), 0, 0, tailImage.getWidth(), tailImage.getHeight(), tailTransform, this.boardX + this.cellWidth * this.snake.xs[tail], this.boardY + this.cellHeight * this.snake.ys[tail], 0);
   }

   /**
    * A value v is drawn as the 24 by 23 frame at x = (v - 1) * 24 of the strip tiles[6 + type],
    * centred on the cell. If that tile is missing or drawing throws, the number is written in the
    * default font instead.
    */
   private void drawCell(GraphicsWrapper g, int px, int py, int type, int value) {
      g.setColor(colors[type]);
      if(value > 0) {
         try {
            if(super.tiles != null && super.tiles.length >= 8) {
               PalettedImage digits;
               if((digits = super.tiles[6 + type]) != null) {
                  g.graphics.drawRegion(digits.getImage(), (value - 1) * 24, 0, 24, 23, 0, px + this.cellWidth / 2 - 12, py + this.cellHeight / 2 - 12, 0);
                  return;
               }
            }
         } catch (Exception e) {
            ;
         }

         Font font = Font.getDefaultFont();
         g.graphics.drawString((new StringBuffer()).append("").append(value).toString(), px + (this.cellWidth - font.charWidth((char)(48 + value))) / 2 + 1, py + (this.cellHeight - font.getHeight()) / 2, 0);
      } else {
         g.fillRect(px, py, this.cellWidth, this.cellHeight);
      }
   }

   /**
    * Appends one entry. Its type is 0 for 8 of the 11 results of randomRange(0, 10) and 1
    * otherwise, and its value is 1 to 9. Placement is retried until isBlocked returns false. Rows
    * 1 to rows - 5 keep entries off the top row and the bottom four rows.
    */
   private void spawnObstacle() {
      if(this.obstacles == null) {
         this.obstacles = new int[1][4];
      } else {
         int[][] grown = new int[this.obstacles.length + 1][4];

         for(int i = 0; i < this.obstacles.length; ++i) {
            for(int field = 0; field < 4; ++field) {
               grown[i][field] = this.obstacles[i][field];
            }
         }

         this.obstacles = grown;
      }

      int index = this.obstacles.length - 1;
      this.obstacles[index][2] = this.randomRange(0, 10) < 8?0:1;
      this.obstacles[index][3] = this.randomRange(1, 9);
      int[] entry = this.obstacles[index];
      this.obstacles[index][1] = -99;
      entry[0] = -99;

      int cellX;
      int cellY;
      do {
         cellX = this.randomRange(1, this.columns - 2);
         cellY = this.randomRange(1, this.rows - 5);
      } while(this.isBlocked(cellX, cellY));

      this.obstacles[index][0] = cellX;
      this.obstacles[index][1] = cellY;
   }

   /**
    * A cell is blocked when the snake holds it or an earlier entry lies within one cell in both x
    * and y, so entries keep at least one empty cell between them. Off-board cells count as free.
    */
   private boolean isBlocked(int cellX, int cellY) {
      if(cellX >= 0 && cellX < this.columns && cellY >= 0 && cellY < this.rows) {
         for(int i = this.snake.length - 1; i >= 0; --i) {
            if(this.snake.xs[i] == cellX && this.snake.ys[i] == cellY) {
               return true;
            }
         }

         // checks every obstacle except the last one, which is the one being placed
         int index = this.obstacles.length - 1;

         // index drops before the test, so entries length - 2 down to 0 are checked, and a
         // one-entry array returns false at once.
         do {
            int current = index--;
            if(current <= 0) {
               return false;
            }
         } while(this.obstacles[index][0] < cellX - 1 || this.obstacles[index][1] < cellY - 1 || this.obstacles[index][0] > cellX + 1 || this.obstacles[index][1] > cellY + 1);

         return true;
      } else {
         return false;
      }
   }

   /**
    * One step per 1000 points, capped: a score of 2500 gives 7, and 5000 or more gives 10.
    */
   public final int getFrame() {
      return Math.min(this.score / 1000, 5) + 5;
   }

   public final int getCurrentFrame() {
      return this.score;
   }

   private static void closeMessage() {
      RoomScreen.clearPending();
   }

   /**
    * Cells kept in a ring buffer: xs and ys have at least length slots, head indexes the newest
    * cell and (head + 1) % length the tail. speed is milliseconds per step, timer the milliseconds
    * gathered toward the next step, grow the cells still to add, direction the requested heading
    * and moved the heading of the last step.
    */
   public static final class Snake {
      public int[] xs;
      public int[] ys;
      public int length;
      public int head;
      public int speed;
      public int timer;
      public int grow;
      public int direction;
      public int moved;

      public Snake() {
         this.xs = new int[1];
         this.ys = new int[1];
      }
   }
}
