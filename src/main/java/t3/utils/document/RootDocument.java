package t3.utils.document;

import com.thoughtworks.xstream.XStream;

import org.bson.types.ObjectId;

import t3.utils.FieldAccessor;

/**
 * The root node of a document. Its key (by default the _id field) identifies it, for example
 * when two documents are paired for a comparison.
 */
public class RootDocument extends FieldNode {
    private String keyFieldName = "_id";
    private Object keyValue;
    private String title;
    private RootDocument linked;

    public RootDocument() {
        super(null, "", FieldType.DOCUMENT);
        document = this;
    }

    public RootDocument(String keyFieldName, String title) {
        this();
        this.keyFieldName = keyFieldName;
        this.title = title;
    }

    /** The value of the _id field, or null when there is none. */
    public Object getId() {
        DocumentNode id = getChild("_id");
        return id == null ? null : id.getValue();
    }

    /** Puts a new ObjectId field with this name first in the document. */
    public void createIdField(String name) {
        addChild(new DocumentNode(this, name, FieldType.OBJECT_ID, new ObjectId()));
        children.add(0, children.remove(children.size() - 1));
    }

    /** The key set with setKeyValue, else the value at the key field's path. */
    public Object getKey() {
        return keyValue != null ? keyValue : getValueAtPath(keyFieldName);
    }

    public Object getKey(FieldAccessor accessor) {
        return accessor.extract(this);
    }

    public void setKeyValue(Object keyValue) {
        this.keyValue = keyValue;
    }

    public String getKeyFieldName() {
        return keyFieldName;
    }

    /** The node at a dotted path, or null. */
    public DocumentNode getNode(String path) {
        return resolvePathString(path);
    }

    /** The number of nodes below the document. */
    public int getNodeCount() {
        return getDescendantsPreOrder().size() - 1;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public DiffStatus getStatus() {
        return getMatchMode();
    }

    public void setStatus(DiffStatus status) {
        setMatchMode(status);
    }

    /** Pairs this document with its counterpart in a comparison. */
    public void link(RootDocument other) {
        this.linked = other;
    }

    public RootDocument getLinked() {
        return linked;
    }

    /** Keeps documents apart from the nodes that DocumentNode's type alias covers. */
    public static void registerConverters(XStream xStream) {
        xStream.alias("document2", RootDocument.class);
    }
}
