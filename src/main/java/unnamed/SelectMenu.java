/*
 * A list widget, hidden until made visible, that shows character names looked up from stored ids
 * in 20-pixel rows. It highlights the selected row and can show a scroll bar and a popup with two
 * options and an optional hint. read must run before paint, because paint depends on visibleCount,
 * which read derives from the loaded height. paint draws all row backgrounds first, then the
 * names, then the scroll bar, then the popup.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import zalvario.CharacterDef;
import zalvario.Game;

public final class SelectMenu extends Widget
{

  public int itemCount = 0;

  public int[] itemIds = new int[50];

  public int selectedIndex = 0;

  public int firstVisible = 0;

  public int visibleCount;

  private int menuIndex;

  private boolean menuOpen;

  public String hint;

  public SelectMenu()
  {
    visible = false;
  }

  public final void read(DataStreamReader in)
    throws IOException
  {
   
    super.read(in);
    
    // The row count is truncated from the height, so a height of 100 gives 5 rows and a height of
    // 110 also gives 5.
    visibleCount = height / 0x14;
    
    setScrollBarLayout(0x000B, 0x0003, 0x009BE6FF, 0x00009FF7, 0x009BE6FF);
  }

  public final void paint(GfxContext g)
  {
    if (!visible)
    {
      return;
    }

    int tx = x;
    int ty = y;
    int tW = width;
    int tH = height;

    int tM = tx + tW;
    
    g.setClip(x, y, width, height);
    g.setColor(color);
    g.fillRect(tx, ty, tW, tH);
   
    // Rows stop at whichever comes first, the item count or the window end; with firstVisible 3,
    // visibleCount 5 and itemCount 6, only rows 3 to 5 are drawn.
    for (int i = firstVisible; (i < itemCount) && (i < firstVisible + visibleCount); i++)
    {
      g.setClip(tx, ty, tW, tH);
      
      g.setColor(0x79cffb);
      g.fillRect(tx, ty, tW, 0x14);
      
      g.setColor(0x9be6ff);
      g.fillRect(tx + 0x2, (ty + 0x14) - 0x2, tW - 4, 0x2);
      
      if (i == selectedIndex)
      {
        g.setColor(0xff7900);
        g.fillRect(tx + 0x2, ty, tW - 0x4, 0x12);
      }
     
      ty += 0x14;
    }
    // The text pass starts again from the top row.
    ty = y;
    StringTable.setFontIndex(0);
    
    for (int i = firstVisible; (i < itemCount) && (i < firstVisible + visibleCount); i++)
    {
      
      // A failed lookup or draw skips only that row's name.
      try
      {
        g.setClip(tx, ty, tW, tH);
    	StringTable.drawTextAt(Game.getCharacter(itemIds[i]).nameId, tx + 6, ty + 4);
      }                                            
      catch(Exception e)
      {
      }
      ty += 0x14;
    }
    
    if (scrollable)
    {
      paintScrollBar(g.graphics, tM, y, tH);
    }

    // The popup sits at the selected row's offset inside the window; selectedIndex 4 with
    // firstVisible 2 gives y + 8 + 40.
    drawPopup(g.graphics, x + 0x1E, y + 0x8 + 0x14 * (selectedIndex - firstVisible),
      Game.getCharacter(itemIds[selectedIndex]));
    
    
  }

  private void drawPopup(Graphics g, int x, int y, CharacterDef item)
  {
    if (!menuOpen)
    {
      return;
    }
    g.setClip(x - 1, y - 1, 0x78 + 2, 0x30 + 2);
    g.setColor(0x0);
    g.drawRect(x - 0x1, y - 0x1, 0x78 + 1, 0x30 + 1);

    g.setColor(0x79cffb);
    g.fillRect(x, y, 0x78, 0x10);

    StringTable.drawTextAt(item.nameId, x + 6, y + 2);
    y += 16;

    
    // menuIndex picks the highlighted option: 0 for the first row, 1 for Close.
    if (menuIndex == 0)
    {
      g.setColor(0xff7900);
    }
    else
    {
      g.setColor(0x9ff7);
    }
    g.setClip(x, y, 0x78, 0x10);
    g.fillRect(x, y, 0x78, 0x10);
    
    StringTable.drawPlainText("Where are you?", x + 0x6, y + 2);
    
    y += 0x10;

    if (menuIndex == 1)
    {
      g.setColor(0xff7900);
    }
    else
    {
      g.setColor(0x9ff7);
    }
    
    g.setClip(x, y, 0x78, 0x10);
    g.fillRect(x, y, 0x78, 0x10);
    
    StringTable.drawPlainText("Close", x + 0x6, y + 2);

    if (hint != null)
    {
      // The hint box is drawn 8 pixels above the Close row and 6 pixels to the right, overlapping
      // the two option rows.
      y -= 0x8;

      g.setColor(0x79cffb);
      
      g.setClip(x + 0x6, y, 0x78, 0x10);
      g.fillRect(x + 0x6, y, 0x78, 0x10);

      
      StringTable.drawPlainText(hint, x + 0xC, y + 2);
      
    }
  
  }
  
  
}
