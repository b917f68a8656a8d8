package t3.schedule;

import java.time.LocalDate;
import java.util.Collection;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * The five fields of a cron line (minute, hour, day of month, month, day of week 1=Monday..7),
 * each "*", a number or a comma list. As in cron, a day matches either restricted day field when
 * both are restricted.
 */
public class CronSpec {

    private final String minute;
    private final String hour;
    private final String dayOfMonth;
    private final String month;
    private final String dayOfWeek;

    public CronSpec(String minute, String hour, String dayOfMonth, String month, String dayOfWeek) {
        this.minute = minute;
        this.hour = hour;
        this.dayOfMonth = dayOfMonth;
        this.month = month;
        this.dayOfWeek = dayOfWeek;
    }

    public static String list(Collection<Integer> values) {
        // Sorted and deduplicated, e.g. [5, 1, 5] gives "1,5". An empty collection gives "", a
        // field with no values.
        return values.isEmpty() ? "" : new TreeSet<>(values).stream().map(String::valueOf).collect(Collectors.joining(","));
    }

    public String getMinute() {
        return minute;
    }

    public String getHour() {
        return hour;
    }

    public String getDayOfMonth() {
        return dayOfMonth;
    }

    public String getMonth() {
        return month;
    }

    public String getDayOfWeek() {
        return dayOfWeek;
    }

    /** The values of a field; "*" gives every value from min to max. */
    static TreeSet<Integer> values(String field, int min, int max) {
        TreeSet<Integer> set = new TreeSet<>();
        if ("*".equals(field)) {
            for (int i = min; i <= max; i++) {
                set.add(i);
            }
        } else if (field != null && !field.isBlank()) {
            for (String part : field.split(",")) {
                set.add(Integer.parseInt(part.trim()));
            }
        }
        return set;
    }

    /** True when no day can ever match (a day field left empty). */
    public boolean hasNoDays() {
        boolean noDom = values(dayOfMonth, 1, 31).isEmpty();
        boolean noDow = values(dayOfWeek, 1, 7).isEmpty();
        // With a "*" day field both fields must match, so an empty other field leaves no day. With
        // both fields restricted either may match, so both must be empty.
        return "*".equals(dayOfMonth) || "*".equals(dayOfWeek) ? noDom || noDow : noDom && noDow;
    }

    public boolean matchesDay(LocalDate day) {
        if (!values(month, 1, 12).contains(day.getMonthValue())) {
            return false;
        }
        boolean domAll = "*".equals(dayOfMonth);
        boolean dowAll = "*".equals(dayOfWeek);
        boolean dom = values(dayOfMonth, 1, 31).contains(day.getDayOfMonth());
        boolean dow = values(dayOfWeek, 1, 7).contains(day.getDayOfWeek().getValue());
        // A "*" field holds every value, so the other field alone decides. With both restricted,
        // "1,15" and "1" match the 1st, the 15th and every Monday.
        if (domAll || dowAll) {
            return dom && dow;
        }
        return dom || dow;
    }

    @Override
    public String toString() {
        // Space-separated in cron order, e.g. "0 9 * * 1,5".
        return minute + " " + hour + " " + dayOfMonth + " " + month + " " + dayOfWeek;
    }
}
