package t3.utils.export.units;

import java.util.List;

/**
 * The CSV format of an export unit and the fields it writes, as columns in this order.
 */
public class CsvOptions {
    /**
     * The defaults are comma, double quote and Unix line endings.
     */
    public char delimiter = ',';
    /** Null for no quoting. */
    public Character quoteCharacter = '"';
    public boolean unixLineEndings = true;
    /**
     * Starts as "Custom", so no predefined format is applied until one is chosen.
     */
    public String presetName = "Custom";
    /** The chosen field paths; null until fields were chosen or scanned. */
    public List<String> fieldSelection;
    /** Paths chosen in an earlier session, checked again after a scan. */
    public List<String> storedFields;
    public boolean escapeControlCharacters;
    public boolean nullFieldsEmpty = true;
    public boolean addColumnHeaders = true;
}
