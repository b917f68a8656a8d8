package t3.utils.gui.account;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import t3.utils.catalog.CollectionCategory;
import t3.utils.catalog.CollectionItem;

/**
 * The items and categories a catalog tree shows; categories are removed from categoryStore.
 */
class CollectionItemSource
{
	final List<CollectionItem> items = new ArrayList<>();
	final List<t3.utils.categories.CollectionCategory> categoryStore = new ArrayList<>();

	List<CollectionItem> getCollectionItems()
	{
		return items;
	}

	/** The categories of the store that belong under an item. */
	List<CollectionCategory> getCollectionCategories()
	{
		// Keeps only the store entries that are also catalog CollectionCategory instances. Other
		// entries are skipped; an empty store gives an empty list.
		return categoryStore.stream().filter(CollectionCategory.class::isInstance).map(CollectionCategory.class::cast)
			.collect(Collectors.toList());
	}
}
