package t3.utils.explain;

import org.bson.Document;

/**
 * A pipeline stage whose argument is a field reference ("$field") rather than a document.
 */
public abstract class FieldArgumentStage extends BaseStage {
    private final String fieldRef;

    protected FieldArgumentStage(ExplainContext context, String fieldRef, Document parameters) {
        // The parameters document serves as this stage's exec-stage document.
        super(context, parameters);
        this.fieldRef = fieldRef;
    }

    public String getFieldRef() {
        return fieldRef;
    }
}
