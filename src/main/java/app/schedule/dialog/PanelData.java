package app.schedule.dialog;

import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.Locale;

import org.apache.commons.lang3.tuple.Pair;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;

import t3.schedule.CronSpec;
import t3.schedule.EndCondition;
import t3.schedule.Recurrence;
import t3.schedule.RecurringSchedule;
import t3.schedule.Schedule;

/**
 * The widgets of one recurrence panel, turned into a schedule and filled from one. The index is the
 * panel's place in the recurrence combo.
 */
abstract class PanelData {

    /**
     * It is package-visible so subclasses can reach the dialog's schedule and helpers.
     */
    final TaskScheduleDialog dialog;
    private final int index;
    private final Label summary;

    PanelData(TaskScheduleDialog dialog, int index, Label summary) {
        this.dialog = dialog;
        this.index = index;
        this.summary = summary;
    }

    /** Throws IllegalArgumentException while the inputs do not form a schedule yet. */
    abstract Schedule buildSchedule();

    /**
     * Sets the widgets from a schedule of this panel's kind. Subclasses cast the schedule without
     * checking it.
     */
    abstract void fill(Schedule schedule);

    final void load(Schedule schedule) {
        // Filling must come first, because selecting the panel refreshes the summary from these
        // widgets.
        fill(schedule);
        // selecting the panel shows it and refreshes the summary from its widgets
        dialog.panelSelector.accept(index);
    }

    void setSummary(String text) {
        // null clears the label. The parent is laid out again so the label can resize to the new
        // text.
        summary.setText(text == null ? "" : text);
        summary.getParent().layout();
    }

    /** The schedule zone's short name, shown dimmed beside a time field. */
    String zoneHint() {
        // This is recomputed on every call from the dialog's current zone, in the default locale.
        return dialog.schedule.getZone().getDisplayName(TextStyle.SHORT, Locale.getDefault());
    }

    /** A recurring schedule at the time field's time on the days of the cron's day fields. */
    RecurringSchedule atTime(Recurrence recurrence, DateTime timeField, DateTime datePicker, EndCondition end, String dayOfMonth, String dayOfWeek) {
        Pair<ZonedDateTime, ZonedDateTime> range = dialog.toZonedRange(datePicker, timeField, end);
        // The cron fields are minute, hour, day of month, month (always "*") and day of week. A
        // time of 9:05 gives minute "5" and hour "9".
        CronSpec cron = new CronSpec(String.valueOf(timeField.getMinutes()), String.valueOf(timeField.getHours()), dayOfMonth, "*", dayOfWeek);
        return new RecurringSchedule(dialog.schedule.getZone(), recurrence, cron, range.getLeft(), range.getRight());
    }

    /** Sets the time field from the cron's first hour and minute. */
    static void loadTime(DateTime timeField, RecurringSchedule schedule) {
        // Only the first entry of a list is used: an hour of "8,20" loads 8.
        String hour = schedule.getCron().getHour().split(",")[0];
        String minute = schedule.getCron().getMinute().split(",")[0];
        // A "*" hour or minute leaves the field unchanged.
        if (!"*".equals(hour) && !"*".equals(minute)) {
            timeField.setTime(Integer.parseInt(hour), Integer.parseInt(minute), 0);
        }
    }

    /**
     * Parses a comma list into sorted, unique days: "3, 1,3" gives {1, 3}. "*" and blank parts add
     * nothing.
     */
    static java.util.Set<Integer> days(String field, int max) {
        java.util.Set<Integer> days = new java.util.TreeSet<>();
        if (!"*".equals(field)) {
            for (String part : field.split(",")) {
                if (!part.isBlank()) {
                    // A part that is not a plain number throws NumberFormatException.
                    days.add(Integer.parseInt(part.trim()));
                }
            }
        }
        return days;
    }

    /** Minutes from an interval field and its unit combo (0 minutes, 1 hours). */
    static int intervalMinutes(String text, int unit) {
        // Missing input throws IllegalArgumentException, which is the failure buildSchedule
        // documents. The NumberFormatException from the parse below is also an
        // IllegalArgumentException.
        if (text == null || text.isBlank()) {
            throw new IllegalArgumentException("No time interval entered");
        }
        // Unit 1 multiplies by 60, so "2" in hours gives 120. Any other unit counts as minutes.
        return Integer.parseInt(text.trim()) * (unit == 1 ? 60 : 1);
    }
}
