/*
 * When the "Never update" option is selected, the listener stores TargetPathUpdatePolicy.NEVER as
 * the dialog's chosen policy and sets its askAgain flag to false.
 */
package t3.utils.export.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.export.TargetPathUpdatePolicy;

/**
 * "Never update" chosen in the target path dialog.
 */
class NeverUpdateListener extends SelectionAdapter {
    final TargetPathUpdateDialog dialog;

    NeverUpdateListener(TargetPathUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.selectedChoice = TargetPathUpdatePolicy.NEVER;
        dialog.askAgain = false;
    }
}
