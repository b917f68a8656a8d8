package t3.eldanex.gui.tree;

import t3.utils.widgets.tabs.TabPanel;

/**
 * A tab showing documents as a tree; the documents views implement it.
 */
public interface TreeTab
{
	TabPanel getContent();
}
