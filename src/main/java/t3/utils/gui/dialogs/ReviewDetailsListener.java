/*
 * Toggles the crash dialog's log area. A null or disposed logComposite counts as hidden, so the
 * dialog is asked to create the area; otherwise the area is disposed and the layout is refreshed.
 * The button label follows the new state.
 */
package t3.utils.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * The crash report dialog's Review Details button: shows the crash log, or hides it again.
 */
class ReviewDetailsListener extends SelectionAdapter {
    final CrashReportDialog dialog;
    final Button button;

    ReviewDetailsListener(CrashReportDialog dialog, Button button) {
        this.dialog = dialog;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        if (dialog.logComposite == null || dialog.logComposite.isDisposed()) {
            dialog.createLogArea();
            button.setText("Hide Details");
        } else {
            dialog.logComposite.dispose();
            // Clearing the field sends the next click down the create path.
            dialog.logComposite = null;
            button.setText("Review Details");
            dialog.refreshLayout();
        }
    }
}
