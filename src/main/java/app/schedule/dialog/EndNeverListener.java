package app.schedule.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.schedule.EndCondition;

/** Never / On: the end pickers follow the radios, and the summary is rebuilt. */
class EndNeverListener extends SelectionAdapter {

    private final TaskScheduleDialog dialog;
    private final EndCondition end;

    EndNeverListener(TaskScheduleDialog dialog, EndCondition end) {
        this.dialog = dialog;
        this.end = end;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Refresh the end pickers first, so the summary reads the new end state.
        end.refresh();
        dialog.refreshSummary();
    }
}
