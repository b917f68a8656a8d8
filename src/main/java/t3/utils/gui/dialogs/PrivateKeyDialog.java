package t3.utils.gui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.connection.notes.NoteStore;
import t3.eldanex.gui.credentials.store.registry.CredentialRegistry;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * Dialog which asks for a user name with a password or a private key, in a
 * {@link NoProfileAuthPanel}.
 *
 */
public class PrivateKeyDialog extends BaseDialog {
    private final CredentialRegistry credentialRegistry;
    private final NoteStore noteStore;
    private final String defaultUserName;
    /** The auth panel, made with the dialog area. */
    NoProfileAuthPanel authPanel;

    public PrivateKeyDialog(Shell shell, CredentialRegistry credentialRegistry, NoteStore noteStore, String defaultUserName) {
        super(shell);
        this.credentialRegistry = credentialRegistry;
        this.noteStore = noteStore;
        this.defaultUserName = defaultUserName;
        setDialogTitle("Authentication");
        // Application-modal and resizable; the dialog blocks the whole application until it
        // closes.
        setShellStyle(SWT.TITLE | SWT.CLOSE | SWT.RESIZE | SWT.APPLICATION_MODAL);
    }

    /*
     * @see Dialog#createDialogArea(Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        final Composite composite = new Composite(parent, SWT.NONE);
        // At least 450 pixels wide, so the auth panel's fields don't collapse.
        composite.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setMinimumSize(450, 0).build());
        composite.setLayout(LayoutBuilder.fillDefaults().numColumns(1).margins(10, 10).build());

        // The panel gets the dialog so it can refresh buttons and reach OK. It stays null until
        // the dialog area is made.
        authPanel = new NoProfileAuthPanel(this, composite, credentialRegistry, noteStore, defaultUserName);
        authPanel.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());
        return composite;
    }

    /** Public, so that the auth panel can refresh the buttons after a change. */
    @Override
    public void updateButtons() {
        super.updateButtons();
    }

    /** Public, so that the auth panel can reach the OK button. */
    @Override
    public Button getButton(int id) {
        return super.getButton(id);
    }
}
