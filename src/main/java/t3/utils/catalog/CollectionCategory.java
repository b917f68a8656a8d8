package t3.utils.catalog;

/**
 * A category shown in a catalog tree under the item it belongs to.
 */
public class CollectionCategory extends t3.utils.categories.CollectionCategory
{
	private static final long serialVersionUID = 1L;

	private final CollectionItem category;

	public CollectionCategory(String name, CollectionItem category)
	{
		// The name is kept by the base class, which supplies getName and toString.
		super(name);
		this.category = category;
	}

	/** The item the category is shown under. */
	public CollectionItem getCategory()
	{
		return category;
	}
}
