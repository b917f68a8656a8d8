package t3.utils.categories;

import org.eclipse.swt.widgets.MenuItem;

/**
 * Shows a connection's category on the menu item of the connection.
 */
public final class CategoryDecorator
{
	private CategoryDecorator()
	{
	}

	public static void decorate(MenuItem item, CollectionCategory category)
	{
		// Appends to the current text, so a second call on the same item adds the tag again.
		item.setText(item.getText() + "  [" + category.getName() + "]");
	}
}
