/*
 * Gives the combo label and byte multiplier of each size unit, and maps a label back to its unit.
 */
package t3.utils.gui.network;

import java.util.Optional;

/**
 * Unit of a Collection History size limit.
 */
public enum FileSizeUnit
{
    MB("MB", 1024L * 1024), GB("GB", 1024L * 1024 * 1024);

    private final String value;
    private final long bytes;

    FileSizeUnit(String value, long bytes)
    {
        this.value = value;
        this.bytes = bytes;
    }

    /** The combo label. */
    public String getValue()
    {
        return value;
    }

    public long getBytes()
    {
        return bytes;
    }

    public static Optional<FileSizeUnit> fromString(String text)
    {
        for (FileSizeUnit unit : values())
        {
            // Matches only the label, ignoring case; null or unknown text yields an empty Optional
            // since equalsIgnoreCase returns false for null.
            if (unit.value.equalsIgnoreCase(text)) return Optional.of(unit);
        }
        return Optional.empty();
    }
}
