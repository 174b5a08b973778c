package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import zalvario.CharacterDef;
import zalvario.Game;

public final class Reporter extends ScreenObject {

    public static Reporter instance;
    public int friendCount = 0;
    public int[] friendIds = new int[50];
    public int selected = 0;
    public int scrollOffset4 = 0;
    public int visibleRows;
    private int menuIndex;
    private boolean menuOpen;
    public String message;

    public Reporter() {
        visible = false;
        instance = this;
    }

    public final void load(DataReader file) throws IOException {
        super.load(file);
        visibleRows = height / 20;
        initScrollBar(11, 3, 0x9be6ff, 0x9ff7, 0x9be6ff);
    }

    private void scroll(int rowsToMove1) {
        selected += rowsToMove1;
        if (selected > friendCount - 1) {
            selected = friendCount - 1;
        }
        if (selected < 0) {
            selected = 0;
        }
        if ((selected - scrollOffset4) > (visibleRows - 2 - 1) && scrollOffset4 < friendCount - visibleRows) {
            scrollOffset4 += rowsToMove1;
        }
        if ((selected - scrollOffset4) < 2 && scrollOffset4 > 0) {
            scrollOffset4--;
        }
        if (hasScrollBar) {
            setScrollPos(20 * scrollOffset4);
        }
    }

    public final void addFriend(int getlocalindex) {
        int i = friendCount;
        while (i-- > 0) {
            if (friendIds[i] == getlocalindex) {
                return;
            }
        }
        friendIds[friendCount++] = getlocalindex;
        setScrollRange(20 * friendCount, height - (height % 20));

        scroll(0); // keep selection and scroll bar in range
    }

    public final boolean handleKey(int keys) {
        if (!visible) {
            return false;
        }
        if (menuOpen) {
            if ((keys & 0x0010) == 16) {
                if (message != null) {
                    message = null;
                } else if (menuIndex == 0) {
                    showFriendInfo(friendIds[selected]);
                } else if (menuIndex == 1) {
                    closeMenu();
                }
            } else if ((keys & 4) == 4) {
                moveMenu(1);
            } else if ((keys & 1) == 1) {
                moveMenu(-1);
            }
            return true;
        } else {
            if ((keys & 0x0010) == 16) {
                openMenu();
                return true;
            } else if ((keys & 4) == 4) {
                scroll(1);
                return true;
            } else if ((keys & 1) == 1) {
                scroll(-1);
                return true;
            }
        }
        return false;
    }

    public final void draw(GraphicsWrapper gw) {
        if (!visible) {
            return;
        }
        int x = this.x;
        int y = this.y;
        int width = this.width;
        int height = this.height;
        int right = x + width;
        gw.setClip(x, y, width, height);
        gw.setColor(color);
        gw.fillRect(x, y, width, height);
        // row backgrounds, separators and the selection highlight
        for (int row = scrollOffset4; row < friendCount && row < scrollOffset4 + visibleRows; row++) {
            gw.setClip(x, y, width, height);
            gw.setColor(0x79cffb);
            gw.fillRect(x, y, width, 20);
            gw.setColor(0x9be6ff);
            gw.fillRect(x + 2, y + 20 - 2, width - 4, 2);
            if (row == selected) {
                gw.setColor(0xff7900);
                gw.fillRect(x + 2, y, width - 4, 18);
            }
            y += 20;
        }
        int textY = this.y;
        TextRenderer.setFont(0);
        // friend names and pictures
        for (int row = scrollOffset4; row < friendCount && row < scrollOffset4 + visibleRows; row++) {
            try {
                new StringBuffer().append("Friend ID: ").append(friendIds[row]).toString();
                gw.setClip(x, textY, width, height);
                TextRenderer.drawString(GameData.getStatSet(friendIds[row]).nameId, x + 6, textY + 4);
                GameData.getStatSet(friendIds[row]).draw(gw.graphics, right - 100 - 5, textY - 4);
            } catch (Exception ignored) {
            }
            textY += 20;
        }
        if (hasScrollBar) {
            drawScrollBar(gw.graphics, right, this.y, height);
        }
        drawPreview(gw.graphics, this.x + 30, this.y + 8 + 20 * (selected - scrollOffset4),
                GameData.getStatSet(friendIds[selected]));
    }

    private void drawPreview(Graphics g, int x, int y, CharacterDef stats) {

        if (!menuOpen) {
            return;
        }
        g.setClip(x - 1, y - 1, 122, 50);
        g.setColor(0);
        g.drawRect(x - 1, y - 1, 121, 49);
        g.setColor(0x79cffb);
        g.fillRect(x, y, 120, 16);
        TextRenderer.drawString(stats.nameId, x + 6, y + 2);
        y += 16;
        if (menuIndex == 0) {
            g.setColor(0xff7900);
        } else {
            g.setColor(0x9ff7);
        }
        g.setClip(x, y, 120, 16);
        g.fillRect(x, y, 120, 16);
        TextRenderer.drawLabel(Menu.localize("Where are you?"), x + 6, y + 2);
        y += 16;
        if (menuIndex == 1) {
            g.setColor(0xff7900);
        } else {
            g.setColor(0x9ff7);
        }
        g.setClip(x, y, 120, 16);
        g.fillRect(x, y, 120, 16);
        TextRenderer.drawLabel(Menu.localize("Back"), x + 6, y + 2);
        if (message != null) {
            y -= 8;
            g.setColor(0x79cffb);
            g.setClip(x + 6, y, 128, 16);
            g.fillRect(x + 6, y, 128, 16);
            TextRenderer.drawLabel(message, x + 12, y + 2);
        }
    }

    private void moveMenu(int rowsToMove2) {
        menuIndex += rowsToMove2;
        if (menuIndex < 0) {
            menuIndex = 0;
        }
        if (menuIndex > 1) {
            menuIndex = 1;
        }
        message = null;
    }

    private final void openMenu() {
        menuOpen = true;
        menuIndex = 0;
    }

    private final void closeMenu() {
        menuOpen = false;
        message = null;
    }

    private void showFriendInfo(int s) {
        int i;
        if ((i = Game.findFriendArea(s)) != -1) {
            message = TextRenderer.getText(GameData.levelIndexes[i]);
        } else {
            message = "I'm Hiding.";
        }
    }

    public final void saveFriends(RecordStoreStream ds) {
        ds.writeShortArray(friendIds);
    }

    public final void loadFriends(RecordStoreStream ds) throws IOException {
        friendIds = ds.readIntArray();
        int i;
        for (i = 0; i < friendIds.length && friendIds[i] > 0; i++) {
        }
        friendCount = i;
    }

    public final void reset() {
        friendIds = new int[50];
        friendCount = 0;
        selected = 0;
        scrollOffset4 = 0;
    }
}
