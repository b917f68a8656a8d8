/*
 * Builds the first activation wizard page, and on each refresh starts a background connectivity
 * check. buildContent stacks a title, the two-step instructions, and a row that offers either a
 * purchase link (when TrialStatus reports no trial) or a trial notice. Below them sits a link that
 * jumps straight to the wizard's activation status page. refresh focuses the Next button, updates
 * navigation and publishes the running check through connectivityCheckFuture.
 */
package t3.eldanex.gui.activation;

import com.google.common.util.concurrent.ListenableFuture;

import javax.annotation.Nonnull;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.pmw.tinylog.Logger;

import t3.common.license.connectivity.ConnectivityChecker;
import t3.utils.BackgroundTasks;
import t3.utils.Url;
import t3.utils.gui.SecretsEditorHost;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.gui.wizard.SettingsWizardDialog;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

public class ProductActivationPage extends WizardPage {
    /**
     * Holds the latest connectivity check; it is null until the first refresh, and each refresh
     * replaces it with a new task.
     */
    public ListenableFuture<Void> connectivityCheckFuture;

    public ProductActivationPage(String pageName) {
        super(pageName);
    }

    @Override
    void buildContent(Composite parent) {
        Composite wrapper = new Composite(parent, SWT.NONE);
        wrapper.setLayout(LayoutBuilder.create().spacing(SWT.DEFAULT, 15).extendedMargins(30, 30, 30, 30).build());
        GridData wrapperLayoutData = GridDataBuilder.create().grab(true, true).build();
        wrapper.setLayoutData(wrapperLayoutData);

        Composite header = new Composite(wrapper, SWT.NONE);
        header.setLayout(LayoutBuilder.create().spacing(-1, 13).extendedMargins(0, 0, 5, 0).build());
        GridData titleLayoutData = GridDataBuilder.create().grab(true, false).build();
        header.setLayoutData(titleLayoutData);
        {
            Label panelTitle = (Label) WidgetUtils.createLabel(header, false);
            panelTitle.setText("Activate your copy of Studio 3T/Studio 3T Free");
            panelTitle.setFont(getTitleFont());
            Label instructionLabel = (Label) WidgetUtils.createLabel(header, false);
            instructionLabel.setText("Studio 3T and Studio 3T Free require a simple two-step product activation. " +
                    "The process is as follows:");
        }

        Composite instructions = new Composite(wrapper, SWT.NONE);
        // Two columns, so each instruction row is an icon on the left with its text on the right.
        instructions.setLayout(LayoutBuilder.create().numColumns(2).spacing(11, 15).build());
        instructions.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        {
            new Label(instructions, SWT.NONE).setImage(IconLoader.getImage(IconName.RegistrationGetStartedMan));
            ((Label) WidgetUtils.createLabel(instructions, false)).setText("You will need your own 3T Account - Create one now for free, " +
                    "or log in with an existing account.");
            WidgetUtils.addSpacer(instructions, new Point(2, 1));
        }

        // Exactly one of these branches fills the second icon-and-text row of the grid.
        if (TrialStatus.isTrialUnavailable()) {
            {
                new Label(instructions, SWT.NONE).setImage(IconLoader.getImage(IconName.RegistrationGetStartedLicense));
                Link license = new Link(instructions, SWT.NONE);
                // The Link markup turns the text inside the anchor into a clickable link to the
                // purchase URL; openLinksInBrowser below is what opens it.
                license.setText("Need a commercial license?\n<a href=\"" + Url.buyUrl.asString() + "\">Purchase one here." + "</a>");
                WidgetUtils.openLinksInBrowser(license);
            }
        } else {
            new Label(instructions, SWT.NONE).setImage(IconLoader.getImage(IconName.RegistrationGetStartedFireworks));
            Label trial = (Label) WidgetUtils.createLabel(instructions, false);
            trial.setText("Enjoy a 30-day trial of Studio 3T Ultimate. You can switch back to Studio 3T Free, or to " +
                    "your purchased edition at any time.");
            trial.setLayoutData(GridDataBuilder.create().grab(true, false).build());
        }

        Composite bottom = new Composite(wrapper, SWT.NONE);
        bottom.setLayout(SecretsEditorHost.createGridLayout(1));
        // Grabbing spare vertical space and aligning to the bottom keeps the troubleshooting link
        // at the foot of the page.
        bottom.setLayoutData(GridDataBuilder.create().grab(false, true).align(SWT.LEFT, SWT.BOTTOM).build());
        // The link switches the container directly to the activation status page rather than going
        // through Next.
        addActionLink(bottom, null, "Troubleshooting options", () ->
                getContainer().showPage(getActivationWizard().activationStatusPage));
    }

    @Override
    public void refresh() {
        SettingsWizardDialog choiceDialog = (SettingsWizardDialog) getActivationWizard().getContainer();
        // Moves focus to Next, so Enter continues the wizard; this assumes the wizard's container
        // is a SettingsWizardDialog.
        choiceDialog.getButton(IDialogConstants.NEXT_ID).setFocus();
        getActivationWizard().updateNavigation();

        // The check runs through BackgroundTasks under the given task name, with 30_000 as its
        // argument, and the returned future is stored for others to read.
        connectivityCheckFuture = BackgroundTasks.runTask(() -> {
            new ConnectivityChecker().check(30_000);
            return null;
        }, "License Manager connectivity check");
        // Success needs no action; a failed check is only logged, so it neither stops the wizard
        // nor shows anything on this page.
        BackgroundTasks.addCallback(connectivityCheckFuture, (v) -> {
            // empty
        }, (e) -> Logger.error(e));
    }

    @Nonnull
    @Override
    public PageId getStep() {
        // This page belongs to the ProductActivation step.
        return PageId.ProductActivation;
    }
}
