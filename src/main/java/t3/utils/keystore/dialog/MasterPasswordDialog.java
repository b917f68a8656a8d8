/*
 * Collects a new master password twice in a JFace dialog and hands back a copy of the first entry
 * once OK is pressed. createDialogArea builds the two password fields inside passwordComposite.
 * Each field's modify listener calls updateButtons, and createButtonsForButtonBar calls it once
 * more after the OK button exists, because the fields are built before the button bar. okPressed
 * copies the text into a char array before the base class closes the dialog, and getMasterPassword
 * serves copies of that array afterwards.
 */
package t3.utils.keystore.dialog;

import java.util.Arrays;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Asks for a new master password twice; OK is enabled once both entries are equal and not empty.
 */
public class MasterPasswordDialog extends Dialog {

    private final String title;
    private final String okLabel;
    /** Holds the password fields; subclasses place their own content around it. */
    protected Composite passwordComposite;
    private Text passwordText;
    private Text confirmText;
    private char[] masterPassword;

    public MasterPasswordDialog(Shell parentShell, String title, String okLabel) {
        super(parentShell);
        this.title = title;
        this.okLabel = okLabel;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText(title);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        // passwordComposite must exist before createField runs, since each label and field is
        // added to it; the two-column grid puts every label beside its field.
        passwordComposite = new Composite(area, SWT.NONE);
        passwordComposite.setLayout(new GridLayout(2, false));
        passwordComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
        passwordText = createField("Master password:");
        confirmText = createField("Confirm password:");
        return area;
    }

    private Text createField(String label) {
        new Label(passwordComposite, SWT.NONE).setText(label);
        Text text = new Text(passwordComposite, SWT.BORDER | SWT.PASSWORD);
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        text.addModifyListener(e -> updateButtons());
        return text;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, okLabel, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        updateButtons();
    }

    private void updateButtons() {
        // Modify events can arrive before the button bar is built, when there is no OK button to
        // update yet.
        if (getButton(IDialogConstants.OK_ID) != null) {
            String password = passwordText.getText();
            // OK stays disabled when the first entry is empty or the two differ; for example "abc"
            // and "abd" leave it off, and "abc" and "abc" turn it on.
            getButton(IDialogConstants.OK_ID).setEnabled(!password.isEmpty() && password.equals(confirmText.getText()));
        }
    }

    @Override
    protected void okPressed() {
        // The text is read here because super.okPressed closes the dialog and disposes the Text
        // widgets, after which they can no longer be read.
        masterPassword = passwordText.getTextChars();
        super.okPressed();
    }

    /**
     * @return the entered password after OK, or null. The caller wipes it after use.
     */
    public char[] getMasterPassword() {
        // Every call returns a fresh copy, so a caller that wipes its array leaves the stored one
        // intact; it stays null when the dialog was cancelled.
        return masterPassword == null ? null : Arrays.copyOf(masterPassword, masterPassword.length);
    }
}
