/*
 * Edits a monthly schedule, and sits at index 4 of the recurrence combo. buildSchedule turns the
 * time field, the checked month days, the start date and the end condition into a recurring
 * schedule. Its cron lists the days in the day-of-month field and leaves day-of-week as "*". fill
 * does the reverse, reading the days back from that field.
 */
package app.schedule.dialog;

import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;

import t3.schedule.CronSpec;
import t3.schedule.EndCondition;
import t3.schedule.Recurrence;
import t3.schedule.RecurringSchedule;
import t3.schedule.Schedule;

/** On chosen days of the month at a time. */
class MonthlyPanelData extends PanelData {

    private final DateTime timeField;
    private final MonthDayPicker monthDays;
    private final DateTime datePicker;
    private final EndCondition end;

    MonthlyPanelData(TaskScheduleDialog dialog, DateTime timeField, MonthDayPicker monthDays, DateTime datePicker, EndCondition end,
                     Label timePlaceholder, Label summary) {
        super(dialog, 4, summary);
        this.timeField = timeField;
        this.monthDays = monthDays;
        this.datePicker = datePicker;
        this.end = end;
        // The zone hint beside the time field is set once, at construction, from the dialog
        // schedule's zone.
        timePlaceholder.setText(zoneHint());
    }

    @Override
    Schedule buildSchedule() {
        return atTime(Recurrence.MONTHLY, timeField, datePicker, end, CronSpec.list(monthDays.getSelectedDays()), "*");
    }

    @Override
    void fill(Schedule schedule) {
        RecurringSchedule recurring = (RecurringSchedule) schedule;
        dialog.populateFromSchedule(recurring, datePicker, timeField, end);
        // loadTime runs after populateFromSchedule, so the cron's first hour and minute are the
        // last values written to the time field.
        loadTime(timeField, recurring);
        // A "*" field checks no day; a field such as "1,15" checks days 1 and 15.
        monthDays.setSelectedDays(days(recurring.getCron().getDayOfMonth(), 31));
    }
}
