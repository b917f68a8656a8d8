package t3.utils;

/** Small text helpers. */
public final class TextUtils {

    private TextUtils() {
    }

    /** The text with unified line ends and no surrounding blank space; null gives "". */
    public static String format(String text) {
        // CRLF is replaced first so it becomes one line break, not two.
        return text == null ? "" : text.replace("\r\n", "\n").replace('\r', '\n').strip();
    }
}
