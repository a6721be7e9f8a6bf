package unnamed;

/**
 * The kind-13 item that the menu lays out as a caption row plus its rows.
 */
public final class ListImageItem extends ListItem
{
  public ListImageItem(String name, String caption)
  {
    super(name, caption);
    kind = 13;
  }
}
