package app.schedule.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** A changed picker rebuilds the schedule and its summary. */
class EndTimeListener extends SelectionAdapter {

    private final TaskScheduleDialog dialog;

    EndTimeListener(TaskScheduleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The dialog rebuilds the schedule from all fields, so no picker value is read here.
        dialog.refreshSummary();
    }
}
