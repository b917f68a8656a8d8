// Stand-in: the BSON folder import feature is not in this build. This panel only opens, shows what
// it was given and closes.
package t3.utils.export.importer;

import java.nio.file.Path;
import java.util.List;

import t3.tasks.BsonFolderImportTabData;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.StandInPanel;
import t3.utils.widgets.tabs.TabContainer;

/**
 * Stand-in tab panel for the BSON folder import task.
 */
public class BsonFolderImportTabPanel extends StandInPanel
{
	private BsonFolderImportTabPanel(TabContainer container, Object... given)
	{
		super(container, "BSON folder import", given);
	}

	public static BsonFolderImportTabPanel create(TabContainer container, ContentTab tab, Object targetNode, BsonFolderImportTabData data, List<Path> folderEntries)
	{
		// The entries are shown as one string, e.g. "files [a.bson, b.bson]" for two entries. tab
		// and targetNode are not passed on.
		return new BsonFolderImportTabPanel(container, data, data.getImportTarget(), "files " + folderEntries);
	}
}
