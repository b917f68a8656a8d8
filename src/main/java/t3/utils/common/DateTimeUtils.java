package t3.utils.common;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Date and time text helpers.
 */
public final class DateTimeUtils {
    // ISO-8601 with an offset written as Z, +01:00 or +0100
    private static final DateTimeFormatter ISO_WITH_OFFSET =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm[:ss][.SSSSSSSSS][.SSSSSS][.SSS][XXX][XX]");

    private DateTimeUtils() {
    }

    /** The instant an ISO-8601 date-time with an offset stands for, or null when the text is not one. */
    public static Instant parseInstant(String text) {
        try {
            // Seconds are optional, and fractions may have 9, 6 or 3 digits. An offset is
            // required, so text without one gives null. Surrounding whitespace is ignored.
            return OffsetDateTime.parse(text.trim(), ISO_WITH_OFFSET).toInstant();
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
