package t3.utils.time;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.eclipse.swt.widgets.DateTime;

/** Conversions between SWT date/time widgets and java.time. */
public class DateFormatter {

    /** The widget's date and time; SWT months run from 0 to 11. */
    public static LocalDateTime toLocal(DateTime widget) {
        // Seconds and smaller parts are left at zero.
        return LocalDateTime.of(widget.getYear(), widget.getMonth() + 1, widget.getDay(), widget.getHours(), widget.getMinutes());
    }

    public static ZonedDateTime toZoned(LocalDateTime dateTime, String zoneId) {
        // An unknown zone id throws a DateTimeException.
        return dateTime.atZone(ZoneId.of(zoneId));
    }

    private DateFormatter() {
    }

    /** The instant in the local time zone, e.g. "12 Dec 2026, 18:46:33". */
    public static String format(java.time.Instant instant) {
        // The month name follows the default locale, and the formatter is built on each call.
        return java.time.format.DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm:ss")
                .format(instant.atZone(java.time.ZoneId.systemDefault()));
    }
}
