package unnamed;

public final class ChoiceItem extends ListItem
{
  private String value;

  public ChoiceItem(String name, String caption, String choiceValue, boolean active)
  {
    super(name, caption);
    kind = 1;
    value = choiceValue;
    rows = 1;
    setEnabled(active);
  }

  public final boolean isInteractive()
  {
    return true;
  }

  public final String getText()
  {
    return value;
  }

  /**
   * Returns 2, which ends the menu and reports this item's name, or 0 when disabled.
   */
  public final int applyAction(int action)
  {
    return enabled ? 2 : 0;
  }
}
