/*
 * Stores the ALWAYS policy and turns off askAgain in the dialog's fields, where the dialog can
 * later read the choice; the listener itself does not close the dialog.
 */
package t3.utils.export.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.export.TargetPathUpdatePolicy;

/**
 * "Always update" chosen in the target path dialog.
 */
class AlwaysUpdateListener extends SelectionAdapter {
    final TargetPathUpdateDialog dialog;

    AlwaysUpdateListener(TargetPathUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        dialog.selectedChoice = TargetPathUpdatePolicy.ALWAYS;
        dialog.askAgain = false;
    }
}
