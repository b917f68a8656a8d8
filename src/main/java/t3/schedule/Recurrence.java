package t3.schedule;

import com.thoughtworks.xstream.XStream;

/**
 * How often a task runs. The order is the order of the schedule editor's combo.
 */
public enum Recurrence {
    /**
     * Keep the constants in the same order as the entries of the editor combo.
     */
    ONCE("Once"),
    DAILY("Daily"),
    EVERY("Every"),
    WEEKLY("Weekly"),
    MONTHLY("Monthly"),
    CUSTOM("Custom");

    private final String displayValue;

    Recurrence(String displayValue) {
        this.displayValue = displayValue;
    }

    public String getDisplayValue() {
        return displayValue;
    }

    /** Short element names for the schedule types stored with the tasks. */
    public static void registerConverters(XStream xStream) {
        // Stored tasks use these names, so renaming one changes how tasks saved earlier are read.
        xStream.alias("recurrence", Recurrence.class);
        xStream.alias("oneTimeSchedule", OneTimeSchedule.class);
        xStream.alias("recurringSchedule", RecurringSchedule.class);
        xStream.alias("cron", CronSpec.class);
    }
}
