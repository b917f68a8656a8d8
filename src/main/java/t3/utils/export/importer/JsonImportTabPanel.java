// Stand-in: the JSON import feature is not in this build. This panel only opens, shows what
// it was given and closes.
package t3.utils.export.importer;

import t3.tasks.JsonImportTabData;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.StandInPanel;
import t3.utils.widgets.tabs.TabContainer;

/**
 * Stand-in tab panel for the JSON import task.
 */
public class JsonImportTabPanel extends StandInPanel
{
	private JsonImportTabPanel(TabContainer container, Object... given)
	{
		super(container, "JSON import", given);
	}

	public static JsonImportTabPanel create(TabContainer container, ContentTab tab, JsonImportTabData data, Object targetNode)
	{
		// tab and targetNode are not passed on. The superclass is given the task data and its
		// import target.
		return new JsonImportTabPanel(container, data, data.getImportTarget());
	}
}
