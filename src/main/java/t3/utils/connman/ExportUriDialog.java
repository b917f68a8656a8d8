/*
 * Shows one connection's URI in a read-only text with a checkbox that adds or removes the password
 * and updates the text at once. The copy button, the default one, puts the text shown on the
 * clipboard. setConnection has to be called before the dialog is opened, since the dialog area
 * calls update, which reads it; the manager is optional.
 */
package t3.utils.connman;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.connman.ConnectionManagerBase;
import app.utils.connman.ConnectionNode;
import app.utils.connman.MongoConnection;
import t3.utils.Clipboard;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.widgets.GridDataBuilder;

/**
 * Shows a connection as a "mongodb://" URI to copy.
 */
public class ExportUriDialog extends BaseDialog {

    private static final int COPY_ID = IDialogConstants.CLIENT_ID + 1;

    /**
     * Only the checkbox's first state; update reads the checkbox afterwards.
     */
    private final boolean withPassword;
    private ConnectionNode connection;
    private ConnectionManagerBase manager;
    private Text uri;
    private Button showPassword;

    /**
     * @param withPassword whether the password is shown at first
     */
    public ExportUriDialog(Shell parent, boolean withPassword) {
        super(parent, true);
        this.withPassword = withPassword;
    }

    public void setConnection(ConnectionNode connection) {
        this.connection = connection;
    }

    public void setConnectionManager(ConnectionManagerBase manager) {
        this.manager = manager;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        uri = new Text(area, SWT.BORDER | SWT.READ_ONLY | SWT.WRAP);
        uri.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).setHint(500, 60).build());
        showPassword = new Button(area, SWT.CHECK);
        showPassword.setText("Include password");
        showPassword.setSelection(withPassword);
        showPassword.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> update()));
        update();
        return area;
    }

    private void update() {
        // The connection as stored now, if the manager has it.
        ConnectionNode stored = manager == null ? null : manager.getConnection(connection.getUuid());
        // With no manager, or a UUID the manager does not know, the node as given is used.
        ConnectionNode node = stored != null ? stored : connection;
        // Nodes that are not a MongoConnection show an empty text.
        uri.setText(node instanceof MongoConnection m ? m.toUri(showPassword.getSelection()) : "");
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, COPY_ID, "Copy to Clipboard", true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CLOSE_LABEL, false);
    }

    @Override
    protected void buttonPressed(int buttonId) {
        if (buttonId == COPY_ID) {
            Clipboard.copyText(uri.getText());
        }
        // Copies the text as shown, so the password is included only while the box is checked;
        // every id, the copy one too, then goes to the superclass.
        super.buttonPressed(buttonId);
    }
}
