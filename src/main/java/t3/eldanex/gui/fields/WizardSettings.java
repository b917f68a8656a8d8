package t3.eldanex.gui.fields;

import java.util.LinkedHashMap;
import java.util.Map;

import t3.utils.document.RootDocument;
import t3.utils.document.FieldType;

/**
 * The field type changes chosen in the change-type wizard: the new type and the fallback value of
 * each field (by dotted path), over the schema of the collection.
 */
public class WizardSettings {

    private Map<String, FieldType> types = new LinkedHashMap<>();
    private Map<String, Object> fallbacks = new LinkedHashMap<>();
    private RootDocument schema;

    public Map<String, FieldType> getTypes() {
        // The live map, not a copy: changes made through it change these settings.
        return types;
    }

    public void setTypes(Map<String, FieldType> types) {
        // Copied, so later changes to the caller's map do not show here; the copy keeps the
        // caller's iteration order.
        this.types = new LinkedHashMap<>(types);
    }

    public Map<String, Object> getFallbacks() {
        return fallbacks;
    }

    public void setFallbacks(Map<String, Object> fallbacks) {
        // Copied like the types.
        this.fallbacks = new LinkedHashMap<>(fallbacks);
    }

    public RootDocument getSchema() {
        return schema;
    }

    public void setSchema(RootDocument schema) {
        this.schema = schema;
    }
}
