/*
 * Activates the given SearchPanel whenever the widget this listens on reports a selection.
 */
package t3.utils.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ActionSelectionAdapter extends SelectionAdapter {
  final SearchPanel panel;

  ActionSelectionAdapter(SearchPanel panel) {
    super();
    this.panel = panel;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    panel.activate();
  }
}
