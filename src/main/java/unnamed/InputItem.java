/*
 * An editable text entry for MenuScreen. applyAction opens TextUtil.edit with the item's name,
 * current text, input mode and character limit, and stores the result. It returns 1 on a change,
 * which makes MenuScreen lay its rows out again, and 0 when the item is disabled or the edit
 * returns null.
 */
package unnamed;

public final class InputItem extends ListItem
{
  private String text;
  private int inputMode;
  private int maxChars;

  public InputItem(String name, String caption, int rowCount, String initialText, int mode, int limit, boolean editable)
  {
    super(name, caption);
    kind = 0;
    text = initialText;
    inputMode = mode;
    maxChars = limit;
    rows = rowCount;
    setEnabled(editable);
  }

  /**
   * Makes MenuScreen give this item text rows below its label and show a blank row when its text
   * is empty.
   */
  public final boolean isInteractive()
  {
    return true;
  }

  public final String getText()
  {
    // A null text reads as "", so callers never get null here.
    if (text == null) {
      return "";
    }
    return text;
  }

  public final int applyAction(int action)
  {
    if (!enabled) {
      return 0;
    }
    String edited;
    if ((edited = TextUtil.edit(name, text, inputMode, maxChars)) == null) {
      return 0;
    }
    text = edited;
    return 1;
  }
}
