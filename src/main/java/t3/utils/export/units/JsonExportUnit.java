/*
 * Holds the settings of a JSON export on top of the connection source and target path of
 * ExportUnit. The output format, whether documents form one array, whether they are
 * comma-separated, and a sort field. All are plain fields read and written through accessors.
 */
package t3.utils.export.units;

import t3.utils.export.ExportFormat;
import t3.utils.export.source.ConnectionSource;

/**
 * JSON export: shell or mongoexport format; documents separated by newlines, by commas, or
 * written as one array.
 */
public class JsonExportUnit extends ExportUnit {
    /**
     * Shell format until setFormat is called; both flags start false.
     */
    private ExportFormat format = ExportFormat.JSON_MONGO_SHELL;
    private boolean documentArray;
    private boolean commaSeparated;
    /**
     * Null until setSortField is called.
     */
    private String sortField;

    public JsonExportUnit(ConnectionSource source, String targetPath) {
        super(source, targetPath);
    }

    public ExportFormat getFormat() {
        return format;
    }

    public void setFormat(ExportFormat format) {
        this.format = format;
    }

    public boolean isDocumentArray() {
        return documentArray;
    }

    public void setDocumentArray(boolean documentArray) {
        this.documentArray = documentArray;
    }

    public boolean isCommaSeparated() {
        return commaSeparated;
    }

    public void setCommaSeparated(boolean commaSeparated) {
        this.commaSeparated = commaSeparated;
    }

    /**
     * Overrides the base unit's sort field with the one set here.
     */
    @Override
    public String getSortField() {
        return sortField;
    }

    public void setSortField(String sortField) {
        this.sortField = sortField;
    }

    @Override
    public String getFileExtension() {
        // Given without a leading dot.
        return "json";
    }
}
