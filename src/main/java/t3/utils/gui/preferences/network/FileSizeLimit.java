/*
 * Holds a size limit as a whole number plus a FileSizeUnit and converts it to and from text of the
 * form "size unit". The text round-trips through serialize and parse as long as
 * FileSizeUnit.fromString accepts the text that getValue gives.
 */
package t3.utils.gui.preferences.network;

import t3.utils.gui.network.FileSizeUnit;

/**
 * The most space Collection History may use, stored as "size unit" (for example "500 MB").
 */
public class FileSizeLimit
{
    private final int size;
    private final FileSizeUnit unit;

    public FileSizeLimit(int size, FileSizeUnit unit)
    {
        this.size = size;
        this.unit = unit;
    }

    public int getSize()
    {
        return size;
    }

    public FileSizeUnit getUnit()
    {
        return unit;
    }

    public long toBytes()
    {
        // The byte count is the size times the unit's byte count.
        return size * unit.getBytes();
    }

    public static String serialize(FileSizeLimit limit)
    {
        return limit.size + " " + limit.unit.getValue();
    }

    /** Null when the text is null or not of the stored form. */
    public static FileSizeLimit parse(String text)
    {
        if (text == null) return null;
        // Trimming and splitting on runs of whitespace lets "  500   MB " still give two parts,
        // while "500MB" gives one part and so null.
        String[] parts = text.trim().split("\\s+");
        if (parts.length != 2) return null;
        try
        {
            // A size that is not a whole number, or is outside the int range, throws
            // NumberFormatException and gives null below; a negative such as "-5" is accepted.
            int size = Integer.parseInt(parts[0]);
            // A unit that fromString does not recognise gives an empty Optional, so the result is
            // null.
            return FileSizeUnit.fromString(parts[1]).map(u -> new FileSizeLimit(size, u)).orElse(null);
        }
        catch (NumberFormatException e)
        {
            return null;
        }
    }

    public static boolean isMegabytes(String label)
    {
        // An unrecognised label maps to null, which never equals MB, so the answer is false.
        return FileSizeUnit.fromString(label).orElse(null) == FileSizeUnit.MB;
    }

    public static boolean isGigabytes(String label)
    {
        return FileSizeUnit.fromString(label).orElse(null) == FileSizeUnit.GB;
    }
}
