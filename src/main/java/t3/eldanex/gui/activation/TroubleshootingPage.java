package t3.eldanex.gui.activation;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import javax.annotation.Nonnull;

import org.eclipse.swt.SWT;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import t3.common.license.connectivity.ConnectivityChecker;
import t3.utils.BackgroundTasks;
import t3.utils.Url;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * Troubleshooting options of the activation: the result of the licence server connectivity check
 * (run again on request), the troubleshooting article, licence import and removal of the licence
 * file.
 */
public abstract class TroubleshootingPage extends SetupPage {

    private Label connectivityLabel;

    public TroubleshootingPage(String pageName) {
        super(pageName);
    }

    @Override
    void createContent(Composite parent) {
        Composite container = new PageContainer(parent, SWT.NONE);
        container.setLayout(LayoutBuilder.create().extendedMargins(30, 30, 30, 0).spacing(0, 12).build());
        container.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());

        Label title = WidgetUtils.createLabel(container, false);
        title.setText("Troubleshooting options");
        title.setFont(getTitleFont());
        connectivityLabel = new Label(container, SWT.WRAP);
        connectivityLabel.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

        addActionLink(container, null, "Check the connection again", () -> {
            getActivationWizard().productActivationPage.connectivityCheckFuture = BackgroundTasks.runTask(() -> {
                new ConnectivityChecker().check(30_000);
                return null;
            }, "License Manager connectivity check");
            refresh();
        });
        addActionLink(container, null, "Read the activation troubleshooting article", () ->
                Program.launch(Url.activationTroubleshootUrl.asString()));
        addActionLink(container, null, "Import a license", () -> getActivationWizard().importLicense());
        addActionLink(container, null, "Remove the license file", () -> getActivationWizard().deleteLicenseFile());
    }

    /** Shows the check's result, or waits for it off the UI thread and shows it then. */
    @Override
    public void refresh() {
        Future<Void> check = getActivationWizard().productActivationPage.connectivityCheckFuture;
        if (check == null) {
            connectivityLabel.setText("The connection to the license server has not been checked.");
        } else if (!check.isDone()) {
            connectivityLabel.setText("Checking the connection to the license server...");
            BackgroundTasks.runTask(() -> {
                try {
                    check.get();
                } finally {
                    WidgetUtils.runOnUiThread(connectivityLabel, this::refresh);
                }
                return null;
            }, "License Manager connectivity result");
        } else {
            try {
                check.get();
                connectivityLabel.setText("The license server can be reached.");
            } catch (ExecutionException e) {
                String reason = e.getCause().getMessage();
                connectivityLabel.setText("The license server cannot be reached" + (reason == null ? "" : " (" + reason + ")")
                        + ". Check your network and proxy settings.");
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        connectivityLabel.getParent().layout(true, true);
        super.refresh();
    }

    @Nonnull
    @Override
    public PageId getPageId() {
        return PageId.ProductActivation;
    }
}
