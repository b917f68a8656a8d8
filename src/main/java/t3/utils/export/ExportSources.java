package t3.utils.export;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bson.Document;

import t3.utils.export.source.ConnectionSource;
import t3.utils.export.source.QuerySource;

/**
 * Reads the documents of an export source.
 */
public final class ExportSources {

    private ExportSources() {
    }

    /**
     * Only a QuerySource can be read. Any other ConnectionSource fails with an
     * IllegalStateException that names the source.
     */
    private static QuerySource open(ConnectionSource source) {
        if (!(source instanceof QuerySource)) {
            throw new IllegalStateException("The source " + source.getSourceName() + " is not connected");
        }
        return (QuerySource) source;
    }

    /**
     * The source's documents in order of the sort field (natural order when null), at most limit
     * of them (0 for all).
     */
    public static List<Document> read(ConnectionSource source, String sortField, int limit) {
        // Each call fills a new list.
        return open(source).find(sortField, limit).into(new ArrayList<>());
    }

    /**
     * As {@link #read(ConnectionSource, String, int)}; with noCursorTimeout the server does not
     * close the cursor while it is idle.
     */
    public static List<Document> read(ConnectionSource source, String sortField, int limit, boolean noCursorTimeout) {
        return open(source).find(sortField, limit).noCursorTimeout(noCursorTimeout).into(new ArrayList<>());
    }

    /**
     * Fails like read when the source is not a QuerySource.
     */
    public static long count(ConnectionSource source) {
        return open(source).count();
    }

    /**
     * The dotted paths of the documents' fields in the order first seen; embedded documents are
     * followed down to their fields, arrays are one field.
     */
    public static List<String> fieldPaths(List<Document> documents) {
        // LinkedHashSet keeps paths in first-seen order and drops repeats across documents. For
        // example, {a:1, b:{c:2}} then {b:{c:3}, d:4} gives a, b.c, d.
        Set<String> paths = new LinkedHashSet<>();
        for (Document document : documents) {
            collect(document, "", paths);
        }
        return new ArrayList<>(paths);
    }

    private static void collect(Document document, String prefix, Set<String> paths) {
        document.forEach((key, value) -> {
            // An empty embedded document has no fields to follow, so its own key becomes the path.
            // Arrays are not Documents and stay one path.
            if (value instanceof Document && !((Document) value).isEmpty()) {
                collect((Document) value, prefix + key + ".", paths);
            } else {
                paths.add(prefix + key);
            }
        });
    }
}
