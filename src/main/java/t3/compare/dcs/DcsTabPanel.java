// Stand-in: the data compare and sync feature is not in this build. This panel only opens, shows
// what it was given and closes.
package t3.compare.dcs;

import java.util.List;

import app.utils.connman.MongoConnection;
import t3.tasks.DcsTabData;
import t3.utils.uuid.tasks.TaskExecutor;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.StandInPanel;
import t3.utils.widgets.tabs.TabContainer;

/**
 * Stand-in tab panel for the data compare and sync task.
 */
public class DcsTabPanel extends StandInPanel
{
	private DcsTabPanel(TabContainer container, Object... given)
	{
		super(container, "data compare and sync", given);
	}

	public static DcsTabPanel create(TabContainer container, ContentTab tab, DcsTabData data, TaskExecutor executor, boolean restored)
	{
		return new DcsTabPanel(container, data);
	}

	public void init(List<MongoConnection> left, List<MongoConnection> right, ComparisonResult comparison)
	{
		// Each argument is shown through its toString; a comparison, for example, appears as "left
		// [...], right [...]".
		show("left connections " + left);
		show("right connections " + right);
		show("comparison " + comparison);
	}
}
