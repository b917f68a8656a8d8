/*
 * Handles the one-by-one radio button of a RestoreResultsTab. When that button ends up selected,
 * it switches the tab's insertion mode to ONE_BY_ONE and disables the apply-to-all policies. It
 * also keeps the two radio buttons in step and enables every control in the container.
 */
package t3.collectionhistory;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import t3.utils.widgets.WidgetUtils;

/**
 * Switches the restore tab to one-by-one mode when its radio button is selected.
 */
class OneByOneSelectionListener extends SelectionAdapter {
  final Button oneByOneButton;
  final Button allButton;
  final Composite container;
  final RestoreResultsTab tab;

  OneByOneSelectionListener(
    RestoreResultsTab owner, Button oneByOneButton, Button allButton, Composite container
  ) {
    super();
    this.tab = owner;
    this.oneByOneButton = oneByOneButton;
    this.allButton = allButton;
    this.container = container;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    // SWT also fires this event when a radio button is deselected, so work happens only when this
    // button is the selected one.
    if (oneByOneButton.getSelection()) {
      tab.insertionMode = InsertionMode.ONE_BY_ONE;
      this.tab.applyToAllPolicies.setEnabled(false);
      this.allButton.setSelection(false);
      this.oneByOneButton.setSelection(true);
      WidgetUtils.setEnabledRecursively(container, true);
    }
  }
}
