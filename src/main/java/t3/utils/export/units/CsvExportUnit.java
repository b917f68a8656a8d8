/*
 * An export unit that writes CSV files. Each unit owns one CsvOptions, created with the unit and
 * never replaced, which the panels edit in place.
 */
package t3.utils.export.units;

import t3.utils.export.source.ConnectionSource;

public class CsvExportUnit extends ExportUnit {
    private final CsvOptions csvOptions = new CsvOptions();

    public CsvExportUnit(ConnectionSource source, String targetPath) {
        super(source, targetPath);
    }

    public CsvOptions getCsvOptions() {
        return csvOptions;
    }

    @Override
    public String getFileExtension() {
        return "csv";
    }
}
