package app.utils.uuid;

import static t3.utils.document.FieldType.*;

import com.mongodb.DBRef;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;
import java.util.regex.Pattern;

import org.bson.BsonDbPointer;
import org.bson.BsonRegularExpression;
import org.bson.BsonTimestamp;
import org.bson.BsonUndefined;
import org.bson.Document;
import org.bson.types.Binary;
import org.bson.types.Code;
import org.bson.types.CodeWithScope;
import org.bson.types.Decimal128;
import org.bson.types.MaxKey;
import org.bson.types.MinKey;
import org.bson.types.ObjectId;
import org.bson.types.Symbol;

import t3.utils.document.ArrayField;
import t3.utils.document.ContainerField;
import t3.utils.document.RootDocument;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldNode;
import t3.utils.document.FieldType;

/**
 * <p>BSON API helper class to translate between the Mongo Java driver documents
 * and the t3.utils.document API.</p>
 *
 * <p>Example conversion from {@link Document} to {@link RootDocument}:</p>
 * <pre>{@code
 *   Document result = new Document("instruction", new Document("attr1",
 *   new ArrayList&lt;String&gt;(Arrays.asList("a", "b"))));
 *   RootDocument mybson = BsonConverter.asRootField(result);
 * }</pre>
 *
 * <p>Example conversion from {@link RootDocument} to {@link Document}:</p>
 * <pre>{@code
 *   Document mybson = BsonConverter.toDocument(myDocumentField);
 * }</pre>
 *
 */
public class BsonConverter {

    /**
     * Normally this is used statically.
     */
    private BsonConverter() { }

    /**
     * This method converts a field (composite or not) into a mongodb Document object.
     * @param field the input field
     * @return mongodb Document, or null if field is null
     */
    public static Document toDocument(FieldNode field) {
        if (field == null) {
            return null;
        }
        Document mongoDoc = new Document();
        // The tree is walked breadth-first through this queue rather than recursively, so deep
        // nesting does not grow the call stack.
        Queue<QueueEntry> queue = new LinkedList<>();
        addChildren(queue, field, mongoDoc);
        while (!queue.isEmpty()) {
            expandEntry(queue.poll(), queue);
        }
        return mongoDoc;
    }

    /**
     * This method delegates the creation and population of the mongodb List (top level)
     * to the addChildren (child processing) & expandEntry (child creation) methods.
     * @param field the input array field
     * @return mongodb List, or null if field is null
     */
    public static List toList(ArrayField field) {
               if (field == null) {
            return null;
        }
        ArrayList mongoList = new ArrayList();
        Queue<QueueEntry> queue = new LinkedList<>();
        addChildren(queue, field, mongoList);
        while (!queue.isEmpty()) {
            expandEntry(queue.poll(), queue);
        }
        return mongoList;
    }

    /**
     * Child processing method for creating and populating the immediate children
     * of a given parent Document and/or List
     * @param queue the work queue
     * @param parent the input parent field
     * @param parentContainer the parent Document/List
     */
    private static void addChildren(Queue<QueueEntry> queue, ContainerField parent, Object parentContainer) {

        // Null children are skipped and never reach the output.
        for (DocumentNode child : (List<DocumentNode>) parent.getChildren()) {
            if (child == null) {
                continue;
            }

            queue.add(new QueueEntry(parent, parentContainer, child.getName(), child));
        }
    }

    /**
     * Helper method to put an immediate child into a Document and/or List
     * @param entry the queue entry to expand
     * @param queue the work queue
     */
    private static void expandEntry(QueueEntry entry, Queue<QueueEntry> queue) {
        String childName = entry.key;
        ContainerField parent = entry.parentField;
        // Entries queued without a node are looked up on the parent by name.
        addEntry(entry.field == null ? parent.getChild(childName) : entry.field, queue, entry.parentContainer, childName);
    }

    /**
     * Helper method to add to the Mongo representation of mixed types with conversion
     * or append to the parent
     * @param field the input field object
     * @param queue the work queue
     * @param parent the parent Document/List
     * @param childName the child entry name string
     */
    private static void addEntry(DocumentNode field, Queue<QueueEntry> queue, Object parent, String childName) {
        Object value;

        if (field instanceof FieldNode) {
            value = new Document();
            FieldNode fieldChild = (FieldNode) field;
            ContainerField val = fieldChild;
            Document valueAsDocument = (Document) value;
            for (DocumentNode subChild : (List<DocumentNode>) val.getChildren()) {
                // These entries carry no node, so expandEntry looks each child up by name; a name
                // shared by two children resolves to the same child.
                queue.add(new QueueEntry(val, valueAsDocument, subChild.getName()));
            }
        } else if (field instanceof ArrayField) {
            value = new ArrayList();
            ArrayField arrField = (ArrayField) field;
            List<DocumentNode> elements = ((ArrayField) field).getElements();

            int elementCount = elements.size();
            for (int i = 0; i < elementCount; i++) {
                // The key is the index only for bookkeeping; list parents ignore it and append in
                // queue order, which stays the element order because the queue is first-in,
                // first-out.
                queue.add(new QueueEntry(arrField, value, Integer.toString(i), elements.get(i)));
            }
        } else {
            // A missing child adds nothing, not even a null value.
            if (field == null) {
                return;
            }
            value = field.getValue();
        }
        appendToParent(parent, value, childName);
    }

    /**
     * Helper method for appending a value to the parent container
     * @param parent the parent Document/List
     * @param valueObject the entry Document/List that will be appended to the parent
     * @param name the name of the entry added to the parent
     */
    private static void appendToParent(Object parent, Object valueObject, String name) {

        if (isDocument(parent)) {
            ((Document) parent).append(name, valueObject);
        } else if (isList(parent)) {
            ((List) parent).add(valueObject);
        } else {
            throw new IllegalArgumentException("Unexpected object type as parent");
        }
    }

    /**
     * <p>Convert the given BSON object into a RootDocument object.</p>
     *
     * @param doc the BSON object to be transformed into a RootDocument.
     *
     * @return new RootDocument object representing the supplied BSON object,
     *         or null if doc is null.
     *
     * @throws IllegalArgumentException on unknown (to this class) Java data
     *          types.
     */
    public static RootDocument asRootField(Document doc) throws IllegalArgumentException {
        // The cast holds because asRoot true always builds a RootDocument.
        return (RootDocument) convertDocument(doc, true);
    }

    /**
     * <p>Convert the given BSON object to a FieldNode object.</p>
     *
     * @param doc the BSON object to be transformed into a FieldNode.
     *
     * @return new FieldNode object representing the supplied
     *         BSON object, or null if doc is null.
     *
     * @throws IllegalArgumentException on unknown (to this class) Java data
     *          types.
     *
     * @see #asRootField(Document)
     */
    public static FieldNode asObjectField(Document doc) throws IllegalArgumentException {
        return convertDocument(doc, false);
    }

    /**
     * <p>Convert the given <em>array</em> object to an ArrayField object.</p>
     *
     * @param list Java List to convert to an ArrayField
     *
     * @return a new ArrayField representing the list, or null if list is null.
     */
    public static ArrayField fromList(List list) {
        if (list == null) {
            return null;
        }
        // The root array has an empty name.
        ArrayField field = new ArrayField("");
        Queue<QueueEntry> queue = new LinkedList<>();
        addIndexedChildren(queue, list, field);
        while (!queue.isEmpty()) {
            setChildValue(queue.poll(), queue);
        }
        return field;
    }

    /**
     * @param doc Document object to be turned over
     * @param asRoot when true, create a RootDocument, or false, a composite field
     * @return the newly built field, or null if doc is null
     *
     * @throws IllegalArgumentException on conversion problems
     */
    private static FieldNode convertDocument(Document doc, boolean asRoot) throws IllegalArgumentException {
        if (doc == null) {
            return null;
        }
        FieldNode field;

        if (asRoot) {
            field = new RootDocument();
        } else {
            field = new FieldNode("");
        }

        Queue<QueueEntry> queue = new LinkedList<>();
        addDocumentChildren(queue, doc, field);
        while (!queue.isEmpty()) {
            setChildValue(queue.poll(), queue);
        }
        return field;
    }

    /**
     * Helper method to retrieve a child from the mongo Document/List and
     * attach it to the field created upon first encounter (ArrayField or FieldNode)
     * @param entry the current child element we are working with
     * @param queue the queue of remaining array/document elements to process
     */
    private static void setChildValue(QueueEntry entry, Queue<QueueEntry> queue) {
        String childName = entry.key;
        ContainerField parent = entry.parentField;

        // Containers are read lazily when the entry is polled, so the source Document or List must
        // not change during the conversion.
        final Object childValue = getChildValue(entry.parentContainer, childName);

        attachToParent(buildField(childValue, entry, queue), parent);
    }

    private static Object getChildValue(Object parentContainer, String childName) throws IllegalArgumentException {
        Object childValue;
        if (isDocument(parentContainer)) {
            childValue = ((Document) parentContainer).get(childName);
        } else if (isList(parentContainer)) {
            // List keys are the decimal indexes that were queued, so parsing them back cannot fail
            // for entries built here.
            childValue = ((List) parentContainer).get(Integer.parseInt(childName));
        } else {
            throw new IllegalArgumentException("Unknown container type encountered");
        }
        return childValue;
    }

    /**
     * Helper method to process the child value in case that child is a container
     * @param childValue the Document/List element to instantiate with the right field type
     * @param entry the current child element we are working with
     * @param queue the queue of remaining array/document elements to process
     * @return the newly created field
     */
    private static DocumentNode buildField(Object childValue, QueueEntry entry, Queue<QueueEntry> queue) throws IllegalArgumentException {
        ContainerField parent = entry.parentField;
        String childName = entry.key;

        // The type must be settled before the branches, because a DBRef stored as a plain Document
        // is also a Document and would otherwise become an OBJECT.
        FieldType type = typeOf(childValue);
        // One unsupported value aborts the whole conversion; fields already attached stay on the
        // partly built result.
        if (type.equals(UNKNOWN)) {
            throw new IllegalArgumentException("Illegal value type");
        }

        DocumentNode field;
        if (type.equals(OBJECT)) {
            field = buildObjectField((Document) childValue, childName, queue);
        } else if (type.equals(ARRAY)) {
            field = buildArrayField((List) childValue, childName, queue);
        } else {
            // Only the plain-document form is converted; DBRef and BsonDbPointer values are stored
            // as they are.
            if (type.equals(DBREF) && isDocument(childValue)) {
                childValue = toDbRef(childValue);
            }
            field = new DocumentNode(parent, childName, type, childValue);
        }
        return field;
    }

    private static DBRef toDbRef(Object childValue) {
        DBRef child;
        Document asDoc = (Document) childValue;
        String ref = asDoc.getString("$ref");
        Object id = asDoc.get("$id");
        // isDbRef allows three keys only when the third one is $db, so three keys here means a
        // database name is present.
        if (asDoc.keySet().size() == 3) {
            String db = asDoc.getString("$db");
            child = new DBRef(db, ref, id);
        } else {
            child = new DBRef(ref, id);
        }
        return child;
    }

    private static void attachToParent(DocumentNode field, ContainerField parent) throws IllegalArgumentException {
        if (parent instanceof FieldNode) {
            ((FieldNode) parent).addChild(field);
        } else if (parent instanceof ArrayField) {
            ((ArrayField) parent).addElement(field);
        } else {
            throw new IllegalArgumentException("Invalid ContainerField (parent) encountered! "
                    + parent.getName() + " class: " + parent.getClass());
        }
    }

    /**
     * Build a document field and queue its children
     * @param value the current object we are working with
     * @param name the name of the field we are building
     * @param queue the queue of remaining array/document elements to process
     * @return the newly created object field
     */
    private static FieldNode buildObjectField(Document value, String name, Queue<QueueEntry> queue) {
        // The child field is returned empty and filled later as its queued keys are processed.
        FieldNode field = new FieldNode(name);
        addDocumentChildren(queue, value, field);
        return field;
    }

    /**
     * Build an array field and queue its elements
     * @param childList the current element we are working with
     * @param childName the name of the field we are building
     * @param queue the queue of remaining array/document elements to process
     * @return the newly created array field
     */
    private static ArrayField buildArrayField(List childList, String childName, Queue<QueueEntry> queue) {
        ArrayField field = new ArrayField(childName);
        addArrayChildren(childList, field, queue);
        return field;
    }

    /**
     * Queue the elements of the input list for an array field
     * @param queue the queue of remaining array/document elements to process
     * @param list the input mongo List of objects
     * @param field the array field with no elements
     */
    private static void addIndexedChildren(Queue<QueueEntry> queue, List list, ArrayField field) {
        int size = list.size();
        for (int i = 0; i < size; i++) {
            queue.add(new QueueEntry(field, list, Integer.toString(i)));
        }
    }

    /**
     * Queue the keys of the input Document for a field
     * @param queue the queue of remaining array/document elements to process
     * @param doc the mongo Document object
     * @param field the field with no children
     */
    private static void addDocumentChildren(Queue<QueueEntry> queue, Document doc, FieldNode field) {
        // Keys are queued in the Document's own iteration order, which sets the order in which
        // children are added.
        doc.keySet().forEach((key) -> {
            queue.add(new QueueEntry(field, doc, key));
        });
    }

    /**
     * Queue the elements of the input List for an array field
     * @param list the input List object
     * @param field the array field with no elements
     * @param queue the queue of remaining array/document elements to process
     */
    private static void addArrayChildren(List list, ArrayField field, Queue<QueueEntry> queue) {
        for (int i = 0; i < list.size(); i++) {
            queue.add(new QueueEntry(field, list, String.valueOf(i)));
        }
    }

    /**
     * Determines the field type of the given value.
     * @return the value's type, or UNKNOWN if it is not supported.
     */
    public static FieldType typeOf(Object obj) {
        FieldType type = UNKNOWN;

        // Order matters: DBREF is tested before OBJECT, and CodeWithScope before Code, because in
        // each pair the first value would also match the later test.
        if (obj == null) {
            type = NULL;
        } else if (obj instanceof String || obj instanceof Character) {
            type = STRING;
        } else if (isDbRef(obj)) {
            type = DBREF;
        } else if (isDocument(obj)) {
            type = OBJECT;
        } else if (isList(obj)) {
            type = ARRAY;
        } else if (obj instanceof Double) {
            type = NUMBER;
        } else if (obj instanceof Integer) {
            type = NUMBER_INT;
        } else if (obj instanceof Long) {
            type = NUMBER_LONG;
        } else if (obj instanceof Decimal128) {
            type = NUMBER_DECIMAL;
        } else if (isObjectId(obj)) {
            type = OBJECT_ID;
        } else if (obj instanceof Boolean) {
            type = BOOLEAN;
        } else if (obj instanceof Date) {
            type = DATE;
        } else if (obj instanceof BsonTimestamp) {
            type = TIMESTAMP;
        } else if (isBinary(obj) || isByteArray(obj) || obj instanceof UUID) {
            type = BINARY;
        } else if (obj instanceof CodeWithScope) {
            type = CODE_WITH_SCOPE;
        } else if (obj instanceof Code) {
            type = CODE;
        } else if (obj instanceof Pattern || obj instanceof BsonRegularExpression) {
            type = REGEX;
        } else if (obj instanceof MinKey) {
            type = MIN_KEY;
        } else if (obj instanceof MaxKey) {
            type = MAX_KEY;
        } else if (obj instanceof Symbol) {
            type = SYMBOL;
        } else if (obj instanceof BsonUndefined) {
            type = UNDEFINED;
        }

        return type;
    }

    private static boolean isDocument(Object obj) {
        return obj instanceof Document;
    }

    private static boolean isList(Object obj) {
        return obj instanceof List;
    }

    private static boolean isByteArray(Object obj) {
        return obj instanceof byte[];
    }

    private static boolean isBinary(Object obj) {
        return obj instanceof Binary;
    }

    private static boolean isDbRef(Object obj) {
        boolean isDbRef = obj instanceof BsonDbPointer || obj instanceof DBRef;
        //check if DBRef db object
        if (isDbRef) {
            return true;
        } else {
            //check if DBRef stored as a plain document
            if (isDocument(obj)) {
                Document asDoc = (Document) obj;
                // A plain document counts as a reference only when $id is an ObjectId and there
                // are no keys beyond $ref, $id and an optional $db.
                if (asDoc.containsKey("$ref") && asDoc.containsKey("$id") && isObjectId(asDoc.get("$id"))) {
                    int docKeySize = asDoc.keySet().size();
                    return (docKeySize == 2) || (docKeySize == 3 && asDoc.containsKey("$db"));
                }
            }
        }
        return false;
    }

    private static boolean isObjectId(Object obj) {
        return obj instanceof ObjectId;
    }
}
