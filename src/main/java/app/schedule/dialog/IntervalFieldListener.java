/*
 * A modify listener that rebuilds the dialog's summary on every edit of the interval text, with no
 * mode check, unlike the custom pane's CustomIntervalListener.
 */
package app.schedule.dialog;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/** The interval field rebuilds the summary. */
class IntervalFieldListener implements ModifyListener {

    private final TaskScheduleDialog dialog;

    IntervalFieldListener(TaskScheduleDialog dialog, Text interval) {
        this.dialog = dialog;
    }

    @Override
    public void modifyText(ModifyEvent e) {
        dialog.refreshSummary();
    }
}
