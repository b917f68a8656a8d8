/*
 * Shows the given connections in a check table, all checked at first, with an option to include
 * passwords. export builds the text from the table's checked state at the time it runs, one URI
 * line per checked MongoDB connection from the manager's toUriLine. Copy to Clipboard puts that
 * text on the clipboard and leaves the dialog open; Save to File asks for a file, writes the text
 * and closes the dialog only once the write succeeded. setConnections has to be called before the
 * dialog area is made, as the table takes the list as its input then.
 */
package t3.utils.connman;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.utils.connman.ConnectionCheckTable;
import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionManagerBase;
import app.utils.connman.ConnectionNode;
import app.utils.connman.MongoConnection;
import t3.utils.Clipboard;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.widgets.GridDataBuilder;

/**
 * Exports connections as a connection URI file, one line per connection with its folder path,
 * which the import reads back; or copies the lines to the clipboard.
 */
public class ExportDialog extends BaseDialog {

    /**
     * An id above CLIENT_ID so it differs from the standard dialog button ids.
     */
    private static final int COPY_ID = IDialogConstants.CLIENT_ID + 1;

    private final ConnectionManagerBase manager;
    private final List<ConnectionNode> connections = new ArrayList<>();
    private ConnectionCheckTable table;
    private Button withPasswords;

    public ExportDialog(Shell parent, ConnectionManagerBase manager) {
        super(parent, true);
        this.manager = manager;
        setDialogTitle("Export Connections");
    }

    public void setConnections(Collection<ConnectionNode> nodes) {
        connections.clear();
        connections.addAll(nodes);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        new Label(area, SWT.NONE).setText("Connections to export:");
        table = new ConnectionCheckTable(area, false);
        table.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).setHint(500, 200).build());
        table.getViewer().setInput(connections);
        // Every given connection starts checked, so exporting without changes includes all of
        // them.
        connections.forEach(c -> table.setChecked(c, true));
        withPasswords = new Button(area, SWT.CHECK);
        withPasswords.setText("Include passwords (they are written as plain text)");
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, COPY_ID, "Copy to Clipboard", false);
        createButton(parent, IDialogConstants.OK_ID, "Save to File...", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
    }

    /**
     * @return the lines of the checked connections
     */
    String export() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<ConnectionNode, Boolean> entry : table.getCheckedStates().entrySet()) {
            // Unchecked entries and nodes that are not a MongoConnection give no line.
            if (entry.getValue() && entry.getKey() instanceof MongoConnection connection) {
                // Each line ends with the platform line separator, so the file uses the system's
                // line endings.
                text.append(((ConnectionManager) manager).toUriLine(connection, withPasswords.getSelection()))
                        .append(System.lineSeparator());
            }
        }
        return text.toString();
    }

    @Override
    protected void buttonPressed(int buttonId) {
        // The copy button leaves the dialog open; every other id goes to the superclass, which for
        // OK calls okPressed below.
        if (buttonId == COPY_ID) {
            Clipboard.copyText(export());
            MessageDialogs.showInformation(getShell(), "Export Connections", "The connections were copied to the clipboard.");
        } else {
            super.buttonPressed(buttonId);
        }
    }

    @Override
    protected void okPressed() {
        FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
        dialog.setText("Export connections to file");
        dialog.setFilterExtensions(new String[] { "*.txt", "*.*" });
        dialog.setFileName("connections.txt");
        // Makes the file dialog ask for confirmation when the chosen file already exists.
        dialog.setOverwrite(true);
        String file = dialog.open();
        // A null file means the file dialog was cancelled; the export dialog stays open.
        if (file == null) {
            return;
        }
        try {
            Files.writeString(Path.of(file), export(), StandardCharsets.UTF_8);
            // Closes the dialog only after the file was written; on an IOException the error is
            // logged and shown and the dialog stays open for another try.
            super.okPressed();
        } catch (IOException e) {
            Logger.error(e, "Cannot export the connections");
            MessageDialogs.showError(getShell(), "Export Connections", "Cannot write " + file + ": " + e.getMessage());
        }
    }
}
