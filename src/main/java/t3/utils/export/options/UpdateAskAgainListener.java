package t3.utils.export.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.export.TargetPathUpdatePolicy;

/**
 * "Update and ask again next time" chosen in the target path dialog.
 */
class UpdateAskAgainListener extends SelectionAdapter {
    final TargetPathUpdateDialog dialog;

    UpdateAskAgainListener(TargetPathUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Only writes the dialog's fields, which the dialog reads itself.
        dialog.selectedChoice = TargetPathUpdatePolicy.ASK_NEXT_TIME;
        dialog.askAgain = true;
    }
}
