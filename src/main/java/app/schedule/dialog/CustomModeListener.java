/*
 * Handles selection of the specific-time radio in the custom pane. It enables the start-time field
 * and disables the interval, its unit and the daily window pickers. It then runs the mode switch
 * and rebuilds the summary.
 */
package app.schedule.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Text;

/** "At specific time": the start time is used, the interval and its window are not. */
class CustomModeListener extends SelectionAdapter {

    private final TaskScheduleDialog dialog;
    private final Button specificTime;
    private final DateTime startTime;
    private final Button every;
    private final Text interval;
    private final Combo unit;
    private final DateTime rangeStart;
    private final DateTime rangeEnd;
    private final Runnable modeSwitch;

    CustomModeListener(TaskScheduleDialog dialog, Button specificTime, DateTime startTime, Button every, Text interval, Combo unit,
                       DateTime rangeStart, DateTime rangeEnd, Runnable modeSwitch) {
        this.dialog = dialog;
        this.specificTime = specificTime;
        this.startTime = startTime;
        this.every = every;
        this.interval = interval;
        this.unit = unit;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.modeSwitch = modeSwitch;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Radio buttons also fire a selection event when they lose the selection, so this returns
        // early unless the radio is now on.
        if (!specificTime.getSelection()) {
            return;
        }
        startTime.setEnabled(true);
        interval.setEnabled(false);
        unit.setEnabled(false);
        rangeStart.setEnabled(false);
        rangeEnd.setEnabled(false);
        // The mode switch runs after the enable states are set, so the pane it shows matches them.
        // The summary is rebuilt last, from the new mode.
        modeSwitch.run();
        dialog.refreshSummary();
    }
}
