/*
 * Builds a tree of UI nodes from a binary layout stream and paints it. Each node that loads
 * registers itself in the static nodes table under the next nodeCount value, and the static
 * helpers then show, hide, focus, retitle or swap nodes by that index. load reads a flag word that
 * decides which optional sections follow, then recurses into children, handing actors and
 * selectors to GameScene.current. paint draws background, sprite tiling, marquee-scrolled text,
 * outline, rule line, children, scrollbar and shadow in that order, so later layers sit on top.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SceneNode {
	public SceneNode() {
		// index -1 marks a node that load has not registered.
		this.index = -1;
		this.spriteId = -1;
		this.focused = false;
		this.valueCode = 255;
		this.overflowing = false;
		this.mode = 0;
	}
	
	public void load(DataReader reader) throws IOException {
		// nodes must already be allocated large enough and nodeCount set by the caller; indices go
		// out depth-first in stream order, a parent before its children.
		this.index = nodeCount++;
		nodes[this.index] = this;
		int flags = reader.readUnsignedShort();
		// Bit 0 is inverted: when set, the node starts hidden.
		this.visible = (flags & 1) != 1;
		this.hasBackground = (flags & 2) == 2;
		this.hasSprite = (flags & 4) == 4;
		this.hasValue = (flags & 8) == 8;
		this.hasChildren = (flags & 16) == 16;
		this.hasEffect = (flags & 32) == 32;
		this.hasExtra = (flags & 64) == 64;
		this.enabled = (flags & 128) == 128;
		this.hasLine = (flags & 256) == 256;
		this.left = reader.readSignedShort();
		this.top = reader.readSignedShort();
		this.width = reader.readUnsignedShort();
		this.height = reader.readUnsignedShort();
		// A hidden node carries one extra short, read and dropped so the following fields line up.
		if (!this.visible) reader.readUnsignedShort();
		if (this.hasBackground) this.bgColor = reader.readUnsignedInt24();
		// The stream holds the draw position relative to left and top; it is stored here as
		// absolute coordinates.
		this.drawX = this.left + reader.readSignedShort();
		this.drawY = this.top + reader.readSignedShort();
		if (this.hasSprite) {
			this.spriteId = reader.readUnsignedShort();
			this.tileMode = reader.readUnsignedByte();
			this.mosaicIndex = reader.readSignedShort();
			this.frame = reader.readSignedShort();
		}
		if (this.hasValue) {
			this.valueCode = reader.readUnsignedShort();
			this.valueFont = reader.readUnsignedByte();
			this.valueAlign = reader.readUnsignedByte();
			TextRenderer.wrapText(this.valueCode, this.width);
		}
		if (this.hasEffect) {
			this.effectType = reader.readUnsignedByte();
			// Effect type 1 carries a 24-bit outline colour; type 2 carries two shorts that are
			// skipped.
			if (this.effectType == 1) {
				this.effectValue = reader.readUnsignedInt24();
			} else {
				if (this.effectType == 2) {
					reader.readUnsignedShort();
					reader.readUnsignedShort();
				}
			}
		}
		if (this.hasExtra) reader.readUnsignedByte();
		if (this.enabled) this.focusColor = reader.readUnsignedInt24();
		if (this.hasLine) {
			// The stream holds the line position relative to top; lineY stores it as absolute.
			this.lineY = this.top + reader.readUnsignedShort();
			this.lineColor = reader.readUnsignedInt24();
		}
		if (this.hasChildren) {
			this.children = new SceneNode[reader.readUnsignedByte()];
			for (int index = 0; index < this.children.length; index++) {
				int childType;
				// Type byte 0 is a plain node, 2 an ActorNode, 4 an OptionSelector and 3 a node
				// built by GameScreen.instance.createNode from one more type byte; any other value
				// leaves the slot null, which paintChildren skips.
				if ((childType = reader.readUnsignedByte()) == 0) {
					this.children[index] = new SceneNode();
					this.children[index].load(reader);
					// Outside fullLayout, the node registered as index 11 is cut 15 pixels
					// shorter.
					if (!Menu.canContinue && this.children[index].index == 11) {
						this.children[index].height = this.children[index].height - 15;
					}
				} else {
					if (childType == 2) {
						ActorNode actor = new ActorNode();
						this.children[index] = actor;
						actor.load(reader);
						// Role 0 actors join the scene's actor list, except that outside
						// fullLayout node 18 is hidden instead and node 19 moves up 15 pixels;
						// roles 1 and 2 become the scene's main and secondary actor.
						if (actor.role == 0) {
							if (!Menu.canContinue) {
								if (this.children[index].index != 18) {
									MenuNode.current.addActor(actor);
								} else actor.visible = false;
								if (this.children[index].index == 19) {
									actor.moveBy(-15);
								}
							} else MenuNode.current.addActor(actor);
						} else if (actor.role == 1) {
							MenuNode.current.mainActor = actor;
						} else if (actor.role == 2) {
							((MenuNode) MenuNode.current).secondaryActor = actor;
						}
					} else if (childType == 4) {
						SelectorNode selector = new SelectorNode();
						this.children[index] = selector;
						selector.load(reader);
						MenuNode.current.addSelector(selector);
					} else if (childType == 3) {
						// No factory builds SceneNodes by type: the type byte is read and the record
						// is read into a plain node.
						reader.readUnsignedByte();
						(this.children[index] = new SceneNode()).load(reader);
					}
				}
			}
		}
		// Stored doubled, so layout reserves 6 pixels of the width.
		this.setMarginScale(3);
	}

	public static boolean isMissing(int nodeIndex) {
		// A negative, out-of-range or empty slot counts as missing, and every static helper below
		// then returns quietly.
		if (nodeIndex < nodes.length && nodeIndex >= 0 && nodes[nodeIndex] != null) {
			return false;
		}
		return true;
	}

	public static SceneNode get(int nodeIndex) {
		if (isMissing(nodeIndex)) return null;
		return nodes[nodeIndex];
	}

	/**
	 * Swaps every child reference to the old node across all registered parents, then the table
	 * slot itself; newNode's own index field is left unchanged.
	 */
	public static void replace(int nodeIndex, SceneNode newNode) {
		if (isMissing(nodeIndex)) return;
		if (nodes == null) return;
		int i = nodes.length;
		while (true) {
			int parent = i - 1;
			if (i <= 0) break;
			if (nodes[parent] != null && ((SceneNode) nodes[parent]).children != null) {
				int j = ((SceneNode) nodes[parent]).children.length;
				while (true) {
					int child = j - 1;
					if (j <= 0) break;
					if (((SceneNode) nodes[parent]).children[child] == nodes[nodeIndex]) {
						((SceneNode) nodes[parent]).children[child] = newNode;
					}
					j = child;
				}
			}
			i = parent;
		}
		nodes[nodeIndex] = newNode;
	}

	/**
	 * A mosaic index of 0 or more draws from SpriteSheet.sheets, a negative one from the sprite
	 * bank by spriteId.
	 */
	public static void setFrame(int nodeIndex, int mosaic, int frame) {
		if (isMissing(nodeIndex)) return;
		((SceneNode) nodes[nodeIndex]).mosaicIndex = mosaic;
		nodes[nodeIndex].frame = frame;
	}

	public static void showNode(int nodeIndex) {
		if (isMissing(nodeIndex)) return;
		((SceneNode) nodes[nodeIndex]).visible = true;
	}

	public static void hideNode(int nodeIndex) {
		if (isMissing(nodeIndex)) return;
		((SceneNode) nodes[nodeIndex]).visible = false;
	}

	public static boolean isVisible(int nodeIndex) {
		if (isMissing(nodeIndex)) return false;
		return ((SceneNode) nodes[nodeIndex]).visible;
	}

	public static void focusNode(int nodeIndex) {
		if (isMissing(nodeIndex)) return;
		nodes[nodeIndex].focus();
	}

	public static void blurNode(int nodeIndex) {
		if (isMissing(nodeIndex)) return;
		nodes[nodeIndex].blur();
	}

	public static void setShadowOf(int nodeIndex, int shadowX, int shadowY) {
		if (isMissing(nodeIndex)) return;
		((SceneNode) nodes[nodeIndex]).showShadow(shadowX, shadowY);
	}

	public static int valueTextOf(int nodeIndex) {
		if (isMissing(nodeIndex)) return 0;
		// Gives the line count TextUtil reports for the value text at the node's width, or 0 for a
		// missing node.
		return TextRenderer.wrapText(nodes[nodeIndex].valueCode, nodes[nodeIndex].width);
	}

	public static void setValueCode(int nodeIndex, int valueCode) {
		if (isMissing(nodeIndex)) {
			// A missing index is reported on the console and otherwise ignored.
			System.out.println(new StringBuffer().append("_id").append(nodeIndex).toString());
			return;
		}
		nodes[nodeIndex].valueCode = valueCode;
	}

	public static void setHeight(int nodeIndex, int newHeight) {
		if (isMissing(nodeIndex)) return;
		nodes[nodeIndex].height = newHeight;
	}
	
	public final void disable() {
		this.enabled = false;
	}
	
	public final void enable() {
		this.enabled = true;
	}
	
	/**
	 * Shifts this node and every descendant vertically; lineY, stored absolute, stays where it
	 * was.
	 */
	public final void moveBy(int deltaY) {
		if (this.children != null) {
			for (int i = this.children.length - 1; i >= 0; i--) {
				if (this.children[i] != null) {
					this.children[i].moveBy(deltaY);
				}
			}
		}
		this.drawY += deltaY;
		this.top += deltaY;
	}
	
	public final void show() {
		this.visible = true;
	}
	
	public final void hide() {
		this.visible = false;
	}
	
	public final void setMarginScale(int scale) {
		this.marginScale = scale << 1;
	}
	
	public final void layout() {
		TextRenderer.setFont(this.valueFont);
		TextRenderer.computeWidth(this.valueCode);
		int textWidth;
		// textWidth is how far the text exceeds the width less marginScale, negative when it fits:
		// width 100, margin 6 and text 110 give 16.
		if ((textWidth = TextRenderer.stringWidths[this.valueCode] - (this.width - this.marginScale)) > 0) {
			this.overflowing = true;
		} else {
			this.overflowing = false;
		}
		// Centred text (align 2) swings half the excess each way, so an excess of 16 gives range 8
		// starting from offset -8; other text scrolls from 0 to the full excess.
		if (this.valueAlign == 2) {
			this.scrollRange = textWidth >> 1;
			this.scrollOffset = -this.scrollRange;
			return;
		}
		this.scrollRange = textWidth;
		this.scrollOffset = 0;
	}
	
	public final void focus() {
		this.focused = true;
		// Focusing re-measures so the marquee bounds match the current text.
		this.layout();
	}
	
	public final void blur() {
		this.focused = false;
	}
	
	public void paint(GraphicsWrapper renderContext) {
		if(GameCanvas.instance == null) return;
		SceneNode soundNode;
		// Node 14 follows SchoolGame.soundOn: every node's paint enables or disables it, even a
		// hidden node's, since this runs before the visibility check.
		if (SoundPlayer.enabled) {
			if ((soundNode = get(14)) != null) {
				soundNode.enable();
			}
		} else if ((soundNode = get(14)) != null) {
			soundNode.disable();
		}
		if (!this.visible) return;
		renderContext.setClip(this.left, this.top, this.width, this.height);
		if (this.hasBackground) {
			// A disabled node in mode 2 is filled with a fixed colour; otherwise focus picks
			// focusColor over bgColor.
			if (!this.enabled && this.mode == 2) {
				renderContext.setColor(8421504);
			} else {
				if (this.focused) {
					renderContext.setColor(this.focusColor);
				} else {
					renderContext.setColor(this.bgColor);
				}
			}
			renderContext.fillRect(this.left, this.top, this.width, this.height);
		}
		if (this.hasSprite) {
			if (this.mosaicIndex >= 0) {
				int cursorX = this.drawX;
				int cursorY = this.drawY;
				int frameWidth = SpriteSheet.sheets[this.mosaicIndex].frameWidth(this.frame);
				int frameHeight = SpriteSheet.sheets[this.mosaicIndex].frameHeight(this.frame);
				// tileMode 0 draws once, 1 repeats across the width, 2 repeats down the height, 3
				// fills the area column by column; other values draw nothing.
				switch (this.tileMode) {
					default: break;
					case 0: {
						SpriteSheet.sheets[this.mosaicIndex].drawFrame(renderContext.graphics, this.frame, cursorX, cursorY);
						break;
					}
					case 1: {
						while (cursorX < this.drawX + this.width) {
							SpriteSheet.sheets[this.mosaicIndex].drawFrame(renderContext.graphics, this.frame, cursorX, cursorY);
							cursorX += frameWidth;
						}
						break;
					}
					case 2: {
						while (cursorY < this.drawY + this.height) {
							SpriteSheet.sheets[this.mosaicIndex].drawFrame(renderContext.graphics, this.frame, cursorX, cursorY);
							cursorY += frameHeight;
						}
						break;
					}
					case 3: {
						while (cursorX < this.drawX + this.width) {
							for (int cursorY2 = this.drawY; cursorY2 < this.drawY + this.height; cursorY2 += frameHeight) {
								SpriteSheet.sheets[this.mosaicIndex].drawFrame(renderContext.graphics, this.frame, cursorX, cursorY2);
							}
							cursorX += frameWidth;
						}
						break;
					}
				}
			} else {
				PalettedImage sprite = GameCanvas.instance.currentScene.getImage(this.spriteId);
				int cursorX = this.drawX;
				int cursorY = this.drawY;
				int frameWidth = sprite.getWidth();
				int frameHeight = sprite.getHeight();
				switch (this.tileMode) {
					default: break;
					case 0: {
						renderContext.drawImage(sprite, cursorX, cursorY, 0);
						break;
					}
					case 1: {
						while (cursorX < this.drawX + this.width) {
							renderContext.drawImage(sprite, cursorX, cursorY, 0);
							cursorX += frameWidth;
						}
						break;
					}
					case 2: {
						while (cursorY < this.drawY + this.height) {
							renderContext.drawImage(sprite, cursorX, cursorY, 0);
							cursorY += frameHeight;
						}
						break;
					}
					case 3: {
						while (cursorX < this.drawX + this.width) {
							for (int cursorY2 = this.drawY; cursorY2 < this.drawY + this.height; cursorY2 += frameHeight) {
								renderContext.drawImage(sprite, cursorX, cursorY2, 0);
							}
							cursorX += frameWidth;
						}
						break;
					}
				}
			}
		}
		if (this.image != null) {
			renderContext.graphics.drawImage(this.image, this.drawX, this.drawY, 0);
		}
		if (this.hasValue) {
			TextRenderer.setFont(this.valueFont);
			int cursorX = this.drawX;
			if (this.valueAlign == 2) {
				TextRenderer.computeWidth(this.valueCode);
				// Centres by the measured width: the shift binds after the subtraction, so this
				// adds (width - textWidth) >> 1.
				cursorX += this.width - TextRenderer.stringWidths[this.valueCode] >> 1;
			}
			if (!this.focused && !this.overflowing) {
				if (this.mode == 4) {
					// In mode 4, unfocused text that fits is drawn shifted by its fixed
					// scrollOffset.
					cursorX -= this.scrollOffset;
				}
			} else {
				// text wider than the node scrolls back and forth
				if (this.scrollRange - this.scrollOffset > 0) {
					// Triangle wave in 100 ms ticks: the phase runs from scrollOffset over twice
					// the span and the shift rises to scrollRange, then falls back. With range 16
					// and offset 0 the cycle is 3.2 s, and phase 20 gives a shift of 12.
					long scrollPhase = System.currentTimeMillis() / 100L % (this.scrollRange - this.scrollOffset << 1) + this.scrollOffset;
					cursorX = (int)(cursorX - (scrollPhase < this.scrollRange ? scrollPhase : this.scrollRange - (scrollPhase - this.scrollRange)));
				}
			}
			if (this.hasScrollbar) {
				// With a scrollbar, the text is drawn through the vertical scroll position
				// scrollPos.
				TextRenderer.drawText(this.valueCode, cursorX, this.scrollPos, this.drawY, this.height);
			} else TextRenderer.drawString(this.valueCode, cursorX, this.drawY - 1);
		}
		if (this.hasEffect) {
			// drawRect covers width+1 by height+1 pixels, so the node's own clip would cut off its
			// right and bottom edges.
			renderContext.resetClip();
			if (this.effectType == 1) {
				renderContext.setColor(this.effectValue);
				renderContext.drawRect(this.left, this.top, this.width, this.height);
			}
		}
		if (this.hasLine) {
			renderContext.setColor(this.lineColor);
			renderContext.drawLine(this.left, this.lineY, this.left + this.width, this.lineY);
		}
		if (this.hasChildren) {
			this.paintChildren(renderContext);
		}
		// The scrollbar and shadow come after the children so they stay on top.
		if (this.hasScrollbar) {
			this.paintScrollbar(renderContext.graphics, this.left + this.width, this.top, this.height);
		}
		if (this.hasOverlay) {
			this.paintShadow(renderContext.graphics);
		}
		
	}
	
	public final void paintChildren(GraphicsWrapper renderContext) {
		if (this.children == null) return;
		for (int i = 0; i < this.children.length; i++) {
			if (this.children[i] != null) {
				this.children[i].paint(renderContext);
			}
		}
	}
	
	public final void initScrollbar(int barWidth, int barPadding, int trackColor, int thumbColor, int arrowColor) {
		this.initScrollbarFull(barWidth, barPadding, trackColor, thumbColor, arrowColor, this.height);
	}
	
	/**
	 * Each call narrows width again by bar width plus padding, keeping content left of the bar;
	 * the track is what remains between the two square end caps, less 2, so height 160 and bar 11
	 * give 136.
	 */
	public final void initScrollbarFull(int barWidth, int barPadding, int trackColor, int thumbColor, int arrowColor, int scrollHeight) {
		this.hasScrollbar = true;
		this.width -= barWidth + barPadding;
		this.scrollBarWidth = barWidth;
		this.scrollBarX = barPadding;
		this.trackColor = trackColor;
		this.thumbColor = thumbColor;
		this.arrowColor = arrowColor;
		this.scrollTrack = scrollHeight - this.scrollBarWidth - this.scrollBarWidth - 2;
	}
	
	public final void paintScrollbar(Graphics graphics, int barRightX, int barTop, int barHeight) {
		int barLeft;
		// The bar sits scrollBarX pixels right of the content edge, and the clip stays set to it
		// afterwards.
		graphics.setClip(barLeft = barRightX + this.scrollBarX, barTop, this.scrollBarWidth, barHeight);
		graphics.setColor(this.trackColor);
		graphics.fillRect(barLeft, barTop, this.scrollBarWidth, barHeight);
		graphics.setColor(this.thumbColor);
		graphics.fillRect(barLeft, barTop, this.scrollBarWidth, this.scrollBarWidth);
		graphics.fillRect(barLeft, barTop + barHeight - this.scrollBarWidth, this.scrollBarWidth, this.scrollBarWidth);
		graphics.setColor(this.arrowColor);
		GameCanvas.drawTriangleDown(graphics, barLeft + (this.scrollBarWidth >> 1), barTop + 4, 4);
		GameCanvas.drawTriangleUp(graphics, barLeft + (this.scrollBarWidth >> 1), barTop + barHeight - 4, 4);
		graphics.setColor(this.thumbColor);
		// The thumb is inset one pixel each side, placed by thumbY and sized by thumbHeight.
		graphics.fillRect(barLeft + 1, barTop + this.thumbY, this.scrollBarWidth - 2, this.thumbHeight);
	}
	
	public final void setScrollOffset(int offset) {
		// Ignored until setScrollRange has given a positive content height.
		if (this.scrollMax <= 0) return;
		if (offset > this.scrollMax - this.scrollViewport) offset = this.scrollMax - this.scrollViewport;
		if (offset < 0) offset = 0;
		this.scrollPos = offset;
		// The thumb starts just under the top cap and moves in proportion: with max 140, viewport
		// 120 and track 136, an offset of 60 clamps to 20, giving thumbY 12 + 2720/140 = 31.
		this.thumbY = this.scrollBarWidth + 1 + this.scrollPos * this.scrollTrack / this.scrollMax;
	}
	
	public final void setScrollRange(int totalHeight, int viewport) {
		this.scrollMax = totalHeight;
		this.scrollViewport = viewport;
		// Thumb height is the visible fraction of the track, 120*136/140 = 116 for the same
		// figures; content that fits gets no thumb. The offset is then reset to 0.
		if (this.scrollMax > this.scrollViewport) this.thumbHeight = this.scrollViewport * this.scrollTrack / this.scrollMax;
		else this.thumbHeight = 0;
		this.setScrollOffset(0);
	}
	
	public final void showShadow(int offsetX, int offsetY) {
		this.setShadow(offsetX, offsetY, 8388736);
	}
	
	public final void setShadow(int offsetX, int offsetY, int shadowColor) {
		this.shadowX = offsetX;
		this.shadowY = offsetY;
		this.shadowColor = shadowColor;
		this.hasOverlay = true;
	}
	
	public final void paintShadow(Graphics graphics) {
		// The shadow spans content plus bar, drawn as a right strip shadowX wide and a bottom
		// strip shadowY tall, both offset by the shadow offsets.
		int shadowWidth = this.width + this.scrollBarWidth + this.scrollBarX;
		graphics.setColor(this.shadowColor);
		graphics.setClip(this.left + this.shadowX, this.top + this.shadowY, shadowWidth, this.height);
		graphics.fillRect(this.left + shadowWidth, this.top + this.shadowY, this.shadowX, this.height);
		graphics.fillRect(this.left + this.shadowX, this.top + this.height, shadowWidth, this.shadowY);
	}
	
	/**
	 * paint treats 2 as greying a disabled background and 4 as applying a fixed text offset.
	 */
	public int mode;
	public boolean visible; 
	public boolean hasBackground;
	public boolean hasSprite;
	public boolean hasValue;
	public boolean hasChildren;
	public boolean hasEffect;
	public int effectType;
	public int effectValue;
	public boolean hasExtra;
	public boolean enabled;
	public int focusColor;
	public boolean hasLine;
	public int lineY;
	public int lineColor;
	public int left;
	public int top;
	public int width;
	public int height;
	public int bgColor;
	public int drawX;
	public int drawY;
	public int spriteId;
	public int tileMode;
	public int mosaicIndex;
	public int frame;
	public int valueCode;
	public int valueFont;
	public int valueAlign;
	public Image image;
	public SceneNode[] children;
	public boolean focused;
	/**
	 * Slot in nodes, -1 until loaded.
	 */
	public int index;
	public boolean overflowing;
	public int marginScale;
	/**
	 * Marquee bounds set by layout: the text shifts between scrollOffset and scrollRange pixels.
	 */
	public int scrollRange;
	public int scrollOffset;
	public int scrollPos;
	private int trackColor;
	private int thumbColor;
	private int arrowColor;
	private int scrollBarWidth;
	private int scrollBarX;
	private int thumbY;
	private int thumbHeight;
	private int scrollMax;
	private int scrollViewport;
	private int scrollTrack;
	public boolean hasScrollbar;
	private boolean hasOverlay = false;
	private int shadowX = 2;
	private int shadowY = 1;
	private int shadowColor = 8388736;
	/**
	 * Registry filled by load in depth-first stream order; nodeCount is the next free slot.
	 */
	public static SceneNode[] nodes;
	public static int nodeCount;
}
