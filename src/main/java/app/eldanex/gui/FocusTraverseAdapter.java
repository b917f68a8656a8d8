package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Control;

import t3.utils.gui.WizardPage;
import t3.utils.widgets.WidgetUtils;
import t3.utils.widgets.tabs.TabPanel;

/**
 * Moves focus to the next page of the active panel, unless that panel is a wizard page already
 * complete.
 */
class FocusTraverseAdapter extends SelectionAdapter {
  final MainMenuBar owner;

  FocusTraverseAdapter(MainMenuBar owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    TabPanel cur = this.owner.docsPanel.getActivePanel();

    // A complete wizard page keeps focus where it is.
    if (!WidgetUtils.isNullOrDisposed(cur) && cur instanceof WizardPage) {
      if (((WizardPage) cur).isComplete()) {
        return;
      }
    }

    Control curFocus = this.owner.docsPanel.getFocusedControl();
    // With no live focused control there is nothing to traverse from.
    if (WidgetUtils.isNullOrDisposed(curFocus)) {
      return;
    }

    // As Ctrl+PgDn does: the focused control or else the nearest parent that has pages (a tab
    // folder) turns to its next page.
    for (Control c = curFocus; c != null && !c.traverse(SWT.TRAVERSE_PAGE_NEXT); c = c.getParent()) {
    }
  }
}
