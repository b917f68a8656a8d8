package t3.utils.connman;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Exports the selected connections (context menu).
 */
class ExportMenuAction extends SelectionAdapter {
    final ConnectionManagerWindow owner;

    ExportMenuAction(ConnectionManagerWindow owner) {
        this.owner = owner;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // Same as the tool bar export; the window opens the export dialog for its selection.
        owner.showExportDialog();
    }
}
