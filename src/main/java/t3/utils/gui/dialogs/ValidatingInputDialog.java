package t3.utils.gui.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.resource.StringConverter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.utils.gui.DialogFonts;
import t3.utils.gui.FontFactory;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

/**
 * Input dialog with its own text field and an error line beneath it. OK is enabled only when the
 * validator accepts the text and, unless optional, the text is not blank. getValue returns the
 * entered text after OK and null after any other button.
 */
public class ValidatingInputDialog extends InputDialog {

    private boolean optional;

    private String message;
    private Text textField;
    private CLabel errorLabel;
    private String value;
    private IInputValidator validator;
    private Button okButton;

    /**
     * Creates an input dialog with OK and Cancel buttons. Note that the dialog
     * will have no visual representation (no widgets) until it is told to open.
     * <p>
     * Note that the <code>open</code> method blocks for input dialogs.
     * </p>
     *
     * @param parentShell the parent shell, or <code>null</code> to create a top-level
     *                    shell
     * @param dialogTitle the dialog title, or <code>null</code> if none
     * @param dialogMessage the dialog message, or <code>null</code> if none
     * @param initialValue the initial input value, or <code>null</code> if none
     *            (equivalent to the empty string)
     * @param validator an input validator, or <code>null</code> if none
     * @param optional whether an empty input is accepted
     */
    public ValidatingInputDialog(Shell parentShell, String dialogTitle, String dialogMessage, String initialValue, IInputValidator validator, boolean optional) {
       this(parentShell, dialogTitle, dialogMessage, initialValue, validator);
       // Set after delegating, so the five-argument constructor leaves optional false, which
       // rejects blank input.
       this.optional = optional;
    }
    public ValidatingInputDialog(Shell parentShell, String dialogTitle, String dialogMessage, String initialValue, IInputValidator validator) {
        super(parentShell, dialogTitle, dialogMessage, initialValue, validator);
        this.message = dialogMessage;
        // A null initial value is stored as "" so the field is always filled in
        // createButtonsForButtonBar.
        this.value = (initialValue == null ? "" : initialValue);
        this.validator = validator;
    }

    /*
     * (non-Javadoc) Method declared on Dialog.
     */
    @Override
    protected Control createDialogArea(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(LayoutBuilder.create().setMargins(10,10).setSpacing(0, 10).build());
        composite.setLayoutData(GridDataBuilder.create().setGrab(true, false).build());

        if (message != null) {
            Label messageLabel = new Label(composite, SWT.WRAP);
            messageLabel.setText(message);
            GridData data = GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, true)
                    /* Hints to wrap and determine dialog size. */
                    .setHint(convertHorizontalDLUsToPixels(300), SWT.DEFAULT).build();
            messageLabel.setLayoutData(data);
            messageLabel.setFont(parent.getFont());
        }
        textField = WidgetFactory.TEXT.createText(composite);
        textField.setLayoutData(GridDataBuilder.create().setGrab(true, false).setAlignment(SWT.FILL, SWT.BEGINNING).build());
        // This also fires on the setText in createButtonsForButtonBar, so the initial value is
        // validated as soon as it is set.
        textField.addModifyListener(e -> validateInput());

        errorLabel = new CLabel(composite, SWT.WRAP);
        errorLabel.setFont(FontFactory.getFont(DialogFonts.DIALOG_ERROR_MESSAGE_FONT, Display.getDefault()));
        // The fixed 15-pixel height keeps this row the same size whether the message is visible or
        // hidden.
        errorLabel.setLayoutData(GridDataBuilder.create().setGrab(true, false).setHint(SWT.DEFAULT, 15).setAlignment(SWT.FILL, SWT.BEGINNING).build());

        applyDialogFont(composite);

        return composite;
    }

    /**
     * Returns the width the message needs, which is the label width plus the left and right
     * margins. For example, a 200-pixel label with marginWidth 10 gives 220. The dialog area must
     * exist and its layout must be a GridLayout.
     */
    public int showErrorLabel(String message) {
        errorLabel.setText(message);
        errorLabel.setImage(MessageSeverity.ERROR.getMessageIcon());
        errorLabel.pack();
        return errorLabel.getSize().x + ((GridLayout)errorLabel.getParent().getLayout()).marginWidth * 2;
    }

    public String getValue() {
        return value;
    }

    protected Text getText() {
        return textField;
    }

    protected IInputValidator getValidator() {
        return validator;
    }

    /**
     * Validates the input.
     * <p>
     * The default implementation of this framework method delegates the
     * request to the supplied input validator object; if it finds the input
     * invalid, the error message is displayed in the dialog's message line.
     * This hook method is called whenever the text changes in the input field.
     * </p>
     */
    protected void validateInput() {
        // Whitespace-only input counts as empty, and the validator is not consulted.
        if(!optional && this.textField.getText().trim().isEmpty()) {
            setErrorMessage("");
            // This must follow setErrorMessage, because showMessage re-enables OK whenever there
            // is no message text.
            setOkEnabled(false);
            return;
        }
        // Without a validator the message is cleared, which re-enables OK after the field was
        // emptied and filled again.
        setErrorMessage(validator != null ? validator.isValid(textField.getText()) : null);
    }

    /*
     * (non-Javadoc) Method declared on Dialog.
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // create OK and Cancel buttons by default
        okButton = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);

        createButton(parent, IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, false);
        // Moves the bar's vertical margin to the bottom only. For example, marginHeight 5 becomes
        // 0 on top and 5 below.
        GridLayout layout = (GridLayout)parent.getLayout();
        layout.marginBottom = layout.marginHeight;
        layout.marginHeight = 0;

        // Runs after the OK button exists, so the validation triggered by setText can disable it.
        textField.setFocus();
        if (value != null) {
            textField.setText(value);
            textField.selectAll();
        }
    }

    protected Button getOkButton() {
        return okButton;
    }

    /*
     * (non-Javadoc) Method declared on Dialog.
     */
    protected void buttonPressed(int buttonId) {
        // Only OK keeps the text; every other button clears value to null.
        if (IDialogConstants.OK_ID == buttonId) {
            value = textField.getText();
        } else {
            value = null;
        }
        // Buttons other than OK and Cancel clear value but do not close the dialog.
        if (IDialogConstants.OK_ID == buttonId) {
            okPressed();
        } else if (IDialogConstants.CANCEL_ID == buttonId) {
            cancelPressed();
        }
    }

    protected void setOkEnabled(boolean enabled) {
        Button button = getButton(OK);
        if (button != null) {
            button.setEnabled(enabled);
        }
    }

    /**
     * Does nothing before the dialog area is built or after it is disposed.
     */
    protected void showMessage(String message, MessageSeverity type) {
        if (errorLabel == null || errorLabel.isDisposed()) {
            return;
        }
        errorLabel.setImage(type.getMessageIcon());
        // A null message is shown as a blank two-line text rather than an empty label.
        errorLabel.setText( message == null ? " \n " : message );
        // Whitespace-only text counts as no message, so the label is hidden and OK is enabled.
        boolean hasText = message != null && StringConverter.removeWhiteSpaces(message).length() > 0;
        errorLabel.setEnabled(hasText);
        errorLabel.setVisible(hasText);
        errorLabel.getParent().update();
        // OK stays enabled when there is no message, or when the message type allows OK.
        setOkEnabled(type.isOkEnabled() || !hasText);
    }

    /**
     * Sets or clears the error message shown below the input field.
     *
     * @param errorMessage
     *            the error message, or <code>null</code> to clear
     */
    public void setErrorMessage(String errorMessage) {
        showMessage(errorMessage, MessageSeverity.ERROR);
    }

    protected Point getInitialSize() {
        Point initialSize = super.getInitialSize();
        // Only the width is fixed, at 400 scaled; the height comes from the default computation.
        initialSize.x = WidgetUtils.toPixelsX(400);
        return initialSize;
    }

}
