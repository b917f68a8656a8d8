package t3.utils.catalog;

/**
 * An item of a catalog tree: a name, filed under a parent item (null for a root item).
 */
public class CollectionItem
{
	private final String name;
	/**
	 * Null marks a root item; following getParent until null reaches the root.
	 */
	private final CollectionItem parent;

	public CollectionItem(String name, CollectionItem parent)
	{
		this.name = name;
		this.parent = parent;
	}

	public CollectionItem getParent()
	{
		return parent;
	}

	@Override
	public String toString()
	{
		return name;
	}
}
