/*
 * Reads and writes the custom recurrence pane of the schedule dialog. buildSchedule turns the
 * selected month days and weekdays into cron lists. It then either asks atTime for a run at the
 * chosen time, or builds a RecurringSchedule that repeats every N minutes inside a daily window.
 * fill does the reverse from a saved RecurringSchedule: it sets the radios, fields and enable
 * states, and then runs modeSwitch to show the matching pane.
 */
package app.schedule.dialog;

import java.time.ZonedDateTime;

import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.schedule.CronSpec;
import t3.schedule.EndCondition;
import t3.schedule.Recurrence;
import t3.schedule.RecurringSchedule;
import t3.schedule.Schedule;

/**
 * Chosen days of the month and/or of the week, either at a time or every N minutes/hours inside a
 * daily time window.
 */
class CustomPanelData extends PanelData {

    private final DateTime timeField;
    private final MonthDayPicker monthDays;
    private final WeekdayPicker weekdays;
    private final Button every;
    private final Text interval;
    private final Combo unit;
    private final DateTime rangeStart;
    private final DateTime rangeEnd;
    private final DateTime datePicker;
    private final Button specificTime;
    private final EndCondition end;
    private final Runnable modeSwitch;

    CustomPanelData(TaskScheduleDialog dialog, DateTime timeField, MonthDayPicker monthDays, WeekdayPicker weekdays, Button every,
                    Text interval, Combo unit, DateTime rangeStart, DateTime rangeEnd, DateTime datePicker, Button specificTime,
                    EndCondition end, Runnable modeSwitch, Label spacer, Label rangeSpacer, Label summary) {
        super(dialog, 5, summary);
        this.timeField = timeField;
        this.monthDays = monthDays;
        this.weekdays = weekdays;
        this.every = every;
        this.interval = interval;
        this.unit = unit;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.datePicker = datePicker;
        this.specificTime = specificTime;
        this.end = end;
        this.modeSwitch = modeSwitch;
        spacer.setText(zoneHint());
        rangeSpacer.setText(zoneHint());
        // Shows the pane of the run mode selected at first (else the stack shows none until a mode is clicked).
        modeSwitch.run();
    }

    @Override
    Schedule buildSchedule() {
        // Each picker returns its days in ascending order, because DayPicker collects them in a
        // TreeSet.
        String dom = CronSpec.list(monthDays.getSelectedDays());
        String dow = CronSpec.list(weekdays.getSelectedDays());
        if (!every.getSelection()) {
            return atTime(Recurrence.CUSTOM, timeField, datePicker, end, dom, dow);
        }
        int minutes = intervalMinutes(interval.getText(), unit.getSelectionIndex());
        // No time field is passed to toZonedRange, matching the null given to populateFromSchedule
        // in fill.
        Pair<ZonedDateTime, ZonedDateTime> range = dialog.toZonedRange(datePicker, null, end);
        // The cron leaves minute, hour and month open and restricts only the day of month and the
        // weekday. The window bounds are minutes since midnight, so 08:30 to 17:00 gives 510 and
        // 1020.
        return new RecurringSchedule(dialog.schedule.getZone(), Recurrence.CUSTOM, new CronSpec("*", "*", dom, "*", dow),
                range.getLeft(), range.getRight())
                .withInterval(minutes, rangeStart.getHours() * 60 + rangeStart.getMinutes(), rangeEnd.getHours() * 60 + rangeEnd.getMinutes());
    }

    @Override
    void fill(Schedule schedule) {
        RecurringSchedule recurring = (RecurringSchedule) schedule;
        dialog.populateFromSchedule(recurring, datePicker, null, end);
        monthDays.setSelectedDays(days(recurring.getCron().getDayOfMonth(), 31));
        weekdays.setSelectedDays(days(recurring.getCron().getDayOfWeek(), 7));
        // A positive stored interval means Every mode; zero or less restores specific-time mode.
        boolean intervalMode = recurring.getIntervalMinutes() > 0;
        every.setSelection(intervalMode);
        specificTime.setSelection(!intervalMode);
        if (intervalMode) {
            int minutes = recurring.getIntervalMinutes();
            // Whole hours up to a day show as hours (unit index 1), anything else as minutes. For
            // example, 120 shows as 2 hours, 90 as 90 minutes, and 1500 (25 hours) stays 1500
            // minutes.
            boolean hours = minutes % 60 == 0 && minutes <= 24 * 60;
            unit.select(hours ? 1 : 0);
            interval.setText(String.valueOf(hours ? minutes / 60 : minutes));
            // Without a stored window, the range pickers keep their current values.
            if (recurring.isTimeWindowEnabled()) {
                // Splits minutes since midnight back into hours and minutes, so 510 becomes 8:30.
                rangeStart.setTime(recurring.getWindowStart() / 60, recurring.getWindowStart() % 60, 0);
                rangeEnd.setTime(recurring.getWindowEnd() / 60, recurring.getWindowEnd() % 60, 0);
            }
        } else {
            loadTime(timeField, recurring);
        }
        // The enable states are set here by hand because setSelection on the radios fires no
        // selection event, so CustomModeListener does not run.
        timeField.setEnabled(!intervalMode);
        interval.setEnabled(intervalMode);
        unit.setEnabled(intervalMode);
        rangeStart.setEnabled(intervalMode);
        rangeEnd.setEnabled(intervalMode);
        modeSwitch.run();
    }
}
