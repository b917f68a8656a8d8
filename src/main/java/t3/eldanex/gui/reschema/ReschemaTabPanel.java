package t3.eldanex.gui.reschema;

import t3.tasks.ReschemaTabData;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.StandInPanel;
import t3.utils.widgets.tabs.TabContainer;

/**
 * Tab of a reschema task. The reschema pages of this package come into it with the reschema
 * issue; until then it shows the task it was given.
 */
public class ReschemaTabPanel extends StandInPanel
{
	private ReschemaTabPanel(TabContainer container)
	{
		super(container, "the reschema panel");
	}

	public static ReschemaTabPanel create(TabContainer container, ContentTab tab, ReschemaTabData data)
	{
		return new ReschemaTabPanel(container);
	}

	public void loadTabData(ReschemaTabData data)
	{
		show(data);
	}
}
