package unnamed;

/**
 * The base of every menu item, and on its own a paragraph of wrapped text (kind 12) whose text is
 * its caption and whose lines all show.
 */
public class ListItem
{
  protected String name;
  protected int kind;
  protected int rows;
  protected boolean enabled;
  private String label;
  private int flags;

  public ListItem(String itemName, String caption)
  {
    name = itemName;
    label = caption;
    kind = 12;
    rows = Integer.MAX_VALUE;
  }

  public final void setEnabled(boolean active)
  {
    enabled = active;
  }

  public final String getName()
  {
    return name;
  }

  public final String getLabel()
  {
    return label;
  }

  public final int getKind()
  {
    return kind;
  }

  public String getText()
  {
    return label;
  }

  public final int getRows()
  {
    return rows;
  }

  public boolean isInteractive()
  {
    return false;
  }

  /**
   * Returns 0: nothing happens.
   */
  public int applyAction(int action)
  {
    return 0;
  }

  /**
   * Keeps the visibility flags that the menu's layout computes: 2 all rows in view, 3 partly, 1
   * out of view.
   */
  public final void setFlags(int layoutFlags)
  {
    flags = layoutFlags;
  }

  public final int getNavigation()
  {
    return flags;
  }

  public final void dispose()
  {
    name = null;
    label = null;
  }
}
