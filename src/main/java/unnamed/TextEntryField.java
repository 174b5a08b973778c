package unnamed;

import java.io.IOException;

public class TextEntryField extends Widget {
	private int commandType;
	public int argument;
	private boolean hasFocus = false;
	private String text;
	public char composingChar = '\0';

    public TextEntryField() {
        mode = 2;
    }

    public void read(DataStreamReader in) throws IOException {
        commandType = in.readUnsignedShort();
        argument = in.readUnsignedByte();
        super.read(in);
    }

    public void handleCommand(int event) {
        if (event == 0) {
            BaseCanvas.instance.screen.onButton(this.commandType);
        }
        int id = this.commandType;
        
        if (id == 40) {
            if (ZalvaRioCanvas.gmgEnabled) {
                ZalvaRioCanvas.loadSettingsFile();
                ZalvaRioCanvas.applyPrompts();
            }
            if (ZalvaRioCanvas.gmgEnabled && ZalvaRioCanvas.gmgBootLocation) {
                ZalvaRioCanvas.showGmgOptionsAlt();
            } else {
                SceneManager.switchScene(70);
                System.out.println("");
            }
        }
        if (visible) {
            if (id != 18) {
                if (id != 128) {
                    if (id != 129) {
                        return;
                    }
                    if (ZalvaRioCanvas.gmgBootLocation) {
                        SceneManager.switchScene(70);
                        ZalvaRioCanvas.collectGarbage();
                        return;
                    }
                    if (ZalvaRioCanvas.gmgExitLocation) {
                        ZalvaRioCanvas.instance.quit();
                        return;
                    }
                    if (ZalvaRioCanvas.gmgMenuLocation) {
                        SceneManager.switchScene(10);
                        return;
                    } 
                    return;
                }
                SceneManager.switchScene(10);
                return;
            }
            ZalvaRioCanvas.showGmgOptionsAlt();
        }
    }

    public void paint(GfxContext g) {
        if (!hasFocus) {
            super.paint(g);
		} else {
			g.setClip(x, y, width, height);
			g.setColor(selectedColor);
			g.fillRect(x, y, width, height);
			StringTable.setFontIndex(fontStyle);
			int textX = drawX + 4;
			String shown = this.getText();
			StringTable.drawPlainText(shown, textX, drawY);
			int cursorX = textX + StringTable.measure(shown);
			g.setClip(x, y, width, height);
			g.setColor(0);
			// two-pixel wide text cursor
			g.drawLine(cursorX, drawY + 2, cursorX, drawY + 2 + 8);
			cursorX++;
			g.drawLine(cursorX, drawY + 2, cursorX, drawY + 2 + 8);
		}
    }
    
    public final String getText() {
       if (composingChar == '\u0000') {
          return text;
       } else {
          return (new StringBuffer()).append(text).append(composingChar).toString();
       }
    }

    public final void start() {
        hasFocus = true;
        text = StringTable.getText(textId).trim();
    }

    public final String finishText() {
        hasFocus = false;
        return text;
    }
}
