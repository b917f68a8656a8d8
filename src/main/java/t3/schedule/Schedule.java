package t3.schedule;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * When a task runs. Times are kept in the zone the schedule was made in.
 */
public abstract class Schedule {

    /**
     * These patterns are used for the start and end in describe().
     */
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

    private final ZoneId zone;

    protected Schedule(ZoneId zone) {
        this.zone = zone;
    }

    public ZoneId getZone() {
        return zone;
    }

    /** The rest of "The selected task will run once/every ..."; blank while the schedule is incomplete. */
    public abstract String describe();

    /** A one-line text for lists. */
    public abstract String toDisplayString();

    /** The first run strictly after the given moment, or null when the schedule has no more runs. */
    public abstract ZonedDateTime nextRun(ZonedDateTime after);

    /**
     * Each search starts from the run found before it, and the loop stops early at the first null.
     * A count of 0 or less gives an empty list.
     */
    public List<ZonedDateTime> nextRuns(ZonedDateTime after, int count) {
        List<ZonedDateTime> runs = new ArrayList<>();
        ZonedDateTime next = after;
        while (runs.size() < count && (next = nextRun(next)) != null) {
            runs.add(next);
        }
        return runs;
    }
}
