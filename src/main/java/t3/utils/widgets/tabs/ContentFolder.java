package t3.utils.widgets.tabs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

/**
 * One tab group of a {@link ResultTabs}; every item is a {@link ContentTab}.
 */
public class ContentFolder extends CTabFolder
{
	final ResultTabs owner;

	ContentFolder(ResultTabs owner, Composite parent)
	{
		super(parent, SWT.BORDER | SWT.FLAT);
		this.owner = owner;
	}

	/**
	 * The tab whose header contains the point (folder coordinates), or null.
	 */
	public ContentTab findTabAt(Point point)
	{
		// getItem returns a CTabItem. The cast holds because this folder only ever holds
		// ContentTab items.
		return (ContentTab) getItem(point);
	}

	public ContentTab[] getTabs()
	{
		ContentTab[] tabs = new ContentTab[getItemCount()];
		for (int i = 0; i < tabs.length; i++)
		{
			tabs[i] = (ContentTab) getItem(i);
		}
		return tabs;
	}
}
