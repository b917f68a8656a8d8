package t3.utils;

import t3.utils.document.Document2;

/**
 * Turns a document tree into text.
 */
public interface DocumentFormatter {

    Result format(Document2 document);

    /** The formatted text. */
    final class Result {
        public final String text;

        public Result(String text) {
            this.text = text;
        }
    }
}
