package t3.utils.querymodel;

/** The keys of a saved find query's JSON. */
public enum QueryField {
    QUERY("query"),
    PROJECTION("projection"),
    SORT("sort"),
    LIMIT("limit"),
    SKIP("skip"),
    TIMESTAMP("timestamp");

    /**
     * This text is the key in the stored JSON; changing it stops StandardQuery reading queries
     * saved under the old key.
     */
    private final String fieldValue;

    QueryField(String fieldValue) {
        this.fieldValue = fieldValue;
    }

    public String getFieldValue() {
        return fieldValue;
    }
}
