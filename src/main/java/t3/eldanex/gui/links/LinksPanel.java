package t3.eldanex.gui.links;

import org.eclipse.swt.widgets.Composite;

import t3.utils.widgets.tabs.TabPanel;

/**
 * Base of the tab bodies that show links (start and help pages). Their tab menu offers only
 * closing and renaming.
 */
public abstract class LinksPanel extends TabPanel
{
	protected LinksPanel(Composite parent, int style)
	{
		// Only passes the SWT parent and style through; subclasses fill the panel.
		super(parent, style);
	}
}
