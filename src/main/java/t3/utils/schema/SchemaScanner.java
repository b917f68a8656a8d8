/*
 * Builds a schema tree by merging sampled documents into one root document. Subclasses perform the
 * scans; the static merge methods walk each document breadth-first, create any missing schema node
 * along each field's path, and tally the field's type and its parent's type on that node. A
 * limited merge stops once a set number of new schema nodes has been created.
 */
package t3.utils.schema;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.BiFunction;

import app.utils.connman.Connection;
import t3.utils.document.ArrayField;
import t3.utils.document.RootDocument;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldNode;
import t3.utils.document.FieldType;
import t3.utils.query.Query;

public abstract class SchemaScanner {


    public boolean enabled = true;
    public int sampleCount = 0;

    public abstract void scan(Connection connectionOptions, String database, String collection, boolean useSample, ScanCallback callback, Collection warnings, int scanLimit, Query query);

    /**
     * Passes Integer.MAX_VALUE as the result size, so this overload sets no cap on result size.
     */
    public void scan(Connection connectionOptions, String database, String collection, int scanLimit, boolean schemaImported, ScanListener listener) {
        scan(connectionOptions, database, collection, scanLimit, schemaImported, listener, Integer.MAX_VALUE);
    }

    public abstract void scan(Connection connectionOptions, String database, String collection, int scanLimit, boolean schemaImported, ScanListener listener, int maxResultSize);

    /**
     * Treats the schema as not imported.
     */
    public void scan(Connection connectionOptions, String database, String collection, int scanLimit, ScanListener listener) {
        scan(connectionOptions, database, collection, scanLimit, false, listener);
    }

    /**
     * Is this SchemaScanner enabled and performs scans?
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Starts from an empty root each time; an empty collection gives an empty schema, and any
     * element that is not a RootDocument throws ClassCastException.
     */
    public static RootDocument merge(Collection docSet, boolean disableArrays) {
        RootDocument schemaDoc = new RootDocument();
        Iterator it = docSet.iterator();
        while (it.hasNext()) {
            RootDocument doc = (RootDocument) it.next();
            mergeInto(schemaDoc, doc, disableArrays);
        }
        return schemaDoc;
    }

    /**
     * The limit counts new schema nodes, not documents. With a limit of 3, a first document with
     * fields a and b.c creates a, b and c, so the count reaches 3, the inner merge returns and no
     * further document is read.
     */
    public static RootDocument mergeLimited(Collection docSet, boolean disableArrays, int scanSampleSize) {
        RootDocument schemaDoc = new RootDocument();
        ScanState scanState = new ScanState();
        scanState.limit = scanSampleSize;
        Iterator it = docSet.iterator();
        while (it.hasNext()) {
            RootDocument doc = (RootDocument) it.next();
            mergeInto(schemaDoc, doc, disableArrays, scanState);
            // Checked again here because the inner merge only returns early; without this break
            // the next document would still be merged.
            if (scanState.count >= scanState.limit) {
                break;
            }
        }
        return schemaDoc;
    }

    public static void mergeInto(RootDocument schemaDoc, RootDocument doc, boolean disableArrays) {
        mergeInto(schemaDoc, doc, disableArrays, null);
    }

    /**
     * Seeding the queue with the top-level children and adding children at the back gives a
     * breadth-first walk, so parents are always placed in the schema before their descendants.
     */
    private static void mergeInto(RootDocument schemaDoc, RootDocument doc, boolean disableArrays, ScanState scanState) {
        LinkedList queue = new LinkedList();
        Iterator it = doc.getChildren().iterator();
        while (it.hasNext()) {
            queue.addLast((DocumentNode) it.next());
        }
        while (queue.isEmpty() == false) {
            DocumentNode currentNode = (DocumentNode) queue.pop();
            List path = currentNode.getPathSegments();
            // Every path is resolved from the root, so a field that occurs in many documents
            // reaches the same schema node each time.
            FieldNode schemaNode = schemaDoc;
            String fullPath = "";
            for (int i = 0; i < path.size(); i++) {
                String elem = (String) path.get(i);
                fullPath += elem;
                if (schemaNode.hasChild(elem)) {
                    schemaNode = (FieldNode) schemaNode.getChild(elem);
                } else {
                    // The later check wins: an ArrayField gets ARRAY unless it is also a
                    // FieldNode, any FieldNode ends up OBJECT, and other nodes stay UNDEFINED.
                    FieldType fieldType = FieldType.UNDEFINED;
                    if (currentNode instanceof ArrayField) {
                        fieldType = FieldType.ARRAY;
                    }
                    if (currentNode instanceof FieldNode) {
                        fieldType = FieldType.OBJECT;
                    }
                    FieldNode newNode = new FieldNode(schemaNode, elem, fieldType);
                    schemaNode.addChild(newNode);
                    schemaNode = newNode;
                    // Only new nodes count toward the limit. Returning here leaves the current
                    // field without its counts and its children unvisited.
                    if (scanState != null) {
                        scanState.count++;
                        if (scanState.count >= scanState.limit) {
                            return;
                        }
                    }
                }
                if (i < path.size() - 1) {
                    fullPath += ".";
                }
            }
            // The counts object is looked up on the schema node by its class and created on first
            // use, so every document that reaches this node adds to the same tallies.
            SchemaCounts counts = (SchemaCounts)schemaNode.getOrCompute(SchemaCounts.class, SchemaCounts::new);
            // A missing entry starts at 1, otherwise it goes up by one; a field that is an object
            // in two documents and an array in one ends with OBJECT 2 and ARRAY 1.
            counts.typeCounts.compute(currentNode.getType(), (BiFunction<FieldType, Long, Long>) (t, count) -> (count == null) ? 1L : count + 1L);
            // Keyed by the parent's type, so it records what kind of container the field was found
            // in.
            counts.nestedTypeCounts.compute(currentNode.getParent().getType(), (BiFunction<FieldType, Long, Long>) (t, count) -> (count == null) ? 1L : count + 1L);
            if (currentNode instanceof FieldNode) {
                Iterator childrenIterator = ((FieldNode) currentNode).getChildren().iterator();
                while (childrenIterator.hasNext()) {
                    queue.addLast((DocumentNode) childrenIterator.next());
                }
            } else if (disableArrays == false && currentNode instanceof ArrayField) {
                ArrayField arrayNode = (ArrayField) currentNode;
                List<DocumentNode> items = arrayNode.getItems();
                for (DocumentNode child : items) {
                    queue.addLast(child);
                }
            }
        }
    }
}
