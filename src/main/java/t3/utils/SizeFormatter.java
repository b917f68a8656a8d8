package t3.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.viewers.StyledString;

/**
 * Small text formatting helpers: sizes, numbers, dates, plurals and highlighted fragments.
 */
public final class SizeFormatter {

    /**
     * Capped at PB: larger counts stay in PB with a value above 1024, up to about 8192 PB for
     * Long.MAX_VALUE.
     */
    private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB", "PB" };

    private SizeFormatter() {
    }

    /**
     * A byte count in the largest unit that keeps the value at 1 or more, e.g. "1.5 MB".
     */
    public static String formatSize(long bytes) {
        double value = bytes;
        int unit = 0;
        // Math.abs lets negative counts scale too, so -2048 gives "-2 KB".
        while (Math.abs(value) >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Under 1024 the exact count is printed without decimals, so 512 gives "512 B"; 1572864
        // gives "1.5 MB".
        return unit == 0 ? bytes + " B" : format(value) + " " + UNITS[unit];
    }

    /**
     * A number with at most two decimals and no trailing zeros.
     */
    public static String format(double value) {
        // English symbols keep a dot as the decimal separator in every locale: 2.0 gives "2",
        // 1.456 gives "1.46". DecimalFormat is not synchronized, so each call makes its own.
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(value);
    }

    /**
     * Text for an SWT label or tab: a single "&" would be taken as a mnemonic marker, so it is
     * doubled.
     */
    public static String format(String text) {
        // null passes through as null.
        return text == null ? null : text.replace("&", "&&");
    }

    public static String formatDate(LocalDate date) {
        // English wording whatever the user's locale; the long style spells the month out.
        return DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(Locale.ENGLISH).format(date);
    }

    public static String pluralize(String word, int count) {
        // Appends "s" for every count but 1, including 0.
        return count == 1 ? word : word + "s";
    }

    public static String abbreviate(String text, int maxWidth) {
        // null stays null, and a maxWidth below 4 throws IllegalArgumentException.
        return StringUtils.abbreviate(text, maxWidth);
    }

    /**
     * Removes control characters (line breaks, tabs, ...), for values that must stay on one line.
     */
    public static String sanitize(String text) {
        // \p{Cntrl} covers ASCII 0 to 31 and 127 only; a null text throws NullPointerException.
        return text.replaceAll("\\p{Cntrl}", "");
    }

    /**
     * The text drawn in the foreground colour registered under the given JFace colour name.
     */
    public static StyledString styled(String text, String colorName) {
        return new StyledString(text, StyledString.createColorRegistryStyler(colorName, null));
    }

    /**
     * Start and end (exclusive) offsets of every occurrence of the query in the text.
     */
    public static List<Pair<Integer, Integer>> findMatches(String text, String query) {
        List<Pair<Integer, Integer>> matches = new ArrayList<>();
        // A null or empty query gives no matches, since an empty query would never advance the
        // search.
        if (StringUtils.isEmpty(query)) {
            return matches;
        }
        int at = text.indexOf(query);
        while (at >= 0) {
            matches.add(new Pair<>(at, at + query.length()));
            // Searching on from the match end skips overlaps: "aa" in "aaaa" gives [0,2) and
            // [2,4).
            at = text.indexOf(query, at + query.length());
        }
        return matches;
    }
}
