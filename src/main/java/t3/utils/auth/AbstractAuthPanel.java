package t3.utils.auth;

import java.util.Objects;
import java.util.stream.Stream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.connection.notes.NoteStore;
import t3.eldanex.gui.credentials.store.registry.CredentialRegistry;
import t3.utils.gui.AuthField;
import t3.utils.gui.PathPicker;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

/**
 * Panel that asks for a user name and an authentication method with the method's rows (password,
 * or private key and passphrase). Subclasses choose the rows in createAuthControls; the rows of
 * every method are made up front and a method change only shows and hides them.
 */
public abstract class AbstractAuthPanel extends Composite {
    protected final CredentialRegistry credentialRegistry;
    protected final NoteStore noteStore;
    private final String defaultUserName;

    protected AuthField userNameField;
    protected AuthField passwordField;
    protected AuthField savePasswordField;
    protected AuthField privateKeyField;
    protected AuthField passphraseField;
    protected AuthField savePassphraseField;
    protected AuthField authDatabaseField;

    protected Text userNameInput;
    protected Combo authMethodCombo;

    protected AbstractAuthPanel(Composite parent, CredentialRegistry credentialRegistry, NoteStore noteStore, String defaultUserName) {
        super(parent, SWT.NONE);
        this.credentialRegistry = credentialRegistry;
        this.noteStore = noteStore;
        this.defaultUserName = defaultUserName;
        // Two columns: a label, then its input; full-width rows span both.
        setLayout(LayoutBuilder.fillDefaults().numColumns(2).spacing(10, 5).build());

        // Only the controls are made here: subclasses may not be ready for updateButtonState yet,
        // which first runs on a method change.
        createAuthControls(this);
        // Null when the subclass made no method row. select fires no Selection event, so
        // afterAuthChanged does not run here.
        if (authMethodCombo != null) {
            // Items are added in AuthMethod order, so the ordinal is the item index.
            authMethodCombo.select(AuthMethod.PASSWORD.ordinal());
        }
        // Runs with or without a combo, so the rows start matching PASSWORD.
        showRows(AuthMethod.PASSWORD);
    }

    /** Text shown when no profile is selected. */
    protected abstract String getEmptyText();

    /** Whether the panel may be confirmed without any authentication. */
    protected abstract boolean allowsEmptyAuth();

    /** Every auth row the panel manages; rows it did not make are null. */
    protected abstract Stream<AuthField> getAuthFields();

    /** Enables the owner's buttons to match the panel's input. */
    protected abstract void updateButtonState();

    /** Makes the panel's rows (with the create...Row helpers). */
    protected abstract void createAuthControls(Composite parent);

    /** Whether the panel offers authentication beyond its methods. */
    protected abstract boolean supportsCustomAuth();

    /** Whether the panel offers to save the password and passphrase. */
    public abstract boolean allowsSaving();

    /** Shows the rows of the chosen method, hides the others, then updates the buttons. */
    protected void afterAuthChanged(final AuthMethod authMethod) {
        showRows(authMethod);
        Shell shell = getShell();
        Point size = shell.getSize();
        // The shell only grows: each side keeps the larger of the current and needed size, so
        // 400x300 now with 380x360 needed gives 400x360.
        Point needed = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
        shell.setSize(Math.max(size.x, needed.x), Math.max(size.y, needed.y));
        // Lays out all descendants again with caches flushed, so the rows now shown get space.
        shell.layout(true, true);
        // Last, so the button state is worked out with the new rows showing.
        updateButtonState();
    }

    private void showRows(AuthMethod authMethod) {
        // Rows the subclass did not make are null and skipped.
        getAuthFields().filter(Objects::nonNull).forEach(field -> field.setVisible(field.belongsTo(authMethod)));
    }

    protected static boolean isBlank(Text text) {
        // A null or disposed field counts as blank, as does whitespace only.
        return WidgetUtils.isNullOrDisposed(text) || text.getText().trim().isEmpty();
    }

    protected static void focus(Control control) {
        if (!WidgetUtils.isNullOrDisposed(control)) {
            control.setFocus();
        }
    }

    protected void createUserNameRow(Composite parent) {
        Label label = createLabel(parent, "User name:");
        userNameInput = (Text) WidgetFactory.TEXT.create(parent);
        userNameInput.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
        // SWT Text rejects null text, so a missing default becomes empty.
        userNameInput.setText(defaultUserName == null ? "" : defaultUserName);
        // Made with no method.
        userNameField = new AuthField(null, label, userNameInput);
    }

    protected void createAuthMethodRow(Composite parent) {
        createLabel(parent, "Authentication method:");
        // Read-only: the user can pick only one of the listed methods.
        authMethodCombo = new Combo(parent, SWT.READ_ONLY);
        authMethodCombo.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
        // Keep this order equal to AuthMethod.values(): the listener maps the selection index
        // straight back to a method.
        for (AuthMethod method : AuthMethod.values()) {
            authMethodCombo.add(method.getLabel());
        }
        authMethodCombo.addListener(SWT.Selection, e -> afterAuthChanged(AuthMethod.values()[authMethodCombo.getSelectionIndex()]));
    }

    protected void createSeparatorRow(Composite parent) {
        Label separator = new Label(parent, SWT.SEPARATOR | SWT.HORIZONTAL);
        // Spans both columns.
        separator.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).setSpan(2, 1).build());
    }

    /**
     * Makes a masked text row.
     *
     * @param passphrase true for the private key's passphrase row, false for the password row
     */
    protected void createPasswordRow(Composite parent, boolean passphrase) {
        Label label = createLabel(parent, passphrase ? "Passphrase:" : "Password:");
        Text text = (Text) WidgetFactory.PASSWORD_TEXT.create(parent);
        text.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
        // Each call replaces the field of its kind, so make each row once.
        if (passphrase) {
            passphraseField = new AuthField(AuthMethod.PRIVATE_KEY, label, text);
        } else {
            passwordField = new AuthField(AuthMethod.PASSWORD, label, text);
        }
    }

    /**
     * Makes the rows only the method has beside the password row: the save-password check for a
     * password; the key file, passphrase and save-passphrase check for a private key. The save
     * checks are made only when the panel allows saving.
     */
    protected void createMethodControls(Composite parent, AuthMethod authMethod) {
        // Only a private key gets the key file and passphrase rows here.
        if (authMethod == AuthMethod.PRIVATE_KEY) {
            Label label = createLabel(parent, "Private key:");
            PathPicker picker = new PathPicker(parent, false);
            picker.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build());
            privateKeyField = new AuthField(AuthMethod.PRIVATE_KEY, label, picker);
            createPasswordRow(parent, true);
        }
        // Without saving, no check is made and the save fields stay null.
        if (allowsSaving()) {
            // Any method other than PRIVATE_KEY gets the save-password check.
            boolean key = authMethod == AuthMethod.PRIVATE_KEY;
            Button check = new Button(parent, SWT.CHECK);
            check.setText(key ? "Save passphrase" : "Save password");
            check.setLayoutData(GridDataBuilder.create().setSpan(2, 1).build());
            if (key) {
                savePassphraseField = new AuthField(authMethod, check);
            } else {
                savePasswordField = new AuthField(authMethod, check);
            }
        }
    }

    private static Label createLabel(Composite parent, String text) {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        // Left-aligned and vertically centred on its input's row.
        label.setLayoutData(GridDataBuilder.create().setAlignment(SWT.BEGINNING, SWT.CENTER).build());
        return label;
    }
}
