package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Measures, wraps and draws text in black in the default font. A start or end of -1 means the
 * string's start or end.
 */
public final class TextRenderer
{
  public int lineCount;
  private Font font = Font.getDefaultFont();
  // start and end offset of each line kept by layout
  private int[] lineBounds = new int[16];

  public final int measure(String text, int start, int end)
  {
    if (text == null) {
      return 0;
    }
    start = Math.max(start, 0);
    return font.substringWidth(text, start, endOf(text, end) - start);
  }

  /**
   * Breaks the range into lines no wider than width, at the last space that fits where there is
   * one, and sets lineCount. With keep, lineStart and lineEnd give each line's start and end.
   */
  public final void layout(String text, int start, int end, int width, boolean keep)
  {
    lineCount = 0;
    if (text == null) {
      return;
    }
    end = endOf(text, end);
    int lineStart = Math.max(start, 0);
    while (lineStart < end)
    {
      int lineEnd = lineStart + 1;
      while ((lineEnd < end) && (measure(text, lineStart, lineEnd + 1) <= width)) {
        lineEnd++;
      }
      int next = lineEnd;
      int space;
      if ((lineEnd < end) && ((space = text.lastIndexOf(' ', lineEnd)) > lineStart))
      {
        lineEnd = space;
        next = space + 1;
      }
      if (keep)
      {
        if (lineCount * 2 + 2 > lineBounds.length)
        {
          int[] grown = new int[lineBounds.length * 2];
          System.arraycopy(lineBounds, 0, grown, 0, lineBounds.length);
          lineBounds = grown;
        }
        lineBounds[lineCount * 2] = lineStart;
        lineBounds[lineCount * 2 + 1] = lineEnd;
      }
      lineCount += 1;
      lineStart = next;
    }
  }

  public final int lineStart(int line)
  {
    return lineBounds[line * 2];
  }

  public final int lineEnd(int line)
  {
    return lineBounds[line * 2 + 1];
  }

  public final void drawLine(Graphics g, int x, int y, String text, int start, int end)
  {
    g.setColor(0);
    g.setFont(font);
    g.drawSubstring(text, start, end - start, x, y, Graphics.TOP | Graphics.LEFT);
  }

  public final void drawText(Graphics g, int x, int y, int clipX, int clipY, int clipWidth, int clipHeight, String text, int start, int end, boolean clip)
  {
    if (clip) {
      g.setClip(clipX, clipY, clipWidth, clipHeight);
    }
    drawLine(g, x, y, text, Math.max(start, 0), endOf(text, end));
  }

  private static int endOf(String text, int end)
  {
    return end == -1 ? text.length() : end;
  }
}
