package t3.utils.task.model;

import java.time.ZonedDateTime;
import java.util.UUID;

import com.thoughtworks.xstream.XStream;

import t3.schedule.Schedule;

/**
 * A saved task: the state of a task tab (its tab data), and the schedule it runs on, if any.
 * Running it opens the tab data again, as the tab's own run path does.
 */
public class TaskDefinition {

    /**
     * The id is set only in the constructor and has no setter, so it stays fixed for the life of
     * the object.
     */
    private final UUID id;
    private String name;
    private Object tabData;
    private Schedule schedule;
    private ZonedDateTime lastRun;
    private ZonedDateTime scheduledAt;

    public TaskDefinition(String name, Object tabData) {
        this.id = UUID.randomUUID();
        this.name = name;
        this.tabData = tabData;
    }

    public static void configureXStream(XStream xStream) {
        xStream.alias("task", TaskDefinition.class);
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getTabData() {
        return tabData;
    }

    public void setTabData(Object tabData) {
        this.tabData = tabData;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    /** Sets the schedule; runs count from now on, so a run due before this moment is not made up. */
    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
        // The time is taken even when the schedule is null, so clearing and then setting a
        // schedule counts from the second call.
        this.scheduledAt = ZonedDateTime.now();
    }

    public ZonedDateTime getLastRun() {
        return lastRun;
    }

    public void setLastRun(ZonedDateTime lastRun) {
        this.lastRun = lastRun;
    }

    /** The next run after the later of the last run and the moment it was scheduled; null when unscheduled or finished. */
    public ZonedDateTime getNextRun() {
        // Counting starts at the later of the two times. Example: last run at 09:00 and
        // rescheduled at 10:00 gives 10:00; last run at 11:00 gives 11:00.
        ZonedDateTime from = lastRun == null || (scheduledAt != null && scheduledAt.isAfter(lastRun)) ? scheduledAt : lastRun;
        return schedule == null ? null : schedule.nextRun(from);
    }

    public boolean isDue(ZonedDateTime now) {
        ZonedDateTime next = getNextRun();
        // A run due exactly at now counts as due.
        return next != null && !next.isAfter(now);
    }
}
