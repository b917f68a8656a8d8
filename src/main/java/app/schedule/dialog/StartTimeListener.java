package app.schedule.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** A changed picker rebuilds the schedule and its summary. */
class StartTimeListener extends SelectionAdapter {

    private final TaskScheduleDialog dialog;

    StartTimeListener(TaskScheduleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Nothing is read from the event; the dialog rebuilds from the widgets' current values.
        dialog.refreshSummary();
    }
}
