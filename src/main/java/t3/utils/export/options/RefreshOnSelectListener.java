/*
 * Asks its export options panel to refresh its options each time the widget it is attached to
 * reports a selection.
 */
package t3.utils.export.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RefreshOnSelectListener extends SelectionAdapter {
    final ExportOptionsPanel panel;

    RefreshOnSelectListener(ExportOptionsPanel panel) {
        this.panel = panel;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        panel.refreshOptions();
    }
}
