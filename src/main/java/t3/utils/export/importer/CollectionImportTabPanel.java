// Stand-in: the collection import feature is not in this build. This panel only opens, shows what
// it was given and closes.
package t3.utils.export.importer;

import t3.tasks.CollectionImportTabData;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.StandInPanel;
import t3.utils.widgets.tabs.TabContainer;

/**
 * Stand-in tab panel for the collection import task.
 */
public class CollectionImportTabPanel extends StandInPanel
{
	private CollectionImportTabPanel(TabContainer container, Object... given)
	{
		super(container, "collection import", given);
	}

	public static CollectionImportTabPanel create(TabContainer container, ContentTab tab, CollectionImportTabData data, Object targetNode)
	{
		// tab and targetNode are not passed on. The superclass is given the task data and its
		// import target.
		return new CollectionImportTabPanel(container, data, data.getImportTarget());
	}
}
