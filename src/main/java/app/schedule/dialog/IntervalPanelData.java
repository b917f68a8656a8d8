/*
 * The pane for a plain every-N schedule. buildSchedule converts the interval text and unit to
 * minutes and pairs them with a zoned start and end taken from the start date, start time and end
 * condition. fill reverses this from a saved RecurringSchedule.
 */
package app.schedule.dialog;

import java.time.ZonedDateTime;

import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.schedule.CronSpec;
import t3.schedule.EndCondition;
import t3.schedule.Recurrence;
import t3.schedule.RecurringSchedule;
import t3.schedule.Schedule;
import t3.schedule.StartTimeSpec;

/** Every N minutes or hours from the start. */
class IntervalPanelData extends PanelData {

    private final Text interval;
    private final Combo unit;
    private final StartTimeSpec start;
    private final EndCondition end;

    IntervalPanelData(TaskScheduleDialog dialog, Text interval, Combo unit, StartTimeSpec start, EndCondition end, Label summary) {
        super(dialog, 2, summary);
        this.interval = interval;
        this.unit = unit;
        this.start = start;
        this.end = end;
        start.getLabel().setText(zoneHint());
        // The end condition's On label may be absent, so it gets the zone hint only when it
        // exists.
        if (end.getOnLabel() != null) {
            end.getOnLabel().setText(zoneHint());
        }
    }

    @Override
    Schedule buildSchedule() {
        int minutes = intervalMinutes(interval.getText(), unit.getSelectionIndex());
        Pair<ZonedDateTime, ZonedDateTime> range = dialog.toZonedRange(start.getDate(), start.getTime(), end);
        // All five cron fields are wildcards and no daily window is given (both nulls), so runs
        // follow the interval alone.
        return new RecurringSchedule(dialog.schedule.getZone(), Recurrence.EVERY, new CronSpec("*", "*", "*", "*", "*"),
                range.getLeft(), range.getRight()).withInterval(minutes, null, null);
    }

    @Override
    void fill(Schedule schedule) {
        RecurringSchedule recurring = (RecurringSchedule) schedule;
        dialog.populateFromSchedule(recurring, start.getDate(), start.getTime(), end);
        int minutes = recurring.getIntervalMinutes();
        // The unit is chosen the same way as in the custom pane: 180 minutes shows as 3 hours, and
        // 45 shows as 45 minutes.
        boolean hours = minutes % 60 == 0 && minutes <= 24 * 60;
        unit.select(hours ? 1 : 0);
        interval.setText(String.valueOf(hours ? minutes / 60 : minutes));
    }
}
