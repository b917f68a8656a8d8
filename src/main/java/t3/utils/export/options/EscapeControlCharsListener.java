/*
 * Copies the "Escape control characters" check box into the CSV options of the panel's unit, then
 * calls CsvChanges.applied with the panel.
 */
package t3.utils.export.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * The "Escape control characters" check box of the CSV options.
 */
class EscapeControlCharsListener extends SelectionAdapter {
    final CsvExportPanel panel;
    final Button button;

    EscapeControlCharsListener(CsvExportPanel panel, Button button) {
        this.panel = panel;
        this.button = button;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The state is read from the button when the event fires, so turning the box on and
        // turning it off both end up here.
        panel.exportUnit.getCsvOptions().escapeControlCharacters = button.getSelection();
        CsvChanges.applied(panel);
    }
}
