package unnamed;

public final class OptionItem extends ListItem
{
  private String[] options;
  private int selectedIndex;

  public OptionItem(String name, String caption, String[] choices, int index, boolean active)
  {
    super(name, caption);
    kind = 2;
    options = choices;
    selectedIndex = index;
    rows = 1;
    setEnabled(active);
  }

  public final boolean isInteractive()
  {
    return true;
  }

  public final String getText()
  {
    return options[selectedIndex];
  }

  /**
   * Steps to the next option, wrapping to the first, and returns 1 so the menu lays out again;
   * returns 0 when disabled.
   */
  public final int applyAction(int action)
  {
    if (!enabled) {
      return 0;
    }
    selectedIndex = (selectedIndex + 1) % options.length;
    return 1;
  }
}
