// Stand-in: the CSV import feature is not in this build. This panel only opens, shows what
// it was given and closes.
package t3.utils.export.importer;

import t3.tasks.CsvImportTabData;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.StandInPanel;
import t3.utils.widgets.tabs.TabContainer;

/**
 * Stand-in tab panel for the CSV import task.
 */
public class CsvImportTabPanel extends StandInPanel
{
	private CsvImportTabPanel(TabContainer container, Object... given)
	{
		super(container, "CSV import", given);
	}

	public static CsvImportTabPanel create(TabContainer container, ContentTab tab, CsvImportTabData data, Object targetNode)
	{
		// The target comes from getCsvImportTarget. tab and targetNode are not passed on.
		return new CsvImportTabPanel(container, data, data.getCsvImportTarget());
	}
}
