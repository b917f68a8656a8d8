/*
 * Writes the state of the "Leave null fields empty" check box into the CSV options'
 * nullFieldsEmpty flag on each selection event, then calls CsvChanges.applied with the panel.
 */
package t3.utils.export.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * The "Leave null fields empty" check box of the CSV options.
 */
class NullFieldsEmptyListener extends SelectionAdapter {
    final CsvExportPanel panel;
    final Button button;

    NullFieldsEmptyListener(CsvExportPanel panel, Button button) {
        this.panel = panel;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.exportUnit.getCsvOptions().nullFieldsEmpty = button.getSelection();
        CsvChanges.applied(panel);
    }
}
