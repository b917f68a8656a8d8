/*
 * Turns the separator combo's selection into the unixLineEndings flag of the unit's CSV options
 * and reports the edit. The selection index is looked up among RecordSeparator.values() by
 * position, so the combo must list the separators in enum order. Any choice other than UNIX_LF
 * clears the flag.
 */
package t3.utils.export.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;

import t3.utils.export.formatoptions.RecordSeparator;

/**
 * The record separator chosen: Unix line endings or Windows ones.
 */
class RecordSeparatorSelectionListener extends SelectionAdapter {
    final CsvExportPanel panel;
    final Combo presetCombo;
    final Combo separatorCombo;
    final RecordSeparator initial;

    RecordSeparatorSelectionListener(CsvExportPanel panel, Combo presetCombo, Combo separatorCombo, RecordSeparator initial) {
        this.panel = panel;
        this.presetCombo = presetCombo;
        this.separatorCombo = separatorCombo;
        this.initial = initial;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.exportUnit.getCsvOptions().unixLineEndings =
                RecordSeparator.values()[separatorCombo.getSelectionIndex()] == RecordSeparator.UNIX_LF;
        CsvChanges.edited(panel, presetCombo);
    }
}
