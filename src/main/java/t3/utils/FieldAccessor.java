package t3.utils;

import t3.utils.document.DocumentNode;

/**
 * Reads a value from a document node (for example a document's key) and formats such a value as
 * text.
 */
public interface FieldAccessor {

    Object extract(DocumentNode node);

    /**
     * Text for a value returned by extract.
     */
    String format(Object value);
}
