package t3.utils.export.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.export.TargetPathUpdatePolicy;

/**
 * "Don't update and ask again next time" chosen in the target path dialog.
 */
class SkipAskAgainListener extends SelectionAdapter {
    final TargetPathUpdateDialog dialog;

    SkipAskAgainListener(TargetPathUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Only writes the dialog's fields, which the dialog reads itself.
        dialog.selectedChoice = TargetPathUpdatePolicy.SKIP_ASK_NEXT_TIME;
        dialog.askAgain = true;
    }
}
