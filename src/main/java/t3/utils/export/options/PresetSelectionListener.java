/*
 * When a preset is chosen, its name is saved in the unit's CSV options. Any name other than CUSTOM
 * is looked up as a commons-csv Predefined format, and its delimiter, quote character and
 * line-ending choice are copied into the options. The delimiter, custom delimiter, quote and
 * separator controls are then set to match. For every preset, CUSTOM included, CsvChanges.applied
 * runs afterwards.
 */
package t3.utils.export.options;

import org.apache.commons.csv.CSVFormat;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.export.formatoptions.Delimiter;
import t3.utils.export.formatoptions.RecordSeparator;
import t3.utils.export.units.CsvOptions;

/**
 * A commons-csv preset chosen: its delimiter, quote and record separator go into the options and
 * the controls.
 */
class PresetSelectionListener extends SelectionAdapter {
    final CsvExportPanel panel;
    final Combo presetCombo;
    final Text customText;
    final Combo delimiterCombo;
    final Composite customBox;
    final Text quoteText;
    final Combo separatorCombo;

    PresetSelectionListener(CsvExportPanel panel, Combo presetCombo, Text customText, Combo delimiterCombo, Composite customBox, Text quoteText, Combo separatorCombo) {
        this.panel = panel;
        this.presetCombo = presetCombo;
        this.customText = customText;
        this.delimiterCombo = delimiterCombo;
        this.customBox = customBox;
        this.quoteText = quoteText;
        this.separatorCombo = separatorCombo;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        String name = presetCombo.getText();
        CsvOptions options = panel.exportUnit.getCsvOptions();
        options.presetName = name;
        // Choosing CUSTOM only records the name and leaves the current delimiter, quote and
        // separator as they are.
        if (!name.equals(CsvChanges.CUSTOM)) {
            // valueOf throws if the combo text is not a Predefined constant name, so the combo
            // items must match those names exactly.
            CSVFormat format = CSVFormat.Predefined.valueOf(name).getFormat();
            // Only the first character of the preset's delimiter string is kept.
            options.delimiter = format.getDelimiterString().charAt(0);
            options.quoteCharacter = format.getQuoteCharacter();
            // Unix endings are chosen only when the separator is exactly "\n"; the commons-csv
            // default "\r\n" selects the Windows entry.
            options.unixLineEndings = "\n".equals(format.getRecordSeparator());
            // Falls back to the last combo item, the custom entry, when no Delimiter value
            // matches. Otherwise the matching enum's ordinal is used as the combo index.
            int index = delimiterCombo.getItemCount() - 1;
            for (Delimiter d : Delimiter.values()) {
                if (d.getDelimiter() == options.delimiter) {
                    index = d.ordinal();
                }
            }
            delimiterCombo.select(index);
            // The custom delimiter box is shown only in the fallback case, but it always receives
            // the delimiter character.
            customBox.setVisible(index == delimiterCombo.getItemCount() - 1);
            customText.setText(String.valueOf(options.delimiter));
            // A preset without a quote character clears the quote field instead of showing "null".
            quoteText.setText(options.quoteCharacter == null ? "" : String.valueOf(options.quoteCharacter));
            separatorCombo.select((options.unixLineEndings ? RecordSeparator.UNIX_LF : RecordSeparator.WINDOWS_LF).ordinal());
        }
        CsvChanges.applied(panel);
    }
}
