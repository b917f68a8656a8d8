package t3.utils.export.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.export.ExportFormat;

/**
 * The mongoexport JSON format chosen.
 */
class MongoExportSelectionListener extends SelectionAdapter {
    /**
     * Kept so the listener can reach the panel's buttons, export unit and handlers.
     */
    final JsonExportPanel panel;

    MongoExportSelectionListener(JsonExportPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Radios report being deselected too; only the selected one applies.
        if (!panel.mongoExportButton.getSelection()) {
            return;
        }
        // The two format radios sit in composites of their own, so SWT does not clear the other one.
        panel.mongoShellButton.setSelection(false);
        // The unit is updated first, so the summary, change handler and preview all show the
        // mongoexport format.
        panel.exportUnit.setFormat(ExportFormat.JSON_MONGOEXPORT);
        panel.updateSummary();
        panel.changeHandler.run();
        // The preview is read again so it is written in the new format.
        panel.refreshPreview();
    }
}
