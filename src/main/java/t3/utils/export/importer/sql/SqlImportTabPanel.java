// Stand-in: the SQL import feature is not in this build. This panel only opens, shows what
// it was given and closes.
package t3.utils.export.importer.sql;

import t3.sqlnosql.ui.SqlSourceHeader;
import t3.tasks.SqlImportTabData;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.StandInPanel;
import t3.utils.widgets.tabs.TabContainer;

/**
 * Stand-in tab panel for the SQL import task.
 */
public class SqlImportTabPanel extends StandInPanel
{
	private SqlImportTabPanel(TabContainer container, Object... given)
	{
		// The super constructor must create its children before the header is moved above the
		// first one; with no children, getChildren()[0] throws.
		super(container, "SQL import", given);
		// The header of the SQL source and its table comes first; the task itself stays a stand-in.
		new SqlSourceHeader(this, true).moveAbove(getChildren()[0]);
	}

	public static SqlImportTabPanel create(TabContainer container, ContentTab tab, Object targetNode, SqlImportTabData data)
	{
		// tab and targetNode are not passed on.
		return new SqlImportTabPanel(container, data, data.getImportTarget());
	}
}
