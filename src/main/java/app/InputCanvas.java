package app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * The app's one canvas, full screen. Its key states add the menu's own bits to GameCanvas's:
 * 0x2000 the 5 key and 0x10000 the left soft key select, 0x4000 the # key and 0x20000 the right
 * soft key go back.
 */
public final class InputCanvas extends GameCanvas
{
  public static InputCanvas activeCanvas;
  public Graphics graphics;
  public Display display;
  public int pointerX;
  public int pointerY;
  private boolean pointerPending;
  private int heldKeys;
  // keys pressed since the last read, so that a short press is still reported once
  private int pressedKeys;

  public InputCanvas(Display canvasDisplay)
  {
    super(false);
    setFullScreenMode(true);
    activeCanvas = this;
    graphics = getGraphics();
    display = canvasDisplay;
  }

  public final synchronized int getKeyStates()
  {
    int keys = heldKeys | pressedKeys;
    pressedKeys = 0;
    return keys;
  }

  /**
   * Forgets the keys held so far, so that a key let go while another screen was shown does not
   * stay held.
   */
  public final synchronized void setBusy(boolean busy)
  {
    heldKeys = 0;
    pressedKeys = 0;
  }

  protected final synchronized void keyPressed(int keyCode)
  {
    int bits = keyBits(keyCode);
    heldKeys |= bits;
    pressedKeys |= bits;
  }

  protected final synchronized void keyReleased(int keyCode)
  {
    heldKeys &= ~keyBits(keyCode);
  }

  private int keyBits(int keyCode)
  {
    int action = getGameAction(keyCode);
    int bits = action == 0 ? 0 : 1 << action;
    if (keyCode == KEY_NUM5) {
      bits |= 0x2000;
    } else if (keyCode == KEY_POUND) {
      bits |= 0x4000;
    } else if (keyCode == -6) {
      bits |= 0x10000;
    } else if (keyCode == -7) {
      bits |= 0x20000;
    }
    return bits;
  }

  protected final synchronized void pointerPressed(int x, int y)
  {
    pointerX = x;
    pointerY = y;
    pointerPending = true;
  }

  /**
   * True once after each pointer press.
   */
  public final synchronized boolean takePointerPress()
  {
    boolean pending = pointerPending;
    pointerPending = false;
    return pending;
  }

  /**
   * A press in the lowest 20 rows is a soft key: 0x10000 in the left half, 0x20000 in the right.
   */
  public static int pointerFlags(int x, int y)
  {
    if (y < activeCanvas.getHeight() - 20) {
      return 0;
    }
    return x < activeCanvas.getWidth() / 2 ? 0x10000 : 0x20000;
  }

  public final void beginPaint()
  {
    graphics.setClip(0, 0, getWidth(), getHeight());
    graphics.setColor(14534794);
    graphics.fillRect(0, 0, getWidth(), getHeight());
  }

  public final void endPaint()
  {
    graphics.setClip(0, 0, getWidth(), getHeight());
  }
}
