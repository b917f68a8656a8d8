/*
 * Edits a one-time schedule. buildSchedule reads the start date and time pickers into a
 * OneTimeSchedule in the dialog schedule's zone, and fill sets those pickers from a schedule's
 * local start.
 */
package app.schedule.dialog;

import org.eclipse.swt.widgets.Label;

import t3.schedule.OneTimeSchedule;
import t3.schedule.Schedule;
import t3.schedule.StartTimeSpec;
import t3.utils.time.DateFormatter;

/** Once: the start date and time. */
class OncePanelData extends PanelData {

    private final StartTimeSpec start;

    OncePanelData(TaskScheduleDialog dialog, StartTimeSpec start, Label summary) {
        super(dialog, 0, summary);
        this.start = start;
        start.getLabel().setText(zoneHint());
    }

    @Override
    Schedule buildSchedule() {
        var date = DateFormatter.toLocal(start.getDate());
        return new OneTimeSchedule(dialog.schedule.getZone(), date.getYear(), date.getMonthValue(), date.getDayOfMonth(),
                start.getTime().getHours(), start.getTime().getMinutes());
    }

    @Override
    void fill(Schedule schedule) {
        var local = ((OneTimeSchedule) schedule).getLocalStart();
        // SWT DateTime months run 0 to 11 while java.time months run 1 to 12, so March (3) is set
        // as 2.
        start.getDate().setDate(local.getYear(), local.getMonthValue() - 1, local.getDayOfMonth());
        // Only hour and minute are kept; seconds are always set to 0.
        start.getTime().setTime(local.getHour(), local.getMinute(), 0);
    }
}
