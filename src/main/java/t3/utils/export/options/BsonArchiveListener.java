package t3.utils.export.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

import t3.utils.export.ExportFormat;

/**
 * An event listener for {@link BsonExportPanel} that manually implements the logic for two mutually exclusive checkboxes.
 */
class BsonArchiveListener extends SelectionAdapter {
    final Button archiveButton;
    final Button otherButton;
    final BsonExportPanel owner;

    BsonArchiveListener( BsonExportPanel panel, Button button, Button otherButton ) {
        owner = panel;
        archiveButton = button;
        this.otherButton = otherButton;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        // The archive button is set to the opposite of the other button, so the two checkboxes are
        // never selected together. The format becomes BSON_ARCHIVE on every selection event.
        archiveButton.setSelection(!otherButton.getSelection());
        owner.setExportFormat( ExportFormat.BSON_ARCHIVE );
    }
}
