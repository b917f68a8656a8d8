/*
 * Maps the combo choice onto the CSV options' delimiter and marks the preset Custom, which
 * rebuilds the format and refreshes the panel.
 */
package t3.utils.export.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.utils.export.formatoptions.Delimiter;

/**
 * A delimiter chosen in the combo; "Other" shows the custom box and takes its character.
 */
class DelimiterSelectionListener extends SelectionAdapter {
    final CsvExportPanel panel;
    final Combo delimiterCombo;
    final Composite customBox;
    final Text customText;
    final Combo presetCombo;

    DelimiterSelectionListener(CsvExportPanel panel, Combo delimiterCombo, Composite customBox, Text customText, Combo presetCombo) {
        this.panel = panel;
        this.delimiterCombo = delimiterCombo;
        this.customBox = customBox;
        this.customText = customText;
        this.presetCombo = presetCombo;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        int index = delimiterCombo.getSelectionIndex();
        // Indexes past the Delimiter constants mean "Other"; with the five constants, index 5 is
        // "Other" and index 2 is TAB.
        boolean other = index >= Delimiter.values().length;
        customBox.setVisible(other);
        if (!other) {
            panel.exportUnit.getCsvOptions().delimiter = Delimiter.values()[index].getDelimiter();
        } else if (!customText.getText().isEmpty()) {
            panel.exportUnit.getCsvOptions().delimiter = customText.getText().charAt(0);
        }
        // Runs even when the delimiter did not change, so picking the same entry again still
        // switches the preset combo to Custom.
        CsvChanges.edited(panel, presetCombo);
    }
}
