package t3.utils.mapping;

/**
 * The SQL column a document field maps to, kept on the field's node and saved with it.
 */
public class FieldMapping {
    /**
     * There are no setters, so a mapping keeps the name and type it was made with; either may be
     * null.
     */
    private String columnName;
    private String columnType;

    public FieldMapping(String columnName, String columnType) {
        this.columnName = columnName;
        this.columnType = columnType;
    }

    public String getColumnName() {
        return columnName;
    }

    public String getColumnType() {
        return columnType;
    }
}
