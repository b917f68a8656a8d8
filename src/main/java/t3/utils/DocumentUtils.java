package t3.utils;

import java.util.List;

import org.bson.Document;

/**
 * Reads values out of nested BSON documents.
 */
public final class DocumentUtils {

    private DocumentUtils() {
    }

    /**
     * The value at the path of field names, or the default when a step is missing, is not a
     * document, or the value is not of the given type.
     */
    public static Object getByPath(Document document, List<String> path, Class type, Object defaultValue) {
        Object value = document;
        for (String name : path) {
            // A step that is not a document, including null, ends the walk with the default.
            if (!(value instanceof Document))
                return defaultValue;
            value = ((Document) value).get(name);
        }
        // A null value gives the default; an empty path returns the document itself when it is of
        // the type.
        return type.isInstance(value) ? value : defaultValue;
    }
}
