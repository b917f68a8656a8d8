/*
 * Modal prompt for a user name and a password, passphrase or secret key, whose rows and labels
 * depend on the AuthType. A constructor stores the user name prefill, taken either from the
 * connection node or from a given string. createDialogArea builds the widgets, and
 * initializeContents copies the prefill into the user name box. okPressed reads both fields back
 * before the dialog closes. The secret comes out as a char array through getPasswordChars and can
 * be wiped with clearPasswordChars, while the user name comes out through getPassword.
 */
package t3.utils.gui.dialogs;

import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.connman.ConnectionNode;
import t3.utils.gui.FilterTextBox;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

/**
 * Dialog which requests the user for an username and password.
 *
 */
public class CredentialsDialog extends BaseDialog {
    /**
     * The chars of the password.
     */
    private char[] passwordChars;
    /**
     * The dialog title.
     */
    private String title;
    /**
     * The shown message.
     */
    private String message;
    /**
     * The user name, initially shown and as entered by the user.
     */
    private String initialPassword;
    /**
     * User name text box.
     */
    private FilterTextBox userNameField;
    /**
     * Password text field.
     */
    private Text passwordField;
    /**
     * Decides whether the user name row is built and which text the password label shows.
     */
    private final AuthType authType;

    public CredentialsDialog(Shell shell, String title, String message, ConnectionNode connectionNode, AuthType type) {
        super(shell);
        // With blocking open, open() returns only after the dialog has closed, so the fields read
        // in okPressed are ready when it returns.
        setBlockOnOpen(true);

        this.title = title;
        this.message = message;
        this.authType = type;
        // SSH types prefill from the node's SSH user name, and every other type uses the node's
        // main user name.
        if (type == AuthType.SSH_USER_AND_PASSWORD || type == AuthType.SSH_PRIVATE_KEY) {
            initialPassword = connectionNode.getSshUserName();
        } else {
            initialPassword = connectionNode.getUsername();
        }

        setShellStyle(SWT.TITLE | SWT.CLOSE | SWT.RESIZE | SWT.APPLICATION_MODAL);
    }

    public CredentialsDialog(Shell shell, String title, String message, String initialPassword, AuthType type) {
        super(shell);
        setBlockOnOpen(true);

        this.title = title;
        this.message = message;
        // A null prefill becomes empty, but the connection constructor can leave it null.
        // initializeContents checks for that.
        this.initialPassword = initialPassword == null ? "" : initialPassword;
        this.authType = type;
        setShellStyle(SWT.TITLE | SWT.CLOSE | SWT.RESIZE | SWT.APPLICATION_MODAL);
    }

    /*
     * @see Window#create()
     */
    @Override
    public void create() {
        super.create();
        // initDialog runs only after super.create, once the shell and its contents exist.
        initDialog();
    }

    /*
     * @see Dialog#createDialogArea(Composite)
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        getShell().setText(title);

        final Composite composite = new Composite(parent, SWT.NONE);
        // Fills and grabs space in both directions, with a minimum width of 450 and no minimum
        // height.
        composite.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setMinimumSize(450, 0).build());
        composite.setLayout(LayoutBuilder.fillDefaults().numColumns(1).margins(10, 10).spacing(10, 10).build());

        // create message
        final Label messageLabel = new Label(composite, SWT.NONE);
        messageLabel.setText(message);

        // create user name field
        if (authType != AuthType.CLIENT_CERTIFICATE) {
            // Client certificates skip this row, which leaves userNameField null;
            // initializeContents and okPressed guard against that with isNullOrDisposed.
            final Label userNameLabel = new Label(composite, SWT.NONE);
            userNameLabel.setText("User name (it will not be stored):");

            userNameField = new FilterTextBox(composite, "");
            userNameField.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
        }

        // create password field
        final Label passwordLabel = new Label(composite, SWT.NONE);
        passwordLabel.setText("Password (it will not be stored):");
        // The label defaults to Password; client certificate and SSH key types relabel it
        // Passphrase, and MongoDB AWS relabels it Secret Access Key.
        if (authType == AuthType.CLIENT_CERTIFICATE || authType == AuthType.SSH_PRIVATE_KEY) {
            passwordLabel.setText("Passphrase (it will not be stored):");
        } else if (authType == AuthType.MONGODB_AWS) {
            passwordLabel.setText("Secret Access Key (it will not be stored):");
        }
        passwordField = (Text) WidgetFactory.PASSWORD_TEXT.create(composite);
        passwordField.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());

        return composite;
    }

    @Override
    protected void initializeContents() {
        // When a user name box exists, the prefill is shown in it and focus moves to the password
        // field; otherwise nothing is prefilled.
        if (initialPassword != null && !WidgetUtils.isNullOrDisposed(userNameField)) {
            userNameField.setText(initialPassword);
            passwordField.setFocus();
        }
        updateButtons();
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        super.createButtonsForButtonBar(parent);
    }

    /*
     * @see Dialog#okPressed()
     */
    @Override
    protected void okPressed() {
        // Get the password data
        passwordChars = passwordField.getTextChars();
        // Both fields are read before super.okPressed, which closes the dialog and disposes its
        // widgets. Without a user name box, the prefill stays as the result.
        if (!WidgetUtils.isNullOrDisposed(userNameField)) {
            initialPassword = userNameField.getTextControl().getText();
        }
        super.okPressed();
    }

    @Override
    protected void cancelPressed() {
        // Wipes any chars kept from an earlier OK before the dialog closes.
        clearPasswordChars();
        super.cancelPressed();
    }

    /**
     * Returns the chars of password.
     *
     * @return the chars of password
     */
    public char[] getPasswordChars() {
        // Returns the stored array itself and is null until OK is pressed, so clearPasswordChars
        // also blanks the array the caller holds.
        return passwordChars;
    }

    public void clearPasswordChars() {
        // Overwrites each char with a space in place, and the array keeps its length.
        if (null != passwordChars) {
            Arrays.fill(passwordChars, ' ');
        }
    }

    /**
     * Returns the user name.
     *
     * @return the user name
     */
    public String getPassword() {
        // Holds the user name typed when OK was pressed, or the prefill if OK was not pressed or
        // there was no user name box.
        return initialPassword;
    }
}
