package t3.utils.export.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * "Export as document array" chosen: the documents are written as one array.
 */
class DocumentArraySelectionListener extends SelectionAdapter {
    /**
     * Kept so the listener can reach the panel's buttons, export unit and handlers.
     */
    final JsonExportPanel panel;

    DocumentArraySelectionListener(JsonExportPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Radios report being deselected too; only the selected one applies.
        if (!panel.documentArrayButton.getSelection()) {
            return;
        }
        // An array and comma separation are exclusive, so choosing the array clears the comma
        // option.
        panel.exportUnit.setDocumentArray(true);
        panel.exportUnit.setCommaSeparated(false);
        // The unit is updated first so the summary, change handler and preview all see the new
        // option.
        panel.updateSummary();
        panel.changeHandler.run();
        panel.refreshPreview();
    }
}
