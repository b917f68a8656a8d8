/*
 * Switches a JSON unit to comma-separated documents and clears the array flag, so the unit does
 * not hold both, then refreshes the summary, the owner and the preview.
 */
package t3.utils.export.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Documents separated by commas.
 */
class CommasSelectionListener extends SelectionAdapter {
    final JsonExportPanel panel;

    CommasSelectionListener(JsonExportPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Radios report being deselected too; only the selected one applies.
        if (!panel.commaSeparatedButton.getSelection()) {
            return;
        }
        // The array flag is cleared here because the array radio's listener returns early when it
        // is deselected.
        panel.exportUnit.setCommaSeparated(true);
        panel.exportUnit.setDocumentArray(false);
        panel.updateSummary();
        panel.changeHandler.run();
        panel.refreshPreview();
    }
}
