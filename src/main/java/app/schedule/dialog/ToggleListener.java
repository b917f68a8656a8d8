/*
 * Puts the schedule editor into interval mode when the "every" button is selected. The start-time
 * field is disabled and the interval, unit and range fields are enabled. The mode runnable then
 * runs, and the summary is rebuilt.
 */
package app.schedule.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Text;

/** "Every": the interval and its window are used, the start time is not. */
class ToggleListener extends SelectionAdapter {

    private final TaskScheduleDialog dialog;
    private final Button every;
    private final Button specificTime;
    private final DateTime startTime;
    private final Text interval;
    private final Combo unit;
    private final DateTime rangeStart;
    private final DateTime rangeEnd;
    private final Runnable modeSwitch;

    ToggleListener(TaskScheduleDialog dialog, Button every, Button specificTime, DateTime startTime, Text interval, Combo unit,
                   DateTime rangeStart, DateTime rangeEnd, Runnable modeSwitch) {
        this.dialog = dialog;
        this.every = every;
        this.specificTime = specificTime;
        this.startTime = startTime;
        this.interval = interval;
        this.unit = unit;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.modeSwitch = modeSwitch;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Nothing happens unless "every" is selected after the event, so turning it off leaves
        // every widget's enabled state as it was.
        if (!every.getSelection()) {
            return;
        }
        startTime.setEnabled(false);
        interval.setEnabled(true);
        unit.setEnabled(true);
        rangeStart.setEnabled(true);
        rangeEnd.setEnabled(true);
        // modeSwitch runs after the enabled states are set and before refreshSummary, so the
        // summary is built in the switched mode.
        modeSwitch.run();
        dialog.refreshSummary();
    }
}
