/*
 * Wraps Guava's HTML escaper, which replaces &, <, >, double and single quotes with entities,
 * behind one shared instance.
 */
package t3.utils.text;

import com.google.common.escape.Escaper;
import com.google.common.html.HtmlEscapers;

/**
 * Escapes text for HTML and markup labels.
 */
public final class HtmlEscaper {
    public static final HtmlEscaper ESCAPER = new HtmlEscaper();
    /**
     * INSTANCE and DEFAULT are the same object as ESCAPER.
     */
    public static final HtmlEscaper INSTANCE = ESCAPER;
    public static final HtmlEscaper DEFAULT = ESCAPER;

    private final Escaper escaper = HtmlEscapers.htmlEscaper();

    private HtmlEscaper() {
    }

    public String escape(String text) {
        return escaper.escape(text);
    }
}
