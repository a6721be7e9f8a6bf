/*
 * Shows a scrolling list of up to five items on the active InputCanvas and runs its own input and
 * paint loop until an item or a key ends it. Callers append items and then call run. run lays the
 * items out into rows, turns key-state changes and pointer taps into handleKeys calls, and
 * repaints whenever dirty is set. layoutItems, the pointer hit test and the paint pass all walk
 * the items with the same row geometry, so a change to one must be matched in the others. run
 * returns 2 when an item's action returns 2, with statusText holding that item's name, or 3 on the
 * cancel keys.
 */
package unnamed;

import app.InputCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public final class MenuScreen
{
  /**
   * Read once when the screen is built; a later change to InputCanvas.activeCanvas does not move
   * this screen.
   */
  private InputCanvas canvas = InputCanvas.activeCanvas;
  private Graphics graphics = canvas.graphics;
  private String title;
  private int titleX;
  private ListItem[] items;
  private int itemCount;
  private TextRenderer textRenderer;
  private Image background;
  private Image upArrow;
  private Image downArrow;
  private int arrowWidth;
  private int areaX;
  private int areaY;
  private int itemWidth;
  private int areaHeight;
  private int rowHeight;
  private int scrollbarX;
  private int visibleRows;
  /**
   * Set by any change that needs a repaint; run clears it after painting.
   */
  private boolean dirty;
  /**
   * Row count of all items from the last layoutItems, used to bound downward scrolling.
   */
  private int totalRows;
  /**
   * Index into items of the highlighted entry; it starts at 0.
   */
  private int selected;
  /**
   * Rows scrolled off the top; handleKeys changes it one row at a time and never takes it below 0.
   */
  private int scrollOffset;
  /**
   * Exit code for run: 0 keeps looping, 2 means an item's action ended the menu, 3 means cancel.
   */
  private int result;
  public String statusText;

  public MenuScreen(TextRenderer renderer, Image backgroundImage, Image upArrowImage, Image downArrowImage, int rightMargin, String titleText, int leftMargin, int topMargin, int width, int height, int lineHeight)
  {
    textRenderer = renderer;
    background = backgroundImage;
    upArrow = upArrowImage;
    downArrow = downArrowImage;
    arrowWidth = upArrow.getWidth();
    areaX = 5;
    areaY = 5;
    itemWidth = 230;
    areaHeight = height;
    rowHeight = lineHeight;
    title = titleText;
    // Centres the title in the 230-wide area; for example, a title 100 pixels wide gives 5 + 130 /
    // 2 = 70.
    titleX = areaX + (itemWidth - renderer.measure(title, -1, -1)) / 2;
    // A non-empty title reserves two rows; for example, height 200 and lineHeight 20 give 10 - 2 =
    // 8 visible rows.
    visibleRows = height / lineHeight - (title == null ? 0 : title.length() >= 1 ? 2 : 0);
    // Puts the arrows flush against the right edge of the list area, which runs from x 5 to x 235.
    scrollbarX = 235 - upArrow.getWidth();
    // Fixed capacity, so addItem refuses a sixth item.
    items = new ListItem[5];
    itemCount = 0;
    dirty = true;
  }

  /**
   * Disposes every item and drops the references; run cannot be used afterwards because canvas and
   * graphics are null.
   */
  public final void dispose()
  {
    canvas = null;
    graphics = null;
    if ((items != null) && (items.length > 0))
    {
      for (int i = 0; i < itemCount; i++)
      {
        items[i].dispose();
        items[i] = null;
      }
      itemCount = 0;
    }
    System.gc();
    items = null;
    textRenderer = null;
  }

  /**
   * Linear search by exact name. The first match wins when names repeat, and the result is null
   * when nothing matches or the screen has been disposed.
   */
  public final ListItem findItem(String name)
  {
    if ((items != null) && (items.length > 0) && (itemCount > 0))
    {
      for (int i = 0; i < itemCount; i++) {
        if (items[i].getName().compareTo(name) == 0) {
          return items[i];
        }
      }
    }
    return null;
  }

  /**
   * Returns the new item's index, or -1 once all five slots are full, in which case the item is
   * dropped.
   */
  private final int addItem(ListItem item)
  {
    if (itemCount >= items.length) {
      return -1;
    }
    items[itemCount] = item;
    itemCount += 1;
    return itemCount - 1;
  }

  public final int appendSimpleItem(String name)
  {
    // The name also serves as the caption.
    return addItem(new ListItem(name, name));
  }

  public final int appendTextItem(String name, String caption, int rowCount, String text, int mode, int maxChars, boolean editable)
  {
    return addItem(new InputItem(name, caption, rowCount, text, mode, maxChars, editable));
  }

  public final int appendChoiceItem(String name, String caption, String value, boolean enabled)
  {
    return addItem(new ChoiceItem(name, caption, value, enabled));
  }

  public final int appendActionItem(String name, String caption)
  {
    return addItem(new ActionItem(name, caption));
  }

  public final int appendOptionItem(String name, String caption, String[] options, int selectedIndex, boolean enabled)
  {
    return addItem(new OptionItem(name, caption, options, selectedIndex, enabled));
  }

  // bit 2: some of the rows are visible, bit 1: some are scrolled out
  private int computeFlags(int firstRow, int rowCount)
  {
    // Example: with scrollOffset 3 and 8 visible rows, rows 9 to 11 give 9 and 10 inside (below
    // 11) and 11 outside, so the flags are 3.
    int flags = 0;
    for (int row = 0; row < rowCount; row++) {
      if ((firstRow + row >= scrollOffset) && (firstRow + row < scrollOffset + visibleRows)) {
        flags |= 2;
      } else {
        flags |= 1;
      }
    }
    return flags;
  }

  /**
   * Recomputes totalRows and stores each item's visibility flags for the current scrollOffset, so
   * it must run again after scrolling or after an item's text changes.
   */
  private void layoutItems()
  {
    totalRows = 0;
    if (itemCount > 0) {
      for (int i = 0; i < itemCount; i++)
      {
        int flags = 0;
        int kind;
        if ((kind = items[i].getKind()) == -1)
        {
          // Kind -1 items take a single row.
          flags |= computeFlags(totalRows, 1);
          totalRows += 1;
        }
        else if (kind == 12)
        {
          // Kind 12 takes as many rows as its text wraps into at itemWidth, with no separate label
          // row.
          textRenderer.layout(items[i].getText(), -1, -1, itemWidth, false);
          flags |= computeFlags(totalRows, textRenderer.lineCount);
          totalRows += textRenderer.lineCount;
        }
        else if (kind == 13)
        {
          // Kind 13 takes a label row plus getRows() further rows.
          flags |= computeFlags(totalRows, 1 + items[i].getRows());
          totalRows += 1 + items[i].getRows();
        }
        else
        {
          // Every other kind takes one label row, and interactive ones add text rows below it.
          flags |= computeFlags(totalRows, 1);
          totalRows += 1;
          if (items[i].isInteractive())
          {
            textRenderer.layout(items[i].getText(), -1, -1, itemWidth, false);
            int lineRows;
            // Text rows are the wrapped line count, at least 1 and at most getRows(); for example,
            // 0 lines with 3 rows gives 1, and 5 lines with 3 rows gives 3.
            if ((lineRows = textRenderer.lineCount < 1 ? 1 : textRenderer.lineCount) >= items[i].getRows()) {
              lineRows = items[i].getRows();
            }
            flags |= computeFlags(totalRows, lineRows);
            totalRows += lineRows;
          }
        }
        items[i].setFlags(flags);
      }
    }
    dirty = true;
  }

  /**
   * Applies one key-state bitmask in the order up, down, activate, cancel, then lays the items out
   * again if the selection or scroll changed.
   */
  private void handleKeys(int keyStates)
  {
    int previousSelected = selected;
    int previousScroll = scrollOffset;
    if ((keyStates & GameCanvas.UP_PRESSED) != 0)
    {
      // nearest selectable item above the current one
      int index = selected;
      int target;
      while (true)
      {
        if (--index < 0)
        {
          target = selected;
          break;
        }
        int kind;
        if (((kind = items[index].getKind()) != -1) && (kind != 12))
        {
          target = index;
          break;
        }
      }
      int navigation;
      // When no selectable item lies above, navigation is 0. A value of 2 moves the selection
      // only, 3 moves it and also scrolls, and any other value only scrolls.
      if ((navigation = target == selected ? 0 : items[target].getNavigation()) == 2)
      {
        selected = target;
        dirty = true;
      }
      else
      {
        if (navigation == 3)
        {
          selected = target;
          dirty = true;
        }
        // Scrolls up one row, stopping at the top.
        if (scrollOffset > 0)
        {
          scrollOffset -= 1;
          dirty = true;
        }
      }
    }
    if ((keyStates & GameCanvas.DOWN_PRESSED) != 0)
    {
      // nearest selectable item below the current one
      int index = selected;
      int target;
      while (true)
      {
        index++;
        if (index >= itemCount)
        {
          target = selected;
          break;
        }
        int kind;
        if (((kind = items[index].getKind()) != -1) && (kind != 12))
        {
          target = index;
          break;
        }
      }
      int navigation;
      if ((navigation = target == selected ? 0 : items[target].getNavigation()) == 2)
      {
        selected = target;
        dirty = true;
      }
      else
      {
        if (navigation == 3)
        {
          selected = target;
          dirty = true;
        }
        // Scrolls down only while rows remain below the view.
        if (scrollOffset + visibleRows < totalRows)
        {
          scrollOffset += 1;
          dirty = true;
        }
      }
    }
    ListItem item;
    // + binds tighter than &, so the mask is the sum, and FIRE_PRESSED, which pointer taps send,
    // lies inside it. A null entry, as when there are no items, is skipped.
    if (((keyStates & 0x2100 + 0x10000) != 0) && ((item = items[selected]) != null))
    {
      canvas.setBusy(false);
      int action;
      // A result of 1 means the item changed and its rows must be recomputed; 2 ends run with the
      // item's name in statusText.
      if ((action = item.applyAction(0)) == 1) {
        layoutItems();
      } else if (action == 2)
      {
        result = action;
        statusText = item.getName();
      }
      canvas.setBusy(false);
    }
    // Cancel ends run with 3 even if an item's action set 2 in the same call.
    if ((keyStates & 0x4000 + 0x20000) != 0) {
      result = 3;
    }
    // Relayout refreshes the visibility flags for the new selection or scroll.
    if ((previousSelected != selected) || (previousScroll != scrollOffset)) {
      layoutItems();
    }
  }

  /**
   * Loops until result is nonzero, polling every 10 ms. Keys are acted on only when the key state
   * changes, so holding a key moves just one step.
   */
  public final int run()
  {
    result = 0;
    layoutItems();
    canvas.setBusy(false);
    int lastKeys = 0;
    int keyStates;
    do
    {
      if ((keyStates = canvas.getKeyStates()) != lastKeys)
      {
        handleKeys(keyStates);
        lastKeys = keyStates;
      }
      if (canvas.takePointerPress())
      {
        int pointerX = canvas.pointerX;
        int pointerY = canvas.pointerY;
        int arrowHeight = downArrow.getHeight();
        int pointerKeys;
        // Arrows are redrawn at once, before the tap is tested.
        graphics.drawImage(upArrow, scrollbarX, areaY, 0);
        graphics.drawImage(downArrow, scrollbarX, areaY + areaHeight - arrowHeight, 0);
        // Pointer flags go to handleKeys only when they share a bit with the activate or cancel
        // masks (0x6000, 0x10000 and 0x20000).
        if (((pointerKeys = InputCanvas.pointerFlags(pointerX, pointerY)) & 24576 + 65536 + 131072) != 0) {
          handleKeys(pointerKeys);
        } else if ((pointerX > scrollbarX) && (scrollbarX + arrowWidth > pointerX) && (pointerY > areaY) && (areaY + arrowHeight > pointerY)) {
          handleKeys(GameCanvas.UP_PRESSED);
        } else if ((pointerX > scrollbarX) && (scrollbarX + arrowWidth > pointerX) && (pointerY > areaY + areaHeight - arrowHeight) && (areaY + areaHeight > pointerY)) {
          handleKeys(GameCanvas.DOWN_PRESSED);
        } else {
          // find the item under the pointer
          int y = areaY - scrollOffset * rowHeight;
          // As in painting, the title takes two rows, and rows under that band or below the area
          // cannot be hit.
          int titleHeight = 0;
          if ((title != null) && (title.length() > 0))
          {
            y += (rowHeight << 1);
            titleHeight = rowHeight << 1;
          }

          int hit = -1;
          for (int index = 0; index < itemCount; index++)
          {
            int kind;
            if ((kind = items[index].getKind()) != -1)
            {
              if ((items[index].getLabel() != null) && (kind != 12))
              {
                // The label row is hit only where it is visible, so rows scrolled out of view do
                // not catch taps.
                if ((y + rowHeight > areaY + titleHeight) && (areaY + areaHeight > y) && (pointerY > y) && (y + rowHeight > pointerY))
                {
                  hit = index;
                  break;
                }
                y += rowHeight;
              }
              if (hit < 0) {
                if (kind == 13)
                {
                  int rows;
                  int span = (rows = items[index].getRows()) * rowHeight;
                  int top = y;
                  // The image block is cut at the bottom of the area and, below, trimmed where it
                  // lies under the title band, exactly as the paint pass does.
                  if (y + span >= areaY + areaHeight) {
                    span = areaY + areaHeight - y;
                  }
                  if (top < areaY + titleHeight)
                  {
                    span -= (areaY + titleHeight - top);
                    top = areaY + titleHeight;
                  }
                  if ((span > 0) && (pointerY > top) && (top + span > pointerY))
                  {
                    hit = index;
                    break;
                  }
                  y += rows * rowHeight;
                } else {
                  String text;
                  // Empty text on an interactive item still gets one blank row so it can be
                  // tapped.
                  if (((text = items[index].getText()) == null) || (text.length() < 1))
                  {
                    if (items[index].isInteractive()) {
                      text = " ";
                    }
                  }
                  if (text != null)
                  {
                    textRenderer.layout(text, -1, -1, itemWidth, true);
                    if (textRenderer.lineCount > 0)
                    {
                      int lines;
                      // Tests at most getRows() wrapped lines, the same count that is painted.
                      if ((lines = textRenderer.lineCount < items[index].getRows() ? textRenderer.lineCount : items[index].getRows()) > 0) {
                        for (int line = 0; line < lines; line++)
                        {
                          if ((y + rowHeight > areaY + titleHeight) && (areaY + areaHeight > y) && (pointerY > y) && (y + rowHeight > pointerY))
                          {
                            hit = index;
                            break;
                          }
                          if ((y += rowHeight) > areaY + areaHeight) {
                            break;
                          }
                          if (hit > -1) {
                            break;
                          }
                        }
                      }
                    }
                  }
                }
              }
            } else {
              y += rowHeight;
            }
            if ((y > areaY + areaHeight) || (hit > -1)) {
              break;
            }
          }
          if (hit > -1) {
            // Tapping the selected item acts as the fire key.
            if (selected == hit) {
              handleKeys(GameCanvas.FIRE_PRESSED);
            } else {
              selected = hit;
              dirty = true;
            }
          }
        }
      }
      if (dirty)
      {
        canvas.beginPaint();
        int y = areaY - scrollOffset * rowHeight;
        int titleHeight = 0;
        if ((title != null) && (title.length() > 0))
        {
          // The title is drawn within one row, although it reserves two.
          graphics.setClip(areaX, areaY, itemWidth, rowHeight);
          if (background != null) {
            graphics.drawImage(background, areaX, areaY, 0);
          } else {
            graphics.setColor(14534794);
            graphics.fillRect(areaX, areaY, itemWidth, rowHeight);
          }
          textRenderer.drawText(graphics, titleX, areaY, areaX, areaY, itemWidth, rowHeight, title, -1, -1, true);
          y += (rowHeight << 1);
          titleHeight = rowHeight << 1;
        }
        for (int index = 0; index < itemCount; index++)
        {
          int kind;
          if ((kind = items[index].getKind()) != -1)
          {
            String label;
            if (((label = items[index].getLabel()) != null) && (kind != 12))
            {
              if ((y + rowHeight > areaY + titleHeight) && (areaY + areaHeight > y))
              {
                graphics.setClip(areaX, y, itemWidth, rowHeight);
                // The background image marks the selected label, and every other label gets a
                // plain fill.
                if ((background != null) && (selected == index)) {
                  graphics.drawImage(background, areaX, y, 0);
                } else {
                  graphics.setColor(14534794);
                  graphics.fillRect(areaX, y, itemWidth, rowHeight);
                }
                textRenderer.drawText(graphics, areaX, y, areaX, y, itemWidth, rowHeight, label, -1, -1, true);
              }
              y += rowHeight;
            }
            if (kind == 13)
            {
              int rows;
              int span = (rows = items[index].getRows()) * rowHeight;
              int top = y;
              // Example: areaY 5, areaHeight 200, y 180, 3 rows of 20 give a span of 60 ending at
              // 240, which is cut to 205 - 180 = 25.
              if (y + span >= areaY + areaHeight) {
                span = areaY + areaHeight - y;
              }
              // The part scrolled under the title band is trimmed from the top.
              if (top < areaY + titleHeight)
              {
                span -= (areaY + titleHeight - top);
                top = areaY + titleHeight;
              }
              if (span > 0)
              {
                graphics.setClip(areaX, top, itemWidth, span);
                if (selected == index)
                {
                  graphics.setColor(9005576);
                  // The highlight is filled from y rather than top; the clip set above keeps it
                  // inside the visible part.
                  graphics.fillRect(areaX, y, itemWidth, rowHeight * rows);
                }
                ListImageItem imageItem = (ListImageItem) items[index];
                // no picture is ever assigned, so only the highlight is drawn
                Image image = null;
                if (image != null)
                {
                  int imageX = areaX + (itemWidth - image.getWidth()) / 2;
                  graphics.drawImage(image, imageX, y + 1, 0);
                }
              }
              y += rows * rowHeight;
            }
            else
            {
              String text = items[index].getText();
              // A blank stands in for empty interactive text so its row still draws and can be
              // highlighted.
              if (items[index].isInteractive() && (text == null || text.length() < 1)) {
                text = " ";
              }
              if (text != null)
              {
                textRenderer.layout(text, -1, -1, itemWidth, true);
                if (textRenderer.lineCount > 0)
                {
                  int lines;
                  // Shows the smaller of the wrapped line count and getRows(); for example, 5
                  // lines with 2 rows shows 2.
                  if ((lines = textRenderer.lineCount < items[index].getRows() ? textRenderer.lineCount : items[index].getRows()) > 0) {
                    for (int line = 0; line < lines; line++)
                    {
                      if ((y + rowHeight > areaY + titleHeight) && (areaY + areaHeight > y))
                      {
                        int lineStart = textRenderer.lineStart(line);
                        int lineEnd = textRenderer.lineEnd(line);
                        graphics.setClip(areaX, y, itemWidth, rowHeight);
                        if (selected == index)
                        {
                          graphics.setColor(9005576);
                          graphics.fillRect(areaX, y, itemWidth, rowHeight);
                        }
                        textRenderer.drawLine(graphics, areaX, y, text, lineStart, lineEnd);
                      }
                      // Stops once the next line would start below the area.
                      if ((y += rowHeight) > areaY + areaHeight) {
                        break;
                      }
                    }
                  }
                }
              }
            }
          } else {
            y += rowHeight;
          }
          // Items after the one that crosses the bottom edge are not visited.
          if (y > areaY + areaHeight) {
            break;
          }
        }
        // The arrows are drawn after endPaint, over the list, with the clip reset to the list
        // area.
        canvas.endPaint();
        graphics.setClip(areaX, areaY, itemWidth, areaHeight);
        graphics.drawImage(upArrow, scrollbarX, areaY, 0);
        graphics.drawImage(downArrow, scrollbarX, areaY + areaHeight - downArrow.getHeight(), 0);
        canvas.flushGraphics();
        dirty = false;
      }
      try
      {
        // The short sleep keeps the polling loop from spinning.
        Thread.sleep(10L);
      }
      catch (Exception e) {}
    }
    while (result == 0);
    canvas.setBusy(false);
    return result;
  }
}
