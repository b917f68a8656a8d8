// Stand-in: the SQL to MongoDB migration feature is not in this build. This panel only opens, shows what
// it was given and closes.
package t3.eldanex.gui.migrationfromsql;

import t3.sqlnosql.ui.SqlSourceHeader;
import t3.tasks.MigrationFromSqlTabData;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.StandInPanel;
import t3.utils.widgets.tabs.TabContainer;

/**
 * Stand-in tab panel for the SQL to MongoDB migration task.
 */
public class MigrationFromSqlTabPanel extends StandInPanel
{
	/**
	 * Private so that instances come only from create, which supplies the given values.
	 */
	private MigrationFromSqlTabPanel(TabContainer container, Object... given)
	{
		// The superclass must create at least one child, because the header is then moved above
		// getChildren()[0].
		super(container, "SQL to MongoDB migration", given);
		// The header of the SQL source and its table comes first; the task itself stays a stand-in.
		new SqlSourceHeader(this, true).moveAbove(getChildren()[0]);
	}

	public static MigrationFromSqlTabPanel create(TabContainer container, ContentTab tab, Object sourceNode, MigrationFromSqlTabData data)
	{
		// A null source node shows as "source (not chosen)". Otherwise the node's toString follows
		// "source ".
		return new MigrationFromSqlTabPanel(container, data, "source " + (sourceNode == null ? "(not chosen)" : sourceNode));
	}
}
