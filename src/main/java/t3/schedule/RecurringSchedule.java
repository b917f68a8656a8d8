/*
 * Computes next run times and English descriptions for repeating schedules. nextRun takes one of
 * two paths: a plain interval with no window and no day restriction steps arithmetically from the
 * start; every other case walks forward day by day, asks the CronSpec whether each day matches,
 * and takes firstRunOn's earliest run on that day. The interval and window are set after
 * construction through withInterval, which changes this instance and returns it. describe and
 * toDisplayString build their text from the same fields through days, times, interval and clock.
 */
package t3.schedule;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * A schedule that repeats: at the cron's hours and minutes on the days it matches, or every N
 * minutes (from the start, or inside a daily time window on the matching days), between a start and
 * an optional end.
 */
public class RecurringSchedule extends Schedule {

    /**
     * Caps the day walk at about five years, so a cron whose days never come, for example day of
     * month "31", month "2" and an empty day of week, gives null and does not loop forever.
     */
    private static final int MAX_DAYS = 5 * 366;

    private final Recurrence recurrence;
    private final CronSpec cron;
    private final ZonedDateTime startDateTime;
    private final ZonedDateTime endDateTime;
    /** Minutes between runs; 0 when the runs are at the cron's times. */
    private int intervalMinutes;
    /** Minutes of the day; null when the interval runs are not limited to a window. */
    private Integer windowStart;
    private Integer windowEnd;

    public RecurringSchedule(ZoneId zone, Recurrence recurrence, CronSpec cron, ZonedDateTime startDateTime, ZonedDateTime endDateTime) {
        super(zone);
        this.recurrence = recurrence;
        this.cron = cron;
        this.startDateTime = startDateTime;
        this.endDateTime = endDateTime;
    }

    /** Runs every {@code minutes}; with a window only between its two minutes of the day. */
    public RecurringSchedule withInterval(int minutes, Integer windowStart, Integer windowEnd) {
        // Zero stays reserved for runs at the cron's times, so only positive intervals are
        // accepted here.
        if (minutes <= 0) {
            throw new IllegalArgumentException("The time interval must be at least 1 minute");
        }
        this.intervalMinutes = minutes;
        this.windowStart = windowStart;
        this.windowEnd = windowEnd;
        return this;
    }

    public Recurrence getRecurrence() {
        return recurrence;
    }

    public CronSpec getCron() {
        return cron;
    }

    public ZonedDateTime getStartDateTime() {
        return startDateTime;
    }

    public ZonedDateTime getEndDateTime() {
        return endDateTime;
    }

    public int getIntervalMinutes() {
        return intervalMinutes;
    }

    public Integer getWindowStart() {
        return windowStart;
    }

    public Integer getWindowEnd() {
        return windowEnd;
    }

    public boolean isTimeWindowEnabled() {
        // A window applies only to interval runs that have both ends set.
        return intervalMinutes > 0 && windowStart != null && windowEnd != null;
    }

    public boolean isWithinWindow(Integer minuteOfDay) {
        // Both ends are inclusive; a null minuteOfDay with an enabled window throws when it is
        // unboxed.
        return isTimeWindowEnabled() && minuteOfDay >= windowStart && minuteOfDay <= windowEnd;
    }

    public boolean isStartBeforeEnd() {
        // A missing start or end passes; equal start and end fail.
        return startDateTime == null || endDateTime == null || startDateTime.isBefore(endDateTime);
    }

    @Override
    public ZonedDateTime nextRun(ZonedDateTime after) {
        // A cron that can never match a day has no run at all.
        if (cron.hasNoDays()) {
            return null;
        }
        // Works in the schedule's zone, so day boundaries and cron hours are local to it.
        ZonedDateTime from = after.withZoneSameInstant(getZone());
        ZonedDateTime next = null;
        // Fast path: runs fall at start + k * interval. Example: a start at 10:00, interval 15 and
        // asked time 10:40 give 40 / 15 + 1 = 3 steps, so the next run is 10:45; an asked time of
        // 10:30 also gives 10:45. The month field is not consulted on this path.
        if (intervalMinutes > 0 && startDateTime != null && !isTimeWindowEnabled() && "*".equals(cron.getDayOfMonth()) && "*".equals(cron.getDayOfWeek())) {
            next = startDateTime;
            if (!next.isAfter(from)) {
                long steps = Duration.between(startDateTime, from).toMinutes() / intervalMinutes + 1;
                next = startDateTime.plusMinutes(steps * intervalMinutes);
            }
        } else {
            // The walk starts on the start's date while the start is still ahead, otherwise on the
            // date of the asked time.
            LocalDate day = (startDateTime != null && startDateTime.isAfter(from) ? startDateTime : from).toLocalDate();
            for (int i = 0; i < MAX_DAYS && next == null; i++, day = day.plusDays(1)) {
                if (cron.matchesDay(day)) {
                    // A matching day can still give null when all of its times have passed; the
                    // walk then goes on to the next day.
                    next = firstRunOn(day, from);
                }
            }
        }
        // A run after the end is dropped; a run exactly at the end is kept.
        return next == null || (endDateTime != null && next.isAfter(endDateTime)) ? null : next;
    }

    private ZonedDateTime firstRunOn(LocalDate day, ZonedDateTime after) {
        TreeSet<Integer> minutes = new TreeSet<>();
        if (intervalMinutes > 0) {
            // Without a window, interval runs start again each day at midnight: every 90 minutes
            // gives 00:00, 01:30 and so on up to 22:30, because 1440 is past 1439.
            int first = isTimeWindowEnabled() ? windowStart : 0;
            int last = isTimeWindowEnabled() ? windowEnd : 24 * 60 - 1;
            for (int m = first; m <= last; m += intervalMinutes) {
                minutes.add(m);
            }
        } else {
            // Every hour and minute pair of the cron counts: hour "9,17" and minute "0,30" give
            // 09:00, 09:30, 17:00 and 17:30.
            for (int h : CronSpec.values(cron.getHour(), 0, 23)) {
                for (int m : CronSpec.values(cron.getMinute(), 0, 59)) {
                    minutes.add(h * 60 + m);
                }
            }
        }
        for (int m : minutes) {
            // The sorted set is walked in order, so this returns the earliest run that is strictly
            // after the asked time and not before the start.
            ZonedDateTime run = day.atStartOfDay(getZone()).withHour(m / 60).withMinute(m % 60);
            if (run.isAfter(after) && (startDateTime == null || !run.isBefore(startDateTime))) {
                return run;
            }
        }
        return null;
    }

    @Override
    public String describe() {
        // A schedule that can never run gets no text.
        if (cron.hasNoDays()) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        if (intervalMinutes > 0) {
            text.append(interval());
            if (isTimeWindowEnabled()) {
                text.append(" between ").append(clock(windowStart)).append(" and ").append(clock(windowEnd));
            }
            String days = days();
            if (!days.isEmpty()) {
                text.append(" on ").append(days);
            }
        } else {
            String days = days();
            // Day-of-month text begins with "day" and reads as monthly, while weekday names read
            // as weekly, for example "week on Monday, Friday at 09:00".
            text.append(days.isEmpty() ? "day" : days.startsWith("day") ? "month on " + days : "week on " + days);
            text.append(" at ").append(times());
        }
        if (startDateTime != null) {
            text.append(", starting ").append(startDateTime.format(DATE_TIME));
        }
        if (endDateTime != null) {
            text.append(" until ").append(endDateTime.format(DATE_TIME));
        }
        return text.append(" (").append(getZone().getId()).append(").").toString();
    }

    @Override
    public String toDisplayString() {
        String days = days();
        // Example: interval 120 with window 480 to 1080 gives "Every 2 hour(s) 08:00-18:00";
        // without a recurrence the label prefix is left out.
        String when = intervalMinutes > 0 ? "Every " + interval() + (isTimeWindowEnabled() ? " " + clock(windowStart) + "-" + clock(windowEnd) : "")
                : "At " + times();
        return (recurrence != null ? recurrence.getDisplayValue() + ": " : "") + when + (days.isEmpty() ? "" : " on " + days);
    }

    private String interval() {
        // Whole hours print as hours: 120 gives "2 hour(s)", while 90 gives "90 minute(s)".
        return intervalMinutes % 60 == 0 ? intervalMinutes / 60 + " hour(s)" : intervalMinutes + " minute(s)";
    }

    /** The restricted days, e.g. "day 1, 15 of the month or Monday, Friday"; empty for every day. */
    private String days() {
        // A blank day field yields empty text just as "*" does: day of month is checked directly,
        // and a blank day of week gives an empty value set.
        String dom = "*".equals(cron.getDayOfMonth()) || cron.getDayOfMonth().isBlank() ? "" : "day " + CronSpec.values(cron.getDayOfMonth(), 1, 31)
                .stream().map(String::valueOf).collect(Collectors.joining(", "));
        String dow = "*".equals(cron.getDayOfWeek()) ? "" : CronSpec.values(cron.getDayOfWeek(), 1, 7).stream()
                .map(d -> DayOfWeek.of(d).getDisplayName(TextStyle.FULL, Locale.ENGLISH)).collect(Collectors.joining(", "));
        // When both day fields are restricted, "or" joins them, which matches the either-field
        // rule of CronSpec.matchesDay.
        if (!dom.isEmpty() && !dow.isEmpty()) {
            return dom + " of the month or " + dow;
        }
        return dom.isEmpty() ? dow : dom;
    }

    private String times() {
        // Lists every hour and minute pair in ascending order, for example "09:00, 09:30".
        return CronSpec.values(cron.getHour(), 0, 23).stream()
                .flatMap(h -> CronSpec.values(cron.getMinute(), 0, 59).stream().map(m -> clock(h * 60 + m)))
                .collect(Collectors.joining(", "));
    }

    private static String clock(int minuteOfDay) {
        // Converts a minute of the day to HH:mm: 545 gives 9 hours and 5 minutes, so "09:05".
        return String.format("%02d:%02d", minuteOfDay / 60, minuteOfDay % 60);
    }
}
