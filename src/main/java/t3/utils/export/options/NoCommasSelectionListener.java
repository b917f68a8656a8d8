package t3.utils.export.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Documents separated by newlines only.
 */
class NoCommasSelectionListener extends SelectionAdapter {
    final JsonExportPanel panel;

    NoCommasSelectionListener(JsonExportPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Radios report being deselected too; only the selected one applies.
        if (!panel.noCommasButton.getSelection()) {
            return;
        }
        // Both other separator options are cleared, so documents are separated only by newlines.
        panel.exportUnit.setCommaSeparated(false);
        panel.exportUnit.setDocumentArray(false);
        // The unit is updated first so the summary, change handler and preview all see the new
        // option.
        panel.updateSummary();
        panel.changeHandler.run();
        panel.refreshPreview();
    }
}
