package t3.utils;

import t3.utils.document.RootDocument;

/**
 * Turns a document tree into text.
 */
public interface DocumentFormatter {

    Result format(RootDocument document);

    /** The formatted text. */
    final class Result {
        /**
         * The whole formatted document as one string.
         */
        public final String text;

        public Result(String text) {
            this.text = text;
        }
    }
}
