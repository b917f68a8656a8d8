// Stand-in: the data masking feature is not in this build. This panel only opens, shows what
// it was given and closes.
package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import t3.tasks.DataMaskingTabData;
import t3.utils.tree.DataNode;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.StandInPanel;
import t3.utils.widgets.tabs.TabContainer;

/**
 * Stand-in tab panel for the data masking task.
 */
public class DataMaskingTabPanel extends StandInPanel
{
	private DataMaskingTabPanel(TabContainer container, Object... given)
	{
		super(container, "data masking", given);
	}

	public static DataMaskingTabPanel create(TabContainer container, ContentTab tab, Object connectionNode, DataMaskingTabData data)
	{
		// The data goes first. The connection shows as its label when it is a DataNode, otherwise
		// as its toString, and null shows as "(not chosen)".
		return new DataMaskingTabPanel(container, data, "connection " + (connectionNode == null ? "(not chosen)"
			: connectionNode instanceof DataNode ? ((DataNode) connectionNode).getLabel() : connectionNode));
	}
}
