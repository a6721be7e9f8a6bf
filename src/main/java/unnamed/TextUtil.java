package unnamed;

import app.InputCanvas;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * The phone's own text editor, shown in place of the canvas until OK or Cancel is chosen.
 */
public final class TextUtil implements CommandListener
{
  private Command ok = new Command("OK", Command.OK, 1);
  private Command chosen;

  /**
   * Blocks the calling thread until the user chooses; returns the new text on OK, null on Cancel.
   */
  public static String edit(String title, String text, int mode, int maxChars)
  {
    TextUtil listener = new TextUtil();
    TextBox box = new TextBox(title, text, maxChars, mode);
    box.addCommand(listener.ok);
    box.addCommand(new Command("Cancel", Command.CANCEL, 1));
    box.setCommandListener(listener);
    Display display = InputCanvas.activeCanvas.display;
    display.setCurrent(box);
    synchronized (listener)
    {
      while (listener.chosen == null)
      {
        try
        {
          listener.wait();
        }
        catch (InterruptedException e) {}
      }
    }
    display.setCurrent(InputCanvas.activeCanvas);
    return listener.chosen == listener.ok ? box.getString() : null;
  }

  public final synchronized void commandAction(Command command, Displayable displayable)
  {
    chosen = command;
    notify();
  }
}
