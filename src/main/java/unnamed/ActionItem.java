/*
 * Menu entry whose action always returns 2, which makes MenuScreen.run end with it.
 */
package unnamed;

public final class ActionItem extends ListItem
{
  public ActionItem(String name, String caption)
  {
    super(name, caption);
    kind = 11;
    rows = 0;
  }

  public final int applyAction(int action)
  {
    return 2;
  }
}
