/*
 * Collects a pasted login code and submits it through LoginCodeService, keeping the dialog open
 * until the submission finishes. On OK, the trimmed code is sent asynchronously while the OK
 * button is disabled. Success closes the dialog on the UI thread; failure re-enables OK and shows
 * a red error label. codeField and errorLabel are created in createDialogArea, and buttonPressed
 * relies on them existing.
 */
package t3.common.licensing.dialogs;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.common.login.LoginCodeService;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;
import t3.utils.gui.dialogs.BaseDialog;

public class LoginCodeDialog extends BaseDialog
{
    //----------------------------------------------------------------------------------------------
    // UI components
    //----------------------------------------------------------------------------------------------

    private Text codeField = null;
    /**
     * Created hidden and shown only after a failed submission; it is hidden again at the start of
     * each new attempt.
     */
    private Label errorLabel = null;

    private final LoginCodeService loginService;

    //----------------------------------------------------------------------------------------------
    // Constructor and overrides
    //----------------------------------------------------------------------------------------------

    public LoginCodeDialog(Shell parentShell, LoginCodeService service)
    {
        super(parentShell);
        this.loginService = service;
    }

    @Override
    protected boolean isResizable()
    {
        return false;
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText("Paste login code here");
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        // The base dialog area composite is reused, and its layout is replaced by a single column
        // holding the code field and then the error label.
        Composite comp = (Composite) super.createDialogArea(parent);

        comp.setLayout(LayoutBuilder.create().setNumColumns(1).setEqualWidth(false).setMargins(5, 5).setSpacing(5, 5).build());

        codeField = new Text(comp, SWT.BORDER);
        // The field grabs space in both directions, and its 200-pixel width hint sets the dialog's
        // natural width.
        codeField.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setHint(200, SWT.DEFAULT).build());

        errorLabel = new Label(comp, SWT.NONE);
        errorLabel.setText("Sorry, something went wrong.\nPlease try to sign in again or contact support.");
        errorLabel.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
        // An invisible control still takes its space in the grid, so showing the error later does
        // not change the dialog's size.
        errorLabel.setVisible(false);
        return comp;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    protected void buttonPressed(int idx)
    {
        // OK is handled here instead of by the base class, so pressing it does not close the
        // dialog; the dialog closes only once the service reports success.
        if (idx == OK) {
            String code = codeField.getText().trim();
            // An empty or whitespace-only code is ignored without any message, and the dialog
            // stays as it is.
            if (code.isEmpty()) {
                return;
            }
            
            Button okButton = getButton(OK);
            // Disabling OK blocks a second submission while one is pending, and any error from the
            // previous attempt is hidden.
            okButton.setEnabled(false);
            errorLabel.setVisible(false);
            // The completion callback may run on the thread that finishes the submission, so all
            // widget work is moved to the UI thread. err is null on success, and the result value
            // ok is not inspected.
            loginService.submit(code).whenComplete((ok, err) -> {
                if (err == null) {
                    WidgetUtils.runOnUiThread(this::close);
                } else {
                    WidgetUtils.runOnUiThread(() -> {
                        // The user may have closed the dialog while the submission was pending,
                        // which disposes these widgets; the update is then dropped instead of
                        // touching disposed controls.
                        if (okButton.isDisposed() || errorLabel.isDisposed()) {
                            return;
                        }
                        okButton.setEnabled(true);
                        errorLabel.setVisible(true);
                    });
                }
            });
        } else {
            // Every other button, including Cancel, goes through the base handling.
            super.buttonPressed(idx);
        }
    }

    @Override
    protected void initializeBounds()
    {
        super.initializeBounds();
        // The size computed for the first layout becomes the shell's minimum size.
        getShell().setMinimumSize(getShell().getSize());
    }
}
