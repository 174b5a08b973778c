package unnamed;

import java.io.IOException;

public class Button extends ScreenObject {

    public static int maxLength = 12;
    private int command;
    public int mode;
    private boolean active = false;
    private String text;
    public int pressCount = 0;
    public int lastKey = 0;
    public char pendingChar = 0;
    public final char[] keyMap = new char[]{

    };

    public Button() {
        state = 2;
    }

    public void load(DataReader f) throws IOException {
        command = f.readInt();
        mode = f.readSignedByte();
        super.load(f);
    }

    public void activate(int action) {
        if (action == 0) {
            GameCanvas.instance.currentScene.onButton(command);
        }
        if (command == 8) {
            if (Menu.showHint) {
                GameControl.instance.openUrl(Menu.labels[Menu.cursorFrame]);
                if (Menu.showDetails) {
                    GameControl.instance.onExit();
                }
            } else if (Menu.canQuit) {
                GameControl.instance.onExit();
            } else if (Menu.canRetry) {
                Menu.goToMenu(67);
            }
        }
        if (visible) {
            switch (command) {
                case 7:
                case 39: //quit level
                    if (Menu.canRetry) {
                        Menu.goToMenu(67);
                        Menu.releaseImages();
                        return;
                    } else if (Menu.canQuit) {
                        GameControl.instance.onExit();
                        return;
                    } else if (Menu.canContinue) {
                        Menu.goToMenu(20);
                    }
                    break;
                case 28:
                    Menu.handleMenuAction();
                    return;
                case 38:
                    Menu.goToMenu(20);
                    return;
            }
        }
    }

    public void draw(GraphicsWrapper g) {
        if (!active) {
            super.draw(g);
            return;
        }
        g.setClip(x, y, width, height);
        g.setColor(focusColor);
        g.fillRect(x, y, width, height);
        TextRenderer.setFont(font);
        int x2 = absX + 4;
        String s = getText();
        TextRenderer.drawLabel(s, x2, absY);
        // text cursor after the last character
        int x3 = x2 + TextRenderer.measureText(s);
        g.setClip(x, y, width, height);
        g.setColor(0);
        g.drawLine(x3, 2 + absY, x3, 2 + absY + 8);
        x3++;
        g.drawLine(x3, 2 + absY, x3, 2 + absY + 8);
    }

    public final String getText() {
        if (pendingChar == 0) {
            return text;
        }
        return text + pendingChar;
    }

    public static void startEditAt(int buttonIndex) {
        Button button = (Button) ScreenObject.objects[buttonIndex];
        button.start();
    }

    public final void start() {
        active = true;
        text = TextRenderer.getText(textId).trim();
    }

    public static String getTextAt(int buttonIndex) {
        Button button = (Button) ScreenObject.objects[buttonIndex];
        return button.finishText();
    }

    public final String finishText() {
        active = false;
        return text;
    }

    public static boolean handleKeyAt(int buttonIndex, int command) {
        Button button = (Button) ScreenObject.objects[buttonIndex];
        return button.handleCommand(command);
    }

    public final boolean handleCommand(int command) {
        switch (command) {
            case 2:
            case 4:
            case 16:
            case 2048:
                if (pendingChar != 0) {
                    append2(pendingChar);
                    lastKey = 0;
                    pressCount = 0;
                    pendingChar = 0;
                }
                return true;
            case 8:
            case 4096:
                backspace();
                return true;
        }
        return false;
    }

    public static boolean pressKeyAt(int buttonIndex, int key) {
        Button button = (Button) ScreenObject.objects[buttonIndex];
        return button.pressKey(key);
    }

    public final boolean pressKey(int key) {
        if (key < 0 || key > 9) {
            return false;
        }
        if (text.length() >= maxLength) {
            return false;
        }
        int i;
        if (lastKey == key) {
            pressCount++;
        } else {
            if (pendingChar != 0) {
                append2(pendingChar);
            }
            lastKey = key;
            pressCount = 0;
        }
        // keys 7 and 9 cycle through four letters, the others through three
        if (lastKey < 0 || lastKey > 9 || text.length() >= maxLength) {
            pendingChar = 0;
            lastKey = 0;
            pressCount = 0;
            i = 0;
        } else if (lastKey == 9 || lastKey == 7) {
            i = keyMap[lastKey * 4 + pressCount % 4];
            while (i == 0) {
                i = keyMap[lastKey * 4 + (pressCount++ % 4)];
            }
            if (text.length() == 0 && lastKey >= 2) {
                i = i - 32;
            }
        } else {
            i = keyMap[lastKey * 4 + pressCount % 3];
            while (i == 0) {
                i = keyMap[lastKey * 4 + (pressCount++ % 3)];
            }
            if (text.length() == 0 && lastKey >= 2) {
                i = i - 32;
            }
        }
        pendingChar = (char) i;
        return true;
    }

    public final void append2(char c) {
        text += c;
    }

    public final void backspace() {
        if (pendingChar != 0) {
            pendingChar = 0;
        } else if (text.length() > 0) {
            text = text.substring(0, text.length() - 1);
        }
    }
}
