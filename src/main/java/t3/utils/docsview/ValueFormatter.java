package t3.utils.docsview;

import app.utils.uuid.DocumentTextWriter;
import t3.utils.FieldAccessor;
import t3.utils.document.DocumentNode;

/**
 * The value of a node, written as the shell writes it (ObjectId("..."), DBRef("coll", id) ...).
 */
public class ValueFormatter implements FieldAccessor {
    /**
     * Each formatter has one writer and holds no other state.
     */
    private final DocumentTextWriter writer = new DocumentTextWriter();

    @Override
    public Object extract(DocumentNode node) {
        // The node's raw value; turning it into text is left to format().
        return node.getValue();
    }

    @Override
    public String format(Object value) {
        return writer.format(value);
    }
}
