/*
 * Builds the wizard step where the user types the code shown in the browser and submits it through
 * the wizard's login session. createContent lays out the text box, a paste tool item and a hidden
 * error label. Each edit hides the error and makes the wizard re-check its buttons. submitCode
 * sets a submitting flag that keeps Next disabled, then handles the asynchronous result. A failure
 * shows the error label and logs it. A success marks the wizard's login page as done and
 * succeeded, refreshes the license, reloads the main window and moves on if this page is still
 * showing.
 */
package t3.eldanex.gui.activation;

import javax.annotation.Nonnull;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.AppWindow;
import t3.utils.AppConfig;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

public class ActivationCodePage extends SetupPage {
    private Composite container;
    Text codeText;
    private CLabel errorLabel;
    /**
     * True from submitCode until its request completes; while set, canFlipToNextPage is false, so
     * the code cannot be sent twice.
     */
    private boolean submitting = false;

    public ActivationCodePage(String s) {
        super(s);
    }

    @Override
    void createContent(Composite parent) {
        container = new PageContainer(parent, SWT.NONE);
        container.setLayout(LayoutBuilder.create().extendedMargins(30, 30, 30, 0).spacing(0, 15).build());
        container.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

        Label title = WidgetUtils.createLabel(container, false);
        title.setText("I am asked to type an activation code");
        title.setFont(getTitleFont());

        Label codeMessage = WidgetUtils.createLabel(container, false);
        codeMessage.setText(
            "To complete your activation, please type the activation code displayed in your browser window "
                + "in the box below, then click Next to continue.");

        Composite codeContainer = new Composite(container, SWT.NONE);
        codeContainer.setLayout(LayoutBuilder.create().numColumns(2).build());
        codeContainer.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        codeText = (Text) WidgetFactory.TEXT.create(codeContainer);
        codeText.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        // errorLabel is assigned further down, but this listener only fires on later edits, so it
        // is set by then; updateButtons makes the wizard ask canFlipToNextPage again.
        codeText.addModifyListener(e -> {
            errorLabel.setVisible(false);
            getActivationWizard().getContainer().updateButtons();
        });

        ToolBar toolBar = (ToolBar) WidgetFactory.TOOLBAR.create(codeContainer);
        ToolItem paste = new ToolItem(toolBar, SWT.PUSH);
        paste.setImage(IconLoader.getImage(IconName.Paste));
        paste.setToolTipText("Paste");
        paste.addSelectionListener(new ClipboardPasteListener(this));

        errorLabel = new CLabel(container, SWT.NONE);
        errorLabel.setImage(IconLoader.getImage(IconName.Warning));
        errorLabel.setText("Sorry, something went wrong.\nPlease try to sign in again or contact support.");
        errorLabel.setForeground(getShell().getDisplay().getSystemColor(SWT.COLOR_RED));
        errorLabel.setVisible(false);
    }

    @Override
    public void refresh() {
        // Lays out all descendants again before the base refresh, so controls whose text changed
        // since creation are measured anew.
        container.layout(true, true);
        super.refresh();
    }


    @Override
    public boolean canFlipToNextPage() {
        // Next is enabled only when some text is present and no submission is in flight.
        return !codeText.getText().isEmpty() && !submitting;
    }

    @Override
    @Nonnull
    public PageId getPageId() {
        return PageId.LoginPage;
    }

    @Override
    public boolean submitCode() {
        submitting = true;
        errorLabel.setVisible(false);
        getActivationWizard().getContainer().updateButtons();

        // The code is trimmed before sending. whenComplete may run off the UI thread, so every
        // widget and wizard access below is passed to the UI thread.
        getActivationWizard().getLoginSession().submitCode(codeText.getText().trim()).whenComplete((v, e) -> {
            WidgetUtils.runOnUiThread(() -> {
                // Clears the flag on both success and failure, so Next can be used again.
                submitting = false;
                getActivationWizard().getContainer().updateButtons();
            });
            if (e != null) {
                WidgetUtils.syncExec(() -> errorLabel.setVisible(true));
                Logger.warn(e);
            } else {
                WidgetUtils.syncExec(() -> {
                    // These are the flags LoginPage.getNextPage reads to route the wizard after a
                    // successful login.
                    getActivationWizard().loginPage.done = true;
                    getActivationWizard().loginPage.succeeded = true;
                    AppConfig.refreshLicense();
                    AppWindow.getInstance().reload();

                    // Navigates only while this page is still showing; if the user moved elsewhere
                    // meanwhile, no page change happens.
                    if (isActive()) {
                        IWizardPage nextPage = getNextPage();
                        if (nextPage != null) {
                            getContainer().showPage(nextPage);
                        }
                    }

                });
            }
        });
        // Returns at once, before the request finishes; any page change happens later in the
        // success callback above.
        return false;
    }
}
