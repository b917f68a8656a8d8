/*
 * Builds the controls into the parent grid: the check box in one cell, and a three-column row
 * holding the path field and two buttons in the next. The check box gates the row: load sets it
 * from whether a path exists, setEnabled combines it with the panel's own state, and getPath
 * returns a path only while it is ticked.
 */
package app.utils.connman;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * A file used by the connection (such as a certificate): a check box that enables it, its path,
 * a Browse button and a button that opens its folder.
 */
class FileSettingsPanel {

    final Button enableCheckbox;
    private final Text pathText;
    private final Button browse;
    private final Button openFolder;

    FileSettingsPanel(Composite parent, String label) {
        enableCheckbox = new Button(parent, SWT.CHECK);
        enableCheckbox.setText(label);
        enableCheckbox.addSelectionListener(new SelectionToggleListener(this));
        Composite row = new Composite(parent, SWT.NONE);
        row.setLayout(LayoutBuilder.create().numColumns(3).margins(0, 0).build());
        row.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        pathText = new Text(row, SWT.BORDER);
        pathText.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        browse = new Button(row, SWT.PUSH);
        browse.setText("Browse...");
        browse.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> {
            // The dialog opens at the current text; on cancel, open() returns null and the field
            // keeps its value.
            FileDialog dialog = new FileDialog(parent.getShell(), SWT.OPEN);
            dialog.setFileName(pathText.getText());
            String path = dialog.open();
            if (path != null) {
                pathText.setText(path);
            }
        }));
        openFolder = new Button(row, SWT.PUSH);
        openFolder.setText("Open folder");
        openFolder.addSelectionListener(new OpenParentDirListener(this, pathText));
    }

    void setControlsEnabled(boolean enabled) {
        pathText.setEnabled(enabled);
        browse.setEnabled(enabled);
        openFolder.setEnabled(enabled);
    }

    void setEnabled(boolean enabled) {
        enableCheckbox.setEnabled(enabled);
        // The row stays disabled while the box is unticked, even when the panel is enabled, so
        // setEnabled(true) never overrides the box.
        setControlsEnabled(enabled && enableCheckbox.getSelection());
    }

    void load(String path) {
        pathText.setText(path == null ? "" : path);
        // A null or empty path leaves the box unticked, so load(null) shows an empty, disabled
        // row.
        enableCheckbox.setSelection(path != null && !path.isEmpty());
        setControlsEnabled(enableCheckbox.getSelection());
    }

    /**
     * @return the path, or null when the file is not used
     */
    String getPath() {
        // The text is trimmed, so "  a.pem " is returned as "a.pem" and a blank field counts as no
        // file.
        String path = pathText.getText().trim();
        return enableCheckbox.getSelection() && !path.isEmpty() ? path : null;
    }
}
