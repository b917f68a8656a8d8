package t3.utils.widgets.tabs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;

/**
 * Body of one tab: a child of the tab folder that holds the tab's panel. Moving a tab to another
 * folder moves this container, so the panel itself is never re-created.
 */
public class TabContainer extends org.eclipse.swt.widgets.Composite
{
	/**
	 * The tab that currently shows this container; updated when the tab moves to another folder.
	 */
	ContentTab tab;

	TabContainer(ContentFolder folder)
	{
		super(folder, SWT.NONE);
		// FillLayout makes the single panel fill the whole tab body.
		setLayout(new FillLayout());
	}

	public ContentTab getTab()
	{
		return tab;
	}
}
