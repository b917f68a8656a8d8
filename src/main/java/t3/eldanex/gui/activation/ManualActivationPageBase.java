package t3.eldanex.gui.activation;

import javax.annotation.Nonnull;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.utils.AppConfig;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * Reached when the browser sign-in did not complete: sign in again, type the activation code,
 * import a licence, remove the licence file or see the troubleshooting options. Finish is allowed
 * only once the program is activated.
 */
public abstract class ManualActivationPageBase extends SetupPage {

    private Label statusLabel;

    public ManualActivationPageBase(String pageName) {
        super(pageName);
    }

    @Override
    void createContent(Composite parent) {
        Composite container = new PageContainer(parent, SWT.NONE);
        container.setLayout(LayoutBuilder.create().extendedMargins(30, 30, 30, 0).spacing(0, 12).build());
        container.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

        Label title = WidgetUtils.createLabel(container, false);
        title.setText("Activate manually");
        title.setFont(getTitleFont());
        statusLabel = new Label(container, SWT.WRAP);
        statusLabel.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

        addActionLink(container, null, "Sign in again", () -> getContainer().showPage(getActivationWizard().loginPage));
        addActionLink(container, null, "I am asked to type an activation code", () -> {
            if (getActivationWizard().getLoginSession() == null) {
                getActivationWizard().beginLoginSession();
            }
            getContainer().showPage(getActivationWizard().activationCodePage);
        });
        addActionLink(container, null, "Import a license", () -> {
            getActivationWizard().importLicense();
            refresh();
        });
        addActionLink(container, null, "Remove the license file", () -> {
            getActivationWizard().deleteLicenseFile();
            AppConfig.refreshLicense();
            refresh();
        });
        addActionLink(container, null, "Troubleshooting options", () ->
                getContainer().showPage(getActivationWizard().activationStatusPage));
    }

    @Override
    public void refresh() {
        statusLabel.setText(AppConfig.isActivated()
                ? "The product is activated with " + AppConfig.getLicense().getDisplayName() + ". Click Finish to start."
                : "The sign-in did not complete, so the product is not activated yet. Choose one of the options below.");
        statusLabel.getParent().layout(true, true);
        super.refresh();
    }

    @Nonnull
    @Override
    public PageId getPageId() {
        return PageId.Finish;
    }
}
