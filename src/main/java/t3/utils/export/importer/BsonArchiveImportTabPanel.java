// Stand-in: the BSON archive import feature is not in this build. This panel only opens, shows what
// it was given and closes.
package t3.utils.export.importer;

import t3.tasks.BsonArchiveImportTabData;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.StandInPanel;
import t3.utils.widgets.tabs.TabContainer;

/**
 * Stand-in tab panel for the BSON archive import task.
 */
public class BsonArchiveImportTabPanel extends StandInPanel
{
	private BsonArchiveImportTabPanel(TabContainer container, Object... given)
	{
		super(container, "BSON archive import", given);
	}

	public static BsonArchiveImportTabPanel create(TabContainer container, ContentTab tab, Object targetNode, BsonArchiveImportTabData data)
	{
		// tab and targetNode are not passed on. The superclass is given the task data and its
		// import target.
		return new BsonArchiveImportTabPanel(container, data, data.getImportTarget());
	}
}
