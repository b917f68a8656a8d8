/*
 * Setup wizard that walks the user through the license agreement, product activation, browser or
 * code login, manual activation and a closing page. ActivationState, read once at construction,
 * decides which pages exist. A licensed install that is not a first run sees only the agreement
 * page. Pages reach each other through the fields set in addPages, and the login pages need
 * beginLoginSession to create the session first. Finishing releases the license held for this
 * settings id, and the Cancel button ends the application.
 */
package t3.eldanex.gui.setup;

import java.nio.file.Path;
import java.util.Objects;

import org.apache.commons.io.FileUtils;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.pmw.tinylog.Logger;

import t3.common.auth.LoginSession;
import t3.common.dialogs.LicenseImportDialog;
import t3.common.licensing.LicenseHolder;
import t3.eldanex.gui.activation.ActivationCodePage;
import t3.eldanex.gui.activation.ActivationSuccessPage;
import t3.eldanex.gui.activation.ActivationWarningPage;
import t3.eldanex.gui.activation.TroubleshootingPage;
import t3.eldanex.gui.activation.CompletePageBase;
import t3.eldanex.gui.activation.EulaPage;
import t3.eldanex.gui.activation.LoginPageBase;
import t3.eldanex.gui.activation.ManualActivationPageBase;
import t3.eldanex.gui.activation.PageId;
import t3.utils.AppConfig;
import t3.utils.LicenseFiles;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.license.LicenseRegistry;
import t3.utils.gui.wizard.WizardBase;
import t3.utils.settings.LicenseStore;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

public class ActivationWizard extends WizardBase {
    @Override
    public String getWindowTitle() {
        return "Acme Explorer: Let's get started!";
    }

    /**
     * Evaluated once when the wizard is built, so later license changes alter neither the page set
     * nor what canFinish checks.
     */
    private final ActivationState state = new ActivationState();
    private final LicenseHolder licenseSettings = LicenseRegistry.getLicenseHolder();

    /**
     * Assigned only in addPages; they stay null when addPages returns early for a licensed
     * install.
     */
    public t3.eldanex.gui.activation.ProductActivationPage productActivationPage;
    public TroubleshootingPage activationStatusPage;
    public ActivationCodePage activationCodePage;
    public LoginPageBase loginPage;
    ActivationWarningPage finishPage;
    public CompletePageBase completePage;
    public ManualActivationPageBase manualActivationPage;
    ActivationSuccessPage offlinePage;

    /**
     * Null until beginLoginSession runs, and replaced on each call.
     */
    private LoginSession loginSession;
    private Button cancelButton;

    @Override
    public void addPages() {
        // Vetoes shell events of type 31 whose detail is 2 by clearing doit.
        getShell().addListener(31, e -> {
            if (e.detail == 2) {
                e.doit = false;
            }
        });

        // Outside a first run the agreement page comes first; on a first run q stays null, so
        // ProductActivationPage has no previous page.
        EulaPage q = null;
        if (!state.firstRun) {
            q = new EulaPage(PageId.Eula.getText());
            addPage(q);
        }

        // A licensed first run is logged as an error but still gets the full page set; a licensed
        // later run keeps only the agreement page.
        if (state.firstRun && state.licensed) {
            Logger.error("Post install wizard opened by mistake.");
        } else if (state.licensed) {
            // no need to run the wizard, we're licensed
            return;
        }

        // Several pages share a PageId text, four of them Finish; routing between them uses the
        // wizard fields, not these names.
        productActivationPage = new ProductActivationPage(this, PageId.ProductActivation.getText(), q);
        addPage(productActivationPage);
        activationStatusPage = new ActivationStatusPage(this, PageId.ProductActivation.getText());
        addPage(activationStatusPage);
        loginPage = new LoginPage(this, PageId.LoginPage.getText());
        addPage(loginPage);
        activationCodePage = new LoginCodePage(this, PageId.LoginPage.getText());
        addPage(activationCodePage);
        manualActivationPage = new ManualActivationPage(this, PageId.Finish.getText());
        addPage(manualActivationPage);
        finishPage = new FinishPage(this, PageId.Finish.getText());
        addPage(finishPage);
        completePage = new CompletePage(this, PageId.Finish.getText());
        addPage(completePage);
        offlinePage = new OfflineFinishPage(this, PageId.Finish.getText());
        addPage(offlinePage);
    }

    @Override
    public boolean canFinish() {
        // With no container yet, finishing is reported as allowed.
        if (getContainer() != null) {
            IWizardPage currentPage = getContainer().getCurrentPage();

            if (state.licensed && !state.firstRun) {
                return currentPage instanceof EulaPage && ((EulaPage) currentPage).canFinish();
            } else {
                // && binds tighter than ||, so isActivated gates only the manual activation page;
                // the other three closing pages can always finish.
                return Objects.equals(completePage, currentPage)
                    || Objects.equals(finishPage, currentPage)
                    || Objects.equals(offlinePage, currentPage)
                    || Objects.equals(manualActivationPage, currentPage)
                    && AppConfig.isActivated();
            }
        }

        return true;
    }

    @Override
    public boolean performFinish() {
        // Releases the license before returning true, which lets the wizard dialog close.
        releaseLicense();
        return true;
    }

    private void releaseLicense() {
        LicenseStore.instance().releaseLicense(AppConfig.getSettings().getId());
        // save writes the store out after the release.
        LicenseStore.instance().save();
    }

    public LicenseHolder getLicenseSettings() {
        return licenseSettings;
    }

    /**
     * The session must exist before startLogin, since the poll task reads it; results for any
     * earlier session are then ignored.
     */
    public void beginLoginSession() {
        loginSession = new LoginSession();
        loginPage.startLogin();
    }

    public LoginSession getLoginSession() {
        return loginSession;
    }

    public boolean importLicense() {
        // An administrator-managed license blocks import with an error dialog and a false result.
        if (licenseSettings.isManagedByAdmin()) {
            MessageDialogs.showError(getShell(), "Cannot Import a New License",
                "Cannot import a new license! This setting is managed by your organization administrator. "
                + "Please contact your administrator if your license has expired."
            );
            return false;
        } else {
            LicenseImportDialog d = new LicenseImportDialog(getShell());
            // Only OK refreshes the license and returns true; cancelling the dialog returns false.
            if (d.open() == Window.OK) {
                AppConfig.refreshLicense();
                return true;
            }
            return false;
        }
    }

    public void deleteLicenseFile() {
        Path path = LicenseFiles.getLicenseFile();
        // Nothing is deleted when the store disallows it or no license file path is known;
        // deleteQuietly ignores a missing file or a failed delete.
        if (!LicenseStore.instance().canDelete()) {
            return;
        }
        if (path == null) {
            return;
        }
        FileUtils.deleteQuietly(path.toFile());
    }

    @Override
    public void createControl(Composite parent) {
        parent.setLayout(LayoutBuilder.create().build());
        cancelButton = new Button(parent, SWT.PUSH);
        // Width hint of 92 with the default height; the listener ends the application.
        cancelButton.setLayoutData(GridDataBuilder.createFilled().setHint(92, -1).build());
        cancelButton.setText("Cancel");
        cancelButton.addSelectionListener(new CancelListener(this));
    }

    /**
     * LoginPage.getNextPage calls this with false once login has succeeded.
     */
    public void setCancelEnabled(boolean enabled) {
        WidgetUtils.setEnabled(cancelButton, enabled);
    }
}
