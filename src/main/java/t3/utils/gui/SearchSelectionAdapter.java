/*
 * Restarts the panel's search on each selection. Old results are cleared first, then search runs
 * with the search box text, 0 and the selector's current selection.
 */
package t3.utils.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SearchSelectionAdapter extends SelectionAdapter {
  final SearchPanel panel;

  SearchSelectionAdapter(SearchPanel panel) {
    super();
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    panel.clearResults();
    panel.search(panel.searchBox.getText(), 0, panel.selector.getSelection());
  }
}
