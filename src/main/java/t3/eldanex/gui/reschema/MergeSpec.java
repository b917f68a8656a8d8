/*
 * Holds the settings of one lookup-based merge and turns them into a list of MongoDB aggregation
 * stages. The field names and the foreign collection are set one by one, and the four reshaping
 * options together through setOptions. buildStage reads all of them on each call, and copy gives
 * an independent settings object with the same values.
 */
package t3.eldanex.gui.reschema;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.bson.Document;

/**
 * What to merge: the foreign collection's documents whose foreign field equals the local field are
 * written into the target field of each local document.
 */
public class MergeSpec {

    private String localField;
    private String foreignCollection;
    private String foreignField;
    private String targetField;
    /**
     * With the defaults (all matches, embedded documents, no count, no date), buildStage returns
     * the $lookup stage alone.
     */
    private FieldKey fieldKey = FieldKey.ARRAY;
    private boolean useEmbeddedDocument = true;
    private boolean includeCount;
    private boolean includeLastOperation;

    /**
     * The aggregation stages of the merge: a $lookup, then the configured reshaping (only the
     * foreign field's values, a count, the first match only, the merge date).
     */
    public List<Document> buildStage() {
        List<Document> stages = new ArrayList<>();
        // $lookup fills targetField with an array of every matching foreign document; the array is
        // empty when none match.
        stages.add(new Document("$lookup", new Document("from", foreignCollection).append("localField", localField)
                .append("foreignField", foreignField).append("as", targetField)));
        String target = "$" + targetField;
        if (!useEmbeddedDocument) {
            // Replaces each matched document with its foreignField value; with foreignField _id,
            // for example, the target becomes the array of matched ids.
            stages.add(new Document("$addFields", new Document(targetField,
                    new Document("$map", new Document("input", target).append("as", "m").append("in", "$$m." + foreignField)))));
        }
        if (includeCount) {
            // Must come before the first-match stage: $size needs an array, and after that stage
            // the target holds a single element.
            stages.add(new Document("$addFields", new Document(targetField + "Count", new Document("$size", target))));
        }
        if (fieldKey == FieldKey.FIRST_MATCH) {
            // Index 0 picks the first match; when nothing matched, the field ends up absent.
            stages.add(new Document("$addFields", new Document(targetField, new Document("$arrayElemAt", List.of(target, 0)))));
        }
        if (includeLastOperation) {
            // The date is taken once, when buildStage runs, so every merged document gets the same
            // value.
            stages.add(new Document("$addFields", new Document(targetField + "MergedAt", new Document("$literal", new Date()))));
        }
        return stages;
    }

    public String getLocalField() {
        return localField;
    }

    public void setLocalField(String localField) {
        this.localField = localField;
    }

    public String getForeignCollection() {
        return foreignCollection;
    }

    public void setForeignCollection(String foreignCollection) {
        this.foreignCollection = foreignCollection;
    }

    public String getForeignField() {
        return foreignField;
    }

    public void setForeignField(String foreignField) {
        this.foreignField = foreignField;
    }

    public String getTargetField() {
        return targetField;
    }

    public void setTargetField(String targetField) {
        this.targetField = targetField;
    }

    public void setOptions(FieldKey fieldKey, boolean useEmbeddedDocument, boolean includeCount, boolean includeLastOperation) {
        this.fieldKey = fieldKey;
        this.useEmbeddedDocument = useEmbeddedDocument;
        this.includeCount = includeCount;
        this.includeLastOperation = includeLastOperation;
    }

    public FieldKey getFieldKey() {
        return fieldKey;
    }

    public boolean isUseEmbeddedDocument() {
        return useEmbeddedDocument;
    }

    public boolean isIncludeCount() {
        return includeCount;
    }

    public boolean isIncludeLastOperation() {
        return includeLastOperation;
    }

    public MergeSpec copy() {
        MergeSpec copy = new MergeSpec();
        copy.localField = localField;
        copy.foreignCollection = foreignCollection;
        copy.foreignField = foreignField;
        copy.targetField = targetField;
        // Uses setOptions so the copy takes all four options in one call.
        copy.setOptions(fieldKey, useEmbeddedDocument, includeCount, includeLastOperation);
        return copy;
    }
}
