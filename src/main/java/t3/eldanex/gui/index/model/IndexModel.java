package t3.eldanex.gui.index.model;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;

import com.mongodb.MongoException;
import com.mongodb.client.MongoDatabase;

import app.utils.uuid.BsonConverter;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldNode;

/**
 * An index as the editor shows it: its key fields in order (name and value such as 1, -1,
 * "text"), and its options.
 */
public class IndexModel {

    private String name;
    private List<DocumentNode> fields = new ArrayList<>();
    private boolean unique;
    private boolean sparse;
    private boolean hidden;
    /** Seconds; null when the index is not a TTL index. */
    private Long expireAfter;
    private FieldNode partialFilter;
    private FieldNode collation;

    /** The model of an index as listIndexes describes it. */
    public static IndexModel fromIndex(Document info) {
        IndexModel model = new IndexModel();
        model.name = info.getString("name");
        // The entry must hold a key document; without one, forEach throws NullPointerException.
        Document key = (Document) info.get("key");
        // Fields are added in the key document's order, which is the index's key order.
        key.forEach((field, value) -> model.addField(field, value));
        model.unique = info.getBoolean("unique", false);
        model.sparse = info.getBoolean("sparse", false);
        model.hidden = info.getBoolean("hidden", false);
        Object expire = info.get("expireAfterSeconds");
        // Any numeric type becomes a long; a missing or non-numeric value means the index is not a
        // TTL index.
        model.expireAfter = expire instanceof Number ? ((Number) expire).longValue() : null;
        // The partial filter and the collation are taken only when they are documents; other
        // values are ignored.
        if (info.get("partialFilterExpression") instanceof Document) {
            model.partialFilter = BsonConverter.asRootField((Document) info.get("partialFilterExpression"));
        }
        if (info.get("collation") instanceof Document) {
            model.setCollation((Document) info.get("collation"));
        }
        return model;
    }

    public void addField(String field, Object value) {
        fields.add(new DocumentNode(field, BsonConverter.typeOf(value), value));
    }

    public List<DocumentNode> getFields() {
        return fields;
    }

    public void setFields(List<DocumentNode> fields) {
        this.fields = new ArrayList<>(fields);
    }

    public Document getKeys() {
        Document keys = new Document();
        // Field order is key order. A second field of the same name replaces the first one's value
        // and keeps the first one's position.
        fields.forEach(f -> keys.append(f.getName(), f.getValue()));
        return keys;
    }

    /** The index's name, or the server's default name for its keys when it has none yet. */
    public String getName() {
        // Fields a:1 and b:-1 with no name give "a_1_b_-1".
        return name != null ? name : fields.stream().map(f -> f.getName() + "_" + f.getValue()).collect(Collectors.joining("_"));
    }

    public void setName(String name) {
        // A blank name becomes null, so getName falls back to the name made from the fields.
        this.name = name == null || name.isBlank() ? null : name;
    }

    /** The createIndexes entry of this index. */
    public Document toSpec() {
        // Options that are off or unset are left out of the spec, not sent as false or null.
        Document spec = new Document("key", getKeys()).append("name", getName());
        if (unique) {
            spec.append("unique", true);
        }
        if (sparse) {
            spec.append("sparse", true);
        }
        if (hidden) {
            spec.append("hidden", true);
        }
        if (expireAfter != null) {
            spec.append("expireAfterSeconds", expireAfter);
        }
        if (partialFilter != null) {
            spec.append("partialFilterExpression", BsonConverter.toDocument(partialFilter));
        }
        if (collation != null) {
            spec.append("collation", BsonConverter.toDocument(collation));
        }
        return spec;
    }

    /**
     * Creates the index on the collection; an edited index (oldName not null) is dropped first,
     * as the server cannot change an index's keys or options in place.
     */
    public void save(MongoDatabase database, String collection, String oldName) {
        // Checked before anything is dropped, so an empty model leaves the old index in place.
        if (fields.isEmpty()) {
            throw new IllegalStateException("An index needs at least one field");
        }
        Document old = null;
        if (oldName != null) {
            // The old entry is read before the drop so it can be created again if the new index
            // fails.
            for (Document index : database.getCollection(collection).listIndexes()) {
                if (oldName.equals(index.get("name"))) {
                    old = index;
                }
            }
            // Dropped before the create, so the new index can take the old name.
            database.getCollection(collection).dropIndex(oldName);
        }
        try {
            database.runCommand(new Document("createIndexes", collection).append("indexes", List.of(toSpec())));
        } catch (MongoException e) {
            // the edited index could not be made: the one it was to replace comes back
            if (old != null) {
                // The listIndexes entry is sent back as a spec without its ns field.
                old.remove("ns");
                // If this create fails too, its exception propagates and replaces the first one.
                database.runCommand(new Document("createIndexes", collection).append("indexes", List.of(old)));
            }
            // Rethrown so the caller can report the failure.
            throw e;
        }
    }

    public boolean isUnique() {
        return unique;
    }

    public void setUnique(boolean unique) {
        this.unique = unique;
    }

    public boolean isSparse() {
        return sparse;
    }

    public void setSparse(boolean sparse) {
        this.sparse = sparse;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public Long getExpireAfter() {
        return expireAfter;
    }

    public void setExpireAfter(Long expireAfter) {
        this.expireAfter = expireAfter;
    }

    public FieldNode getPartialFilter() {
        return partialFilter;
    }

    public void setPartialFilter(FieldNode partialFilter) {
        this.partialFilter = partialFilter;
    }

    public FieldNode getCollation() {
        return collation;
    }

    public void setCollation(Document collation) {
        // Null clears the collation.
        this.collation = collation == null ? null : BsonConverter.asRootField(collation);
    }
}
