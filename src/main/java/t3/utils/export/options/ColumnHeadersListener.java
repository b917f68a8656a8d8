/*
 * Copies the check box state into the unit's CSV options and applies them, which rebuilds the
 * format and refreshes the summary, the change handler and the preview.
 */
package t3.utils.export.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * The "Add column headers" check box of the CSV options.
 */
class ColumnHeadersListener extends SelectionAdapter {
    final CsvExportPanel panel;
    final Button button;

    ColumnHeadersListener(CsvExportPanel panel, Button button) {
        this.panel = panel;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Unlike the delimiter edits, this does not switch the preset to Custom.
        panel.exportUnit.getCsvOptions().addColumnHeaders = button.getSelection();
        CsvChanges.applied(panel);
    }
}
