/*
 * Keeps a scrollable log of at most 20 messages, each a text number paired with a type number,
 * with the oldest message at index 0. addMessage appends a message, dropping the oldest when the
 * log is full, and recomputes how many rows fit. handleKey moves the selection through scrollBy,
 * which clamps it, adjusts scrollOffset2 and calls onChanged to resize the scroll range. Rows are
 * counted from the newest message, so row i shows entry messageCount-1-i; the selected row opens
 * to show its text. saveState and restoreState write and read the texts, the count and the types
 * in that order.
 */
package unnamed;

import java.io.IOException;

public final class MessageLog extends ScreenObject {

	public int messageCount = 0;
	public int[] messageTexts;
	public int[] messageTypes;
	private int visibleRows;
	private int selectedRowSpan;
	public int selectedIndex = 0;
	public int scrollOffset2 = 0;
	public static MessageLog instance;
	/**
	 * After a key with bit 16 set, the next handleKey call is swallowed.
	 */
	private boolean skipNextInput;

	public MessageLog() {
		visible = false;
		instance = this;
		messageTexts = new int[20];
		messageTypes = new int[20];
	}

	public final void load(DataReader dis) throws IOException {
		super.load(dis);

		// Rows are 20 pixels tall, so a height of 200 gives 10 rows.
		visibleRows = height / 20;

		initScrollBar(11, 3, 0x009BE6FF, 0x00009FF7, 0x009BE6FF);
	}

	public final void onChanged() {
		if (messageCount <= 0) {
			return;
		}
		// selectedIndex counts from the newest message, so it maps to array entry
		// messageCount-1-selectedIndex. The visible range is height rounded down to a multiple of
		// 20, for example 205 becomes 200.
		selectedRowSpan = measureMessage(messageCount - 1 - selectedIndex);
		setScrollRange(20 * (messageCount + selectedRowSpan),	height - height % 20);
		
		if (hasScrollBar){
			setScrollPos(scrollOffset2 * 20);
		}
	}

	private int measureMessage(int i) {
		return TextRenderer.wrapText(messageTexts[i], width - 12);
	}

	private void scrollBy(int amount) {
		if (messageCount <= 0) {
			return;
		}
		selectedIndex += amount;
		if (selectedIndex < 0) {
			selectedIndex = 0;
		}
		if (selectedIndex > messageCount - 1) {
			selectedIndex = messageCount - 1;
		}
		// With visibleRows 10, the window moves by amount once the selection is more than 7 rows
		// below scrollOffset2, provided rows remain to scroll.
		if (selectedIndex - scrollOffset2 > visibleRows - 2 - 1
				&& scrollOffset2 < messageCount - visibleRows) {
			scrollOffset2 += amount;
		}
		// Keeps at least 2 rows above the selection by backing the window up one row at a time.
		if (selectedIndex - scrollOffset2 < 2 && scrollOffset2 > 0) {
			scrollOffset2--;
		}
		onChanged();
	}

	public final void addMessage(int type, int textNumber) {
		if (type < 0 || textNumber < 0) {
			return;
		}
		// When the log is full, both arrays shift left by one, which drops the oldest entry at
		// index 0.
		if (messageCount == 20) {
			System.arraycopy(messageTypes, 1, messageTypes, 0, messageCount - 1);
			System.arraycopy(messageTexts, 1, messageTexts, 0, messageCount - 1);
			messageCount--;
		}
		messageTypes[messageCount] = type;
		messageTexts[messageCount] = textNumber;
		messageCount++;

		int totalHeight = 0;
		int rows = 0;

		// visibleRows only changes once the messages no longer fit
		for (int i = 0; i < messageCount; i++) {
			// Worked example: with height 100 and every measure at 0, each message adds 22. The
			// fifth message brings the total to 110, which is more than 100, so visibleRows
			// becomes 4.
			totalHeight += 20 + 2 + measureMessage(i);
			if (totalHeight > height) {
				visibleRows = rows;
				return;
			}
			rows++;
		}
	}

	public final boolean handleKey(int keyCode) {
		if (!visible) {
			return false;
		}
		if (skipNextInput) {
			skipNextInput = false;
			return true;
		}
		// Bits are tested in a fixed order, so 16 wins over 4, and 4 wins over 1.
		if ((keyCode & 16) == 16) {
			skipNextInput = true;
			return true;
		}
		if ((keyCode & 4) == 4) {
			scrollBy(1);
			return true;
		}
		if ((keyCode & 1) == 1) {
			scrollBy(-1);
			return true;
		}
		return false;
	}

	public final void draw(GraphicsWrapper g) {
		if (!visible) {
			return;
		}
		g.setColor(color);
		g.setClip(x, y, width, height);
		g.fillRect(x, y, width, height);


		// set gw font type:
		TextRenderer.setFont(0);

		int iY = y;
		
		for (int i = scrollOffset2; i < messageCount && i < scrollOffset2 + visibleRows; i++) {
			int iX = x + 5;
			
			g.setClip(x, y, width, height);
			g.setColor(0x79CFFB);
			g.fillRect(x, iY, width, 20);
			g.setColor(0x9BE6FF);
			g.fillRect(x + 2, iY + 20 - 2, width - 4, 2);
			
			if (i == selectedIndex) {
				g.setColor(0xFF7900);
				g.fillRect(x + 2, iY, width - 4, 18);
			}
			
			int textNumber = messageTexts[messageCount - 1 - i];
			int type = messageTypes[messageCount - 1 - i];
			
			// Types 1558 and 1559 also draw icon frames 10 and 11 from sheet 4. The type value
			// itself is passed to drawString as the row label.
			if (type == 1559) {
				Mosaic.sheets[4].drawFrame(g.graphics, 11, iX, iY + 1);
			} else if (type == 1558) {
				Mosaic.sheets[4].drawFrame(g.graphics, 10, iX, iY + 1);
			}
			TextRenderer.drawString(type, iX + 20, iY + 4);
			iY += 20;
			// The selected row draws its text below its label and then moves down by
			// selectedRowSpan extra rows.
			if (i == selectedIndex) {
				TextRenderer.drawString(textNumber, iX + 6, iY + 4);
				iY += 20 * selectedRowSpan;
			}
		}
		if (hasScrollBar) {
			drawScrollBar(g.graphics, x + width, y, height);
		}
	}

	/**
	 * All 20 slots are written whatever messageCount is, with the count placed between the two
	 * arrays.
	 */
	public final void saveState(RecordStoreStream dos) {
		int[] messages = new int[20];
		for (int i = 0; i < messages.length; i++) {
			messages[i] = messageTexts[i];
		}
		dos.writeShortArray(messages);
		dos.writeInt(messageCount);

		int[] icons = new int[20];
		for (int i = 0; i < icons.length; i++) {
			icons[i] = messageTypes[i];
		}

		dos.writeShortArray(icons);
	}

	/**
	 * Reads in the same order saveState writes. Each array read must hold at least 20 values, or
	 * arraycopy throws.
	 */
	public final void restoreState(RecordStoreStream dis) throws IOException {
		int[] messages = dis.readIntArray();
		messageTexts = new int[20];
		System.arraycopy(messages, 0, messageTexts, 0, 20);

		messageCount = dis.readInt();

		int[] icons = dis.readIntArray();
		messageTypes = new int[20];
		System.arraycopy(icons, 0, messageTypes, 0, 20);
	}

	/**
	 * visibleRows is not reset, so it keeps the value from the last overflow in addMessage.
	 */
	public final void clear() {
		messageTexts = new int[20];
		messageTypes = new int[20];
		messageCount = 0;
		selectedIndex = 0;
		scrollOffset2 = 0;
		selectedRowSpan = 0;
	}
	
}
