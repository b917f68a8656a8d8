/*
 * Maps each constant to the field name of a GridFS file document, which toString returns;
 * isPredefinedField tests a raw field name against those names.
 */
package t3.utils.gridfs;

/**
 * The predefined fields of a GridFS file object.
 */
public enum GridFsField {
    ID("_id"), NAME("filename"), SIZE("length"), CHUNK_SIZE("chunkSize"), UPLOAD_DATE("uploadDate"),
    ALIASES("aliases"), METADATA("metadata");

    private String fieldName;

    GridFsField(String fieldName) {
        this.fieldName = fieldName;
    }

    @Override
    public String toString() {
        return fieldName;
    }

    /**
     * The match is exact and case-sensitive, and a null argument returns false because
     * String.equals(null) is false.
     */
    public static boolean isPredefinedField(String field) {
        for (GridFsField name : GridFsField.values()) {
            if (name.fieldName.equals(field)) return true;
        }
        return false;
    }
}
