/*
 * Edits a weekly schedule, and sits at index 3 of the recurrence combo. buildSchedule writes the
 * checked weekdays into the cron's day-of-week field with day-of-month "*", and fill reads them
 * back. Time, start date and end condition go through the base class helpers.
 */
package app.schedule.dialog;

import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;

import t3.schedule.CronSpec;
import t3.schedule.EndCondition;
import t3.schedule.Recurrence;
import t3.schedule.RecurringSchedule;
import t3.schedule.Schedule;

/** On chosen weekdays at a time. */
class WeeklyPanelData extends PanelData {

    private final DateTime timeField;
    private final WeekdayPicker weekdays;
    private final DateTime datePicker;
    private final EndCondition end;

    WeeklyPanelData(TaskScheduleDialog dialog, DateTime timeField, WeekdayPicker weekdays, DateTime datePicker, EndCondition end,
                    Label timePlaceholder, Label summary) {
        super(dialog, 3, summary);
        this.timeField = timeField;
        this.weekdays = weekdays;
        this.datePicker = datePicker;
        this.end = end;
        timePlaceholder.setText(zoneHint());
    }

    @Override
    Schedule buildSchedule() {
        // Day-of-month stays "*", so only the weekday list restricts which days run.
        return atTime(Recurrence.WEEKLY, timeField, datePicker, end, "*", CronSpec.list(weekdays.getSelectedDays()));
    }

    @Override
    void fill(Schedule schedule) {
        RecurringSchedule recurring = (RecurringSchedule) schedule;
        dialog.populateFromSchedule(recurring, datePicker, timeField, end);
        // loadTime runs after populateFromSchedule, so the cron's first hour and minute are the
        // last values written to the time field.
        loadTime(timeField, recurring);
        // A "*" day-of-week checks no weekday; "1,5" checks days 1 and 5.
        weekdays.setSelectedDays(days(recurring.getCron().getDayOfWeek(), 7));
    }
}
