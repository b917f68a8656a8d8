package t3.utils.export.options;

import org.apache.commons.csv.CSVFormat;
import org.eclipse.swt.widgets.Combo;

import t3.utils.export.units.CsvOptions;

/**
 * What every edit of a CSV option is followed by: the panel's format is rebuilt from the options,
 * then the summary, the change handler and the preview are refreshed.
 */
final class CsvChanges {

    static final String CUSTOM = "Custom";

    private CsvChanges() {
    }

    /**
     * A manual edit leaves the preset: the options and the combo show "Custom".
     */
    static void edited(CsvExportPanel panel, Combo presetCombo) {
        panel.exportUnit.getCsvOptions().presetName = CUSTOM;
        if (presetCombo != null) {
            // indexOf gives -1 when the combo has no "Custom" entry, and SWT ignores an
            // out-of-range select.
            presetCombo.select(presetCombo.indexOf(CUSTOM));
        }
        applied(panel);
    }

    static void applied(CsvExportPanel panel) {
        CsvOptions options = panel.exportUnit.getCsvOptions();
        // The format is rebuilt whole from the options each time. Example: ';' with
        // unixLineEndings false gives ';'-separated fields and "\r\n" records.
        panel.csvFormat = CSVFormat.newFormat(options.delimiter)
                .withQuote(options.quoteCharacter)
                .withRecordSeparator(options.unixLineEndings ? "\n" : "\r\n");
        panel.updateSummary();
        panel.changeHandler.run();
        panel.refreshPreview();
    }
}
