package t3.utils.gui.network;

import java.time.Period;
import java.util.Optional;

/**
 * Unit of a Collection History retention period.
 */
public enum RetentionUnit
{
    DAY("Days"), MONTH("Months");

    private final String value;

    RetentionUnit(String value)
    {
        this.value = value;
    }

    /** The combo label. */
    public String getValue()
    {
        return value;
    }

    Period toPeriod(int amount)
    {
        // Every unit other than DAY counts months, so MONTH with 3 gives P3M.
        return this == DAY ? Period.ofDays(amount) : Period.ofMonths(amount);
    }

    /** The unit with this label or name, if any. */
    public static Optional<RetentionUnit> fromString(String text)
    {
        for (RetentionUnit unit : values())
        {
            // Matches the label or the constant name, ignoring case, so "days" and "DAY" both give
            // DAY. Null matches nothing.
            if (unit.value.equalsIgnoreCase(text) || unit.name().equalsIgnoreCase(text)) return Optional.of(unit);
        }
        return Optional.empty();
    }
}
