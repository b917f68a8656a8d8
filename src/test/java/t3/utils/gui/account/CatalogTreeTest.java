/*
 * Checks the tree content provider over a collection item source. Top-level elements are the
 * parentless items, and a parent's children list its child items before its categories. After the
 * remove adapter runs against a tree viewer bound to the source, the removed category no longer
 * appears.
 */
package t3.utils.gui.account;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import t3.utils.catalog.CollectionCategory;
import t3.utils.catalog.CollectionItem;

class CatalogTreeTest
{
	@Test
	void childrenAreItemsThenCategoriesAndRemovedCategoryLeaves()
	{
		CollectionItemSource source = new CollectionItemSource();
		CollectionItem root = new CollectionItem("root", null);
		CollectionItem child = new CollectionItem("child", root);
		CollectionCategory category = new CollectionCategory("cat", root);
		source.items.add(root);
		source.items.add(child);
		source.categoryStore.add(category);
		CollectionTreeContentProvider provider = new CollectionTreeContentProvider(source);
		// Only root has a null parent, so it is the only element; child is not repeated at the top
		// level.
		assertArrayEquals(new Object[] {root}, provider.getElements(null));
		// The order matters: the item comes before the category, although both hang off root.
		assertArrayEquals(new Object[] {child, category}, provider.getChildren(root));

		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		try
		{
			TreeViewer viewer = new TreeViewer(shell);
			// The provider and input are set before the adapter runs so that it acts on a viewer
			// already showing the source.
			viewer.setContentProvider(provider);
			viewer.setInput(source);
			// The adapter is called directly with a null event instead of through a menu or
			// button.
			new RemoveItemAdapter(source, category, viewer).widgetSelected(null);
			assertArrayEquals(new Object[] {child}, provider.getChildren(root));
		}
		finally
		{
			shell.dispose();
		}
	}
}
