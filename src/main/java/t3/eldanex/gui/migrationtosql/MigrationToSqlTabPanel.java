// Stand-in: the MongoDB to SQL migration feature is not in this build. This panel only opens, shows what
// it was given and closes.
package t3.eldanex.gui.migrationtosql;

import t3.sqlnosql.ui.SqlSourceHeader;
import t3.tasks.MigrationToSqlTabData;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.StandInPanel;
import t3.utils.widgets.tabs.TabContainer;

/**
 * Stand-in tab panel for the MongoDB to SQL migration task.
 */
public class MigrationToSqlTabPanel extends StandInPanel
{
	/**
	 * Private so that instances come only from create, which supplies the given values.
	 */
	private MigrationToSqlTabPanel(TabContainer container, Object... given)
	{
		// The superclass must create at least one child, because the header is then moved above
		// getChildren()[0].
		super(container, "MongoDB to SQL migration", given);
		// The header of the SQL target connection comes first; the task itself stays a stand-in.
		new SqlSourceHeader(this, false).moveAbove(getChildren()[0]);
	}

	public static MigrationToSqlTabPanel create(TabContainer container, ContentTab tab, Object targetSqlNode, MigrationToSqlTabData data)
	{
		// A null target node shows as "target (not chosen)". Otherwise the node's toString follows
		// "target ".
		return new MigrationToSqlTabPanel(container, data, "target " + (targetSqlNode == null ? "(not chosen)" : targetSqlNode));
	}
}
