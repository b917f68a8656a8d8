package app.schedule.dialog;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Save has its own button id (3), so JFace never runs okPressed: a valid schedule closes the dialog
 * with OK here.
 */
class SaveSelectionListener extends SelectionAdapter {

    private final TaskScheduleDialog dialog;

    SaveSelectionListener(TaskScheduleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // An invalid schedule leaves the dialog open.
        if (dialog.isScheduleValid()) {
            // The return code is set before closing, so the opener sees OK.
            dialog.setReturnCode(Window.OK);
            dialog.close();
        }
    }
}
