package t3.utils;

import java.util.ArrayList;
import java.util.List;

import t3.utils.widgets.tabs.ContentFolder;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.TabPanel;

/**
 * Tab helpers of the tab context menu: which closable tabs lie left or right of a tab, and
 * closing tabs.
 */
public final class ClosableTabs
{
	private ClosableTabs()
	{
	}

	public static List<ContentTab> tabsLeftOf(ContentTab tab)
	{
		List<ContentTab> result = new ArrayList<>();
		// Stops at the tab itself; tabs without a close button are skipped.
		for (ContentTab other : tab.getFolder().getTabs())
		{
			if (other == tab)
			{
				break;
			}
			if (other.getShowClose())
			{
				result.add(other);
			}
		}
		return result;
	}

	public static List<ContentTab> tabsRightOf(ContentTab tab)
	{
		List<ContentTab> result = new ArrayList<>();
		boolean after = false;
		for (ContentTab other : tab.getFolder().getTabs())
		{
			if (after && other.getShowClose())
			{
				result.add(other);
			}
			// Set after the check, so the tab itself is never included.
			after |= other == tab;
		}
		return result;
	}

	/**
	 * Closes every closable tab of the folder; tabs without a close button stay.
	 */
	public static void closeAll(ContentFolder folder)
	{
		for (ContentTab tab : folder.getTabs())
		{
			if (tab.getShowClose())
			{
				close(tab);
			}
		}
	}

	/**
	 * Closes a tab through its panel, so the panel's own close handling runs.
	 */
	public static void close(ContentTab tab)
	{
		// A tab closed already is ignored, so closing twice does nothing.
		if (tab.isDisposed())
		{
			return;
		}
		TabPanel panel = tab.getContent();
		if (panel != null)
		{
			panel.closeTab();
		}
		else
		{
			// Without a panel there is no close handling to run, so the tab is disposed directly.
			tab.dispose();
		}
	}
}
