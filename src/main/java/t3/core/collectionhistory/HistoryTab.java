package t3.core.collectionhistory;

import org.eclipse.swt.widgets.Widget;

/**
 * An open Collection History tab.
 */
public interface HistoryTab
{
  /** The tab's item; disposing it closes the tab. */
  Widget getTabItem();
}
