/*
 * A schedule with a single run at a fixed local date and time, resolved in the schedule's zone
 * only when the next run is asked for.
 */
package t3.schedule;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/** A task that runs once, at a local date and time of its zone. */
public class OneTimeSchedule extends Schedule {

    private final LocalDateTime localStart;

    public OneTimeSchedule(ZoneId zone, int year, int month, int day, int hour, int minute) {
        super(zone);
        // LocalDateTime.of throws for an invalid date, such as month 13 or February 30.
        this.localStart = LocalDateTime.of(year, month, day, hour, minute);
    }

    public LocalDateTime getLocalStart() {
        return localStart;
    }

    @Override
    public String describe() {
        return "on " + localStart.format(DATE_TIME) + " (" + getZone().getId() + ").";
    }

    @Override
    public String toDisplayString() {
        return "Once at " + localStart.format(DATE_TIME);
    }

    @Override
    public ZonedDateTime nextRun(ZonedDateTime after) {
        ZonedDateTime start = localStart.atZone(getZone());
        // A start equal to or before the asked time gives null, so the task has no further run.
        return start.isAfter(after) ? start : null;
    }
}
