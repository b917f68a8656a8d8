package t3.utils.gui.network;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

/**
 * How long Collection History items are kept, stored as "amount unit" (for example "7 DAY").
 */
public class RetentionPeriod
{
    private final int amount;
    private final RetentionUnit unit;

    public RetentionPeriod(int amount, RetentionUnit unit)
    {
        this.amount = amount;
        this.unit = unit;
    }

    public int getAmount()
    {
        return amount;
    }

    public RetentionUnit getUnit()
    {
        return unit;
    }

    /** The moment before which items are older than this period, counted back from now. */
    public Instant cutoff(Instant now)
    {
        // Subtracted from the date-time in the system time zone, so the cutoff follows that zone's
        // calendar.
        return ZonedDateTime.ofInstant(now, ZoneId.systemDefault()).minus(unit.toPeriod(amount)).toInstant();
    }

    public static String serialize(RetentionPeriod period)
    {
        // e.g. amount 7 with DAY gives "7 DAY", which parse reads back.
        return period.amount + " " + period.unit.name();
    }

    /** Null when the text is null or not of the stored form. */
    public static RetentionPeriod parse(String text)
    {
        if (text == null) return null;
        // Any run of whitespace separates the parts, and outer spaces are dropped, so " 7   DAY "
        // parses.
        String[] parts = text.trim().split("\\s+");
        if (parts.length != 2) return null;
        try
        {
            // Zero and negative amounts are accepted; only text that is not an integer gives null.
            int amount = Integer.parseInt(parts[0]);
            return RetentionUnit.fromString(parts[1]).map(u -> new RetentionPeriod(amount, u)).orElse(null);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    public static boolean isDay(String label)
    {
        // An unknown label gives false.
        return RetentionUnit.fromString(label).orElse(null) == RetentionUnit.DAY;
    }

    public static boolean isMonth(String label)
    {
        return RetentionUnit.fromString(label).orElse(null) == RetentionUnit.MONTH;
    }
}
