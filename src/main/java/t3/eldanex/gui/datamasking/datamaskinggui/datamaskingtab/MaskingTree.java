package t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bson.Document;

import t3.utils.sqlexport.model.DocumentTree;

/**
 * The fields of a source with the ones to mask: a masked field's value is written as
 * {@link #MASK} instead of its content.
 */
public class MaskingTree {
    public static final String MASK = "******";

    private final DocumentTree documentTree;
    /**
     * Insertion ordered and free of duplicates. Paths are dot-separated field names, such as
     * "address.city".
     */
    private final Set<String> maskedPaths = new LinkedHashSet<>();

    public MaskingTree(DocumentTree documentTree) {
        this.documentTree = documentTree;
    }

    public DocumentTree getDocumentTree() {
        return documentTree;
    }

    public Set<String> getMaskedPaths() {
        return maskedPaths;
    }

    public boolean hasRules() {
        return !maskedPaths.isEmpty();
    }

    /**
     * Masks the fields in place; a path through a missing or non-document field is skipped.
     */
    public Document apply(Document document) {
        for (String path : maskedPaths) {
            // A field name containing a dot cannot be addressed, since every dot splits the path.
            String[] parts = path.split("\\.");
            Document owner = document;
            // Walks to the parent of the last part: "a.b.c" stops at document a.b. A non-document
            // value on the way ends the walk.
            for (int i = 0; i < parts.length - 1 && owner != null; i++) {
                Object value = owner.get(parts[i]);
                owner = value instanceof Document ? (Document) value : null;
            }
            // Only an existing key is overwritten, so masking never adds a field.
            if (owner != null && owner.containsKey(parts[parts.length - 1])) {
                owner.put(parts[parts.length - 1], MASK);
            }
        }
        return document;
    }
}
