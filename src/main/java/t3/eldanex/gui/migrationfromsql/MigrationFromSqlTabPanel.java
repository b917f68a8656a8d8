// Stand-in: the SQL to MongoDB migration feature is not in this build. This panel only opens, shows what
// it was given and closes.
package t3.eldanex.gui.migrationfromsql;

import t3.tasks.MigrationFromSqlTabData;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.StandInPanel;
import t3.utils.widgets.tabs.TabContainer;

/**
 * Stand-in tab panel for the SQL to MongoDB migration task.
 */
public class MigrationFromSqlTabPanel extends StandInPanel
{
	private MigrationFromSqlTabPanel(TabContainer container, Object... given)
	{
		super(container, "SQL to MongoDB migration", given);
	}

	public static MigrationFromSqlTabPanel create(TabContainer container, ContentTab tab, Object sourceNode, MigrationFromSqlTabData data)
	{
		return new MigrationFromSqlTabPanel(container, data, "source " + (sourceNode == null ? "(not chosen)" : sourceNode));
	}
}
