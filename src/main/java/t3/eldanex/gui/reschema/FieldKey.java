package t3.eldanex.gui.reschema;

/** What the target field holds: all matching foreign entries as an array, or the first match only. */
public enum FieldKey {
    /**
     * MergeSpec's default, which keeps the $lookup result array as it is.
     */
    ARRAY("All matches as an array"),
    FIRST_MATCH("The first match only");

    private final String label;

    FieldKey(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
