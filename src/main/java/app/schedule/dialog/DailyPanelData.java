/*
 * The pane for a daily schedule. buildSchedule asks atTime for a DAILY run on every day, and fill
 * loads the start date, end condition and time from a RecurringSchedule.
 */
package app.schedule.dialog;

import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;

import t3.schedule.EndCondition;
import t3.schedule.Recurrence;
import t3.schedule.RecurringSchedule;
import t3.schedule.Schedule;

/** Every day at a time. */
class DailyPanelData extends PanelData {

    private final DateTime timeField;
    private final DateTime datePicker;
    private final EndCondition end;

    DailyPanelData(TaskScheduleDialog dialog, DateTime timeField, DateTime datePicker, EndCondition end, Label timePlaceholder, Label summary) {
        super(dialog, 1, summary);
        this.timeField = timeField;
        this.datePicker = datePicker;
        this.end = end;
        timePlaceholder.setText(zoneHint());
    }

    @Override
    Schedule buildSchedule() {
        // Both day fields are wildcards, so every day matches.
        return atTime(Recurrence.DAILY, timeField, datePicker, end, "*", "*");
    }

    @Override
    void fill(Schedule schedule) {
        RecurringSchedule recurring = (RecurringSchedule) schedule;
        // Unlike in the custom pane, the time field is also passed to populateFromSchedule, and
        // loadTime then sets it from the schedule.
        dialog.populateFromSchedule(recurring, datePicker, timeField, end);
        loadTime(timeField, recurring);
    }
}
