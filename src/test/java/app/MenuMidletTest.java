package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Enumeration;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.SoftButton;

import unnamed.ChoiceItem;
import unnamed.ListItem;
import unnamed.MenuScreen;
import unnamed.OptionItem;
import unnamed.PackedImages;
import unnamed.TextRenderer;

/**
 * Starts the MIDlet in MicroEmulator's headless emulator and drives its menu with keys and taps, as
 * a user does. What the menu gives back is the line that the MIDlet prints when an item ends it.
 */
public class MenuMidletTest
{
  private static final int BAR = 0x896A08;
  private static final int ARROW = 0x3C2E04;
  private static final int UP = -1;
  private static final int DOWN = -2;
  private static final int FIRE = -5;
  private static final String REST = " | Up and down move between the items, fire or 5 chooses one, and # or the right soft key goes back. | Save";
  private static final ByteArrayOutputStream OUT = new ByteArrayOutputStream();
  private InputCanvas canvas;

  @Before
  public void start() throws Exception
  {
    System.setOut(new PrintStream(OUT, true));
    Headless.main(new String[] { "--appclassloader", "system", "--resizableDevice", "240", "320", "app.MenuMidlet" });
    canvas = InputCanvas.activeCanvas;
    for (int i = 0; i < 100 && color(229, 199) != ARROW; i++) {
      Thread.sleep(20);
    }
    OUT.reset();
  }

  private static DisplayAccess display()
  {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  private static void keys(int... keyCodes) throws InterruptedException
  {
    for (int keyCode : keyCodes)
    {
      // a press that ends before the menu reads the keys still counts once
      display().keyPressed(keyCode);
      display().keyReleased(keyCode);
      Thread.sleep(80);
    }
  }

  private static void tap(int x, int y) throws InterruptedException
  {
    display().pointerPressed(x, y);
    Thread.sleep(120);
  }

  /** The line printed since the last call, or "" when none comes. */
  private static String printed() throws InterruptedException
  {
    for (int i = 0; i < 100; i++)
    {
      for (String line : OUT.toString().split("\n"))
      {
        if (line.contains(" | "))
        {
          OUT.reset();
          return line.trim();
        }
      }
      Thread.sleep(20);
    }
    return "";
  }

  /** Lets go of fire, types text into the editor that it opened and chooses OK or Cancel. */
  private static void edit(String text, String command) throws InterruptedException
  {
    for (int i = 0; i < 100 && !(display().getCurrent() instanceof TextBox); i++) {
      Thread.sleep(20);
    }
    display().keyReleased(FIRE);
    ((TextBox) display().getCurrent()).setString(text);
    for (Enumeration e = DeviceFactory.getDevice().getSoftButtons().elements(); e.hasMoreElements();)
    {
      Command c = ((SoftButton) e.nextElement()).getCommand();
      if ((c != null) && c.getLabel().equals(command)) {
        display().commandAction(c, display().getCurrent());
      }
    }
    Thread.sleep(200);
  }

  private int[] screen()
  {
    Image image = Image.createImage(240, 320);
    canvas.paint(image.getGraphics());
    int[] pixels = new int[240 * 320];
    image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
    return pixels;
  }

  private int color(int x, int y)
  {
    return screen()[y * 240 + x] & 0xFFFFFF;
  }

  /** Whether a row 20 pixels tall from x, y holds black text within width. */
  private boolean hasText(int x, int y, int width)
  {
    int[] pixels = screen();
    for (int i = 0; i < width * 20; i++) {
      if ((pixels[(y + i / width) * 240 + x + i % width] & 0xFFFFFF) == 0) {
        return true;
      }
    }
    return false;
  }

  private static boolean running()
  {
    return MIDletBridge.getCurrentMIDlet() instanceof MenuMidlet;
  }

  @Test
  public void startShowsTitleItemsAndArrows() throws Exception
  {
    assertEquals(BAR, color(10, 10));
    assertTrue(hasText(90, 5, 60));
    assertEquals(ARROW, color(229, 10));
    assertEquals(ARROW, color(229, 199));
    // the first item is selected: its caption on the bar and its text row highlighted
    assertEquals(BAR, color(200, 50));
    assertEquals(BAR, color(200, 70));
    assertTrue(hasText(5, 85, 20));
    assertNotEquals(BAR, color(200, 90));
    // the paragraph's second line
    assertTrue(hasText(150, 185, 60));
  }

  @Test
  public void upAndDownSkipTheParagraphAndScroll() throws Exception
  {
    // the third and fourth downs only scroll the action into view
    keys(DOWN, DOWN, DOWN, DOWN, DOWN, UP, UP, FIRE);
    assertEquals("level | user@example.com | Normal | On" + REST, printed());
  }

  @Test
  public void editorStoresTextOnOkAndKeepsItOnCancel() throws Exception
  {
    // the key that opens the editor is let go while the editor is shown
    display().keyPressed(FIRE);
    edit("me@example.org", "OK");
    keys(FIRE);
    edit("other", "Cancel");
    keys(DOWN, FIRE);
    assertEquals("level | me@example.org | Normal | On" + REST, printed());
  }

  @Test
  public void optionStepsAndWraps() throws Exception
  {
    keys(DOWN, DOWN, FIRE, UP, FIRE);
    assertEquals("level | user@example.com | Normal | Off" + REST, printed());
    keys(DOWN, FIRE, UP, FIRE);
    assertEquals("level | user@example.com | Normal | On" + REST, printed());
  }

  @Test
  public void choiceEndsTheMenuWithItsName() throws Exception
  {
    keys(DOWN, FIRE);
    assertEquals("level | user@example.com | Normal | On" + REST, printed());
    assertTrue(running());
  }

  @Test
  public void actionEndsTheMenuAndBackEndsTheMidlet() throws Exception
  {
    keys(DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
    assertEquals("save | user@example.com | Normal | On" + REST, printed());
    keys('#');
    assertEquals("", printed());
    assertFalse(running());
  }

  @Test
  public void tapsSelectChooseScrollAndGoBack() throws Exception
  {
    tap(100, 95);
    tap(100, 95);
    assertEquals("level | user@example.com | Normal | On" + REST, printed());
    // the down arrow selects the option, the left soft-key band chooses it, the up arrow goes back
    tap(229, 199);
    tap(10, 310);
    tap(229, 10);
    tap(10, 310);
    assertEquals("level | user@example.com | Normal | Off" + REST, printed());
    tap(230, 310);
    assertFalse(running());
  }

  @Test
  public void findItemAndDispose() throws Exception
  {
    Image image = Image.createImage(12, 12);
    MenuScreen menu = new MenuScreen(new TextRenderer(), image, image, image, 235, "T", 5, 5, 230, 200, 20);
    menu.appendChoiceItem("a", "A", "x", true);
    menu.appendSimpleItem("b");
    assertEquals("x", menu.findItem("a").getText());
    assertEquals("b", menu.findItem("b").getText());
    assertNull(menu.findItem("c"));
    menu.dispose();
    assertNull(menu.findItem("a"));
  }

  @Test
  public void packedImages() throws Exception
  {
    PackedImages images = new PackedImages("menu");
    byte[] bytes = images.getFrameBytes(1);
    assertEquals('P', bytes[1]);
    assertEquals(12, images.getImage(1).getWidth());
    assertEquals(230, images.getImage(0).getWidth());
    assertEquals(1, images.getImage(3).getWidth());
    assertNull(new PackedImages("none").getFrameBytes(0));
  }

  @Test
  public void itemRowsInLayoutAndDrawing() throws Exception
  {
    // a long text is capped at the item's 4 rows, and the next item follows them
    keys(FIRE);
    edit("WWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWWW", "OK");
    assertEquals(BAR, color(200, 140));
    assertNotEquals(BAR, color(200, 150));
    keys(DOWN, FIRE);
    assertTrue(printed().startsWith("level | WWW"));
    // an empty text still takes one row
    keys(UP, FIRE);
    edit("", "OK");
    assertEquals(BAR, color(200, 70));
    assertNotEquals(BAR, color(200, 90));
    tap(100, 95);
    tap(100, 95);
    assertEquals("level |  | Normal | On" + REST, printed());
  }

  @Test
  public void wrappingAtSpaces() throws Exception
  {
    TextRenderer renderer = new TextRenderer();
    renderer.layout("one two three", -1, -1, renderer.measure("one two t", -1, -1), true);
    assertEquals(2, renderer.lineCount);
    assertEquals(7, renderer.lineEnd(0));
    assertEquals(8, renderer.lineStart(1));
    assertEquals(13, renderer.lineEnd(1));
    renderer.layout("one two three", -1, -1, renderer.measure("one two t", -1, -1), false);
    assertEquals(2, renderer.lineCount);
    // a word wider than the line is broken; an empty text has no line
    renderer.layout("abcdef", -1, -1, renderer.measure("abc", -1, -1), false);
    assertEquals(2, renderer.lineCount);
    renderer.layout("", -1, -1, 100, false);
    assertEquals(0, renderer.lineCount);
  }

  @Test
  public void disabledItemsDoNothing()
  {
    assertEquals(0, new ChoiceItem("c", "C", "x", false).applyAction(0));
    ListItem option = new OptionItem("o", "O", new String[] { "On", "Off" }, 0, false);
    assertEquals(0, option.applyAction(0));
    assertEquals("On", option.getText());
  }
}
