package t3.utils.export.units;

import t3.utils.export.ExportFormat;
import t3.utils.export.source.ConnectionSource;

/**
 * BSON export: the raw documents in one archive file, or in a "database/collection.bson" file
 * under the target folder (the layout of a dump).
 */
public class BsonExportUnit extends ExportUnit {
    /**
     * New units write an archive until setFormat changes it.
     */
    private ExportFormat format = ExportFormat.BSON_ARCHIVE;

    public BsonExportUnit(ConnectionSource source, String targetPath) {
        super(source, targetPath);
    }

    /**
     * BSON_ARCHIVE, or null for the folder layout.
     */
    public ExportFormat getFormat() {
        return format;
    }

    public void setFormat(ExportFormat format) {
        this.format = format;
    }

    public boolean isArchive() {
        // Any other format, null included, means the folder layout.
        return format == ExportFormat.BSON_ARCHIVE;
    }

    @Override
    public String getFileExtension() {
        // The extension is "bson" for both the archive and the folder layout.
        return "bson";
    }
}
