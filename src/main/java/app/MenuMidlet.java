package app;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MenuScreen;
import unnamed.PackedImages;
import unnamed.TextRenderer;

/**
 * Starts the app: shows the canvas and runs the menu on its own thread. Each item chosen prints
 * its name and every item's text on one line; going back ends the MIDlet.
 */
public final class MenuMidlet extends MIDlet implements Runnable
{
  private static final String[] NAMES = { "email", "level", "sound", "Up and down move between the items, fire or 5 chooses one, and # or the right soft key goes back.", "save" };

  protected final void startApp()
  {
    Display display = Display.getDisplay(this);
    display.setCurrent(new InputCanvas(display));
    new Thread(this).start();
  }

  protected final void pauseApp()
  {
  }

  protected final void destroyApp(boolean unconditional)
  {
  }

  public final void run()
  {
    PackedImages images = new PackedImages("menu");
    MenuScreen menu = new MenuScreen(new TextRenderer(), images.getImage(0), images.getImage(1), images.getImage(2), 235, "Settings", 5, 5, 230, 200, 20);
    menu.appendTextItem(NAMES[0], "E-mail", 4, "user@example.com", 1, 100, true);
    menu.appendChoiceItem(NAMES[1], "Level", "Normal", true);
    menu.appendOptionItem(NAMES[2], "Sound", new String[] { "On", "Off" }, 0, true);
    menu.appendSimpleItem(NAMES[3]);
    menu.appendActionItem(NAMES[4], "Save");
    while (menu.run() == 2)
    {
      StringBuffer line = new StringBuffer(menu.statusText);
      for (int i = 0; i < NAMES.length; i++) {
        line.append(" | ").append(menu.findItem(NAMES[i]).getText());
      }
      System.out.println(line.toString());
    }
    menu.dispose();
    notifyDestroyed();
  }
}
