package app.eldanex.gui;

import t3.tasks.TabData;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.TabContainer;

/**
 * What TabManager hands to a panel factory: the new tab, its container and the tab data.
 */
class TabContext
{
	final TabManager manager;
	final ContentTab tab;
	final TabContainer container;
	final TabData tabData;

	/**
	 * Bundles the four values so a panel factory takes one argument; none changes after
	 * construction.
	 */
	TabContext(TabManager manager, ContentTab tab, TabContainer container, TabData tabData)
	{
		this.manager = manager;
		this.tab = tab;
		this.container = container;
		this.tabData = tabData;
	}
}
