package t3.utils.export;

/**
 * The file formats documents are written in.
 */
public enum ExportFormat {
    /**
     * BsonExportPanel stores BSON_ARCHIVE while its archive box is checked, and null otherwise.
     */
    JSON_MONGO_SHELL,
    JSON_MONGOEXPORT,
    BSON_ARCHIVE
}
