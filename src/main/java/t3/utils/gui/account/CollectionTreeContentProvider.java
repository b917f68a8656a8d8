/*
 * Supplies a JFace tree from a CollectionItemSource. Roots are the items with no parent. An item's
 * children are the items whose parent is that item, followed by the categories whose category is
 * that item. Matching uses reference identity, and getParent follows the same links back up.
 */
package t3.utils.gui.account;

import org.apache.commons.lang3.ArrayUtils;
import org.eclipse.jface.viewers.ITreeContentProvider;

import t3.utils.catalog.CollectionCategory;
import t3.utils.catalog.CollectionItem;

public class CollectionTreeContentProvider implements ITreeContentProvider
{

    final CollectionItemSource source;

    public CollectionTreeContentProvider(CollectionItemSource source)
    {
        this.source = source;
    }

    @Override
    public Object[] getChildren(Object parentElement)
    {
        if (parentElement instanceof CollectionItem)
        {
            return ArrayUtils.addAll(source.getCollectionItems().stream().filter(collectionItem ->
                collectionItem.getParent() == parentElement).toArray(), source.getCollectionCategories().
                stream().filter(collectionCategory -> collectionCategory.getCategory() == parentElement).toArray());
        }

        return new Object[0];
    }

    @Override
    public Object getParent(Object element)
    {
        if (element instanceof CollectionCategory)
        {
            return ((CollectionCategory) element).getCategory();
        }

        if (element instanceof CollectionItem)
        {
            return ((CollectionItem) element).getParent();
        }

        return null;
    }

    @Override
    public boolean hasChildren(Object element)
    {

        // Every item is reported as expandable even when no child matches, and categories never
        // expand.
        return element instanceof CollectionItem;
    }

    @Override
    public Object[] getElements(Object inputElement)
    {
        return source.getCollectionItems().stream().filter(collectionItem -> collectionItem.getParent() == null).toArray(CollectionItem[]::new);
    }
}
