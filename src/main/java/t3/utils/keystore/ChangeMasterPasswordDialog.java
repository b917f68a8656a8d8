package t3.utils.keystore;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.AppConfig;
import t3.utils.connman.store.ConnectionStore;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.keystore.dialog.MasterPasswordDialog;

/**
 * Master-password dialog that also asks for the current master password, when there is one; OK
 * is taken only when that one opens the stored secrets.
 */
public class ChangeMasterPasswordDialog extends MasterPasswordDialog {

    private final ConnectionStore storage;
    private Text currentText;
    /**
     * Starts as the key store in use when the dialog is made, and stays that one when no current
     * password is asked for.
     */
    private PasswordConverter current = PasswordConverter.getInstance();

    public ChangeMasterPasswordDialog(Shell parentShell, ConnectionStore storage) {
        super(parentShell, AppConfig.getName() + " - Change Master Password", "Change");
        this.storage = storage;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        // With the default key store there is no current master password to ask for.
        if (MasterPasswordKeyStore.isConfigured()) {
            Label label = new Label(passwordComposite, SWT.NONE);
            label.setText("Current password:");
            // Moving the label to the front puts the current-password row above the two
            // new-password rows of the two-column grid.
            label.moveAbove(null);
            currentText = new Text(passwordComposite, SWT.BORDER | SWT.PASSWORD);
            currentText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
            // The field must follow its label directly, or label and field would fall into
            // different grid rows.
            currentText.moveBelow(label);
        }
        return area;
    }

    @Override
    protected void okPressed() {
        // Null when no master password was configured as the dialog area was built.
        if (currentText != null) {
            char[] password = currentText.getTextChars();
            current = MasterPasswordKeyStore.unlock(password);
            // The entered characters are wiped as soon as the key has been derived.
            Arrays.fill(password, '\0');
            if (!storage.isKeyValid(current)) {
                MessageDialogs.showError(getShell(), "Change Master Password", "The current master password is not correct.");
                // Returning without calling super.okPressed keeps the dialog open, so the user can
                // try again.
                return;
            }
            // The old key store must be active, because decrypt returns null while it is inactive.
            current.setActive(true);
        }
        super.okPressed();
    }

    /**
     * @return the key store of the current master password (the default one when there is none)
     */
    public PasswordConverter getCurrentKeyStore() {
        return current;
    }
}
