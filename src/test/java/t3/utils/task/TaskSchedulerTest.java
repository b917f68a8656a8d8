/*
 * Checks scheduled tasks. A saved daily schedule survives reload, runs once when due and moves its
 * next run a day forward. A new schedule does not count a run missed before it existed as due.
 * Saving over an unreadable tasks file keeps the old content in a .bak copy. TaskStore reads and
 * writes the XML file, and TaskScheduler.runDue runs the due tasks through its callback and
 * returns how many it ran.
 */
package t3.utils.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.schedule.CronSpec;
import t3.schedule.Recurrence;
import t3.schedule.RecurringSchedule;
import t3.utils.task.model.TaskDefinition;

class TaskSchedulerTest {

    @Test
    void savedScheduleRunsOnceWhenDue(@TempDir Path dir) {
        ZoneId zone = ZoneId.systemDefault();
        // Tomorrow at 14:00 with zero seconds and nanos, so it matches the schedule and compares
        // equal after a round trip through the file.
        ZonedDateTime start = ZonedDateTime.now(zone).plusDays(1).withHour(14).withMinute(0).withSecond(0).withNano(0);
        TaskDefinition task = new TaskDefinition("Merge orders", "tab data");
        // The spec's first two values, 0 and 14, agree with the start time.
        task.setSchedule(new RecurringSchedule(zone, Recurrence.DAILY, new CronSpec("0", "14", "*", "*", "*"), start, null));
        new TaskStore(dir.resolve("tasks.xml")).save(task);

        TaskStore reloaded = new TaskStore(dir.resolve("tasks.xml"));
        assertEquals(start, reloaded.getTasks().get(0).getNextRun());
        List<TaskDefinition> ran = new ArrayList<>();
        TaskScheduler scheduler = new TaskScheduler(reloaded, ran::add);
        // One minute before start nothing runs, and one minute after, the task runs once. A minute
        // later nothing runs, because the run moved the next run to the following day; that new
        // time is also written to the file.
        assertEquals(0, scheduler.runDue(start.minusMinutes(1)));
        assertEquals(1, scheduler.runDue(start.plusMinutes(1)));
        assertEquals(0, scheduler.runDue(start.plusMinutes(2)));
        assertEquals(start.plusDays(1), new TaskStore(dir.resolve("tasks.xml")).getTasks().get(0).getNextRun());
    }

    @Test
    void newScheduleDoesNotMakeUpARunMissedBeforeIt() {
        ZoneId zone = ZoneId.systemDefault();
        TaskDefinition task = new TaskDefinition("Merge orders", "tab data");
        // The last run was two days before, and the hourly schedule has no start time. The test
        // expects the task not to be due, so the runs missed before the schedule existed are not
        // made up.
        task.setLastRun(ZonedDateTime.now(zone).minusDays(2));
        task.setSchedule(new RecurringSchedule(zone, Recurrence.DAILY, new CronSpec("0", "*", "*", "*", "*"), null, null));
        assertFalse(task.isDue(ZonedDateTime.now(zone)));
    }

    @Test
    void unreadableTasksFileIsKeptWhenATaskIsSaved(@TempDir Path dir) throws Exception {
        // Truncated XML that the store cannot parse.
        Files.writeString(dir.resolve("tasks.xml"), "<list><task>");
        new TaskStore(dir.resolve("tasks.xml")).save(new TaskDefinition("Merge orders", "tab data"));
        // Saving must keep the unreadable content, unchanged, in tasks.xml.bak rather than lose
        // it.
        assertEquals("<list><task>", Files.readString(dir.resolve("tasks.xml.bak")));
    }
}
