/*
 * Authentication panel placed inside a PrivateKeyDialog, with user name, method, password and
 * private-key controls but no profile choice. Every auth change is reported back so the dialog
 * updates its buttons. Empty auth and custom auth are both refused, while saving is allowed.
 */
package t3.utils.gui.dialogs;

import java.util.stream.Stream;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;

import t3.utils.auth.AbstractAuthPanel;
import t3.utils.auth.AuthMethod;
import t3.utils.gui.AuthField;
import t3.utils.widgets.WidgetUtils;

/**
 * Authentication panel without a profile, used in the {@link PrivateKeyDialog}.
 *
 */
class NoProfileAuthPanel extends AbstractAuthPanel {
    /** Dialog where the panel will be populated. */
    final PrivateKeyDialog owner;

    NoProfileAuthPanel(PrivateKeyDialog dialog, Composite container, t3.eldanex.gui.credentials.store.registry.CredentialRegistry authCredentialRegistry, t3.eldanex.gui.connection.notes.NoteStore noteStore, String defaultUserName) {
        super(container, authCredentialRegistry, noteStore, defaultUserName);
        this.owner = dialog;
    }

    @Override
    protected String getEmptyText() {
        return "No Profile";
    }

    @Override
    protected void afterAuthChanged(final AuthMethod authMethod) {
        super.afterAuthChanged(authMethod);
        // The dialog is told only after the base class has handled the change, so it sees the
        // updated state.
        owner.updateButtons();
    }

    @Override
    protected boolean allowsEmptyAuth() {
        return false;
    }

    @Override
    protected Stream getAuthFields() {
        // These seven fields form the panel's auth field set: user name, password and its save
        // option, private key, passphrase and its save option, and auth database.
        return Stream.of(new AuthField[] {userNameField, passwordField, savePasswordField, privateKeyField, passphraseField, savePassphraseField, authDatabaseField});
    }

    @Override
    public boolean allowsSaving() {
        return true;
    }

    @Override
    protected void updateButtonState() {
        // A blank user name moves focus to the method combo.
        if (isBlank(userNameInput)) {
            focus(authMethodCombo);
        }

        // The OK button may not exist yet, or may already be disposed, when this runs.
        if (!WidgetUtils.isNullOrDisposed(owner.getButton(IDialogConstants.OK_ID))) {
            // Because allowsEmptyAuth returns false here, this enables the button every time it
            // exists.
            owner.getButton(IDialogConstants.OK_ID).setEnabled(!allowsEmptyAuth());
        }
    }

    @Override
    protected void createAuthControls(final Composite parent) {
        createUserNameRow(parent);
        createAuthMethodRow(parent);
        createPasswordRow(parent, false);
        createSeparatorRow(parent);

        // Controls for both methods are built up front after the shared rows, password first, then
        // private key.
        createMethodControls(parent, AuthMethod.PASSWORD);

        createMethodControls(parent, AuthMethod.PRIVATE_KEY);
    }

    @Override
    protected boolean supportsCustomAuth() {
        return false;
    }
}
