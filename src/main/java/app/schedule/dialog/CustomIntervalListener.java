/*
 * A modify listener on the interval text that rebuilds the dialog's summary, but only while the
 * Every radio is selected.
 */
package app.schedule.dialog;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Text;

/** The custom panel's interval field: the summary follows while "Every" is chosen. */
class CustomIntervalListener implements ModifyListener {

    private final TaskScheduleDialog dialog;
    private final Button every;

    CustomIntervalListener(TaskScheduleDialog dialog, Button every, Text interval, Combo unit) {
        this.dialog = dialog;
        this.every = every;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        // In specific-time mode the interval plays no part in the schedule, so edits to it leave
        // the summary alone.
        if (every.getSelection()) {
            dialog.refreshSummary();
        }
    }
}
