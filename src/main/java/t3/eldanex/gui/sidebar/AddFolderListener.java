package t3.eldanex.gui.sidebar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

import app.sharing.access.CreateSharedFolderWizard;
import t3.common.dialogs.EmailVerificationDialog;
import t3.utils.AppConfig;
import t3.utils.Feature;
import t3.utils.gui.wizard.SettingsWizardDialog;

/**
 * "Add a new shared folder": behind the team-sharing feature and the email verification, opens
 * the create-folder wizard and then refreshes the pane.
 */
public class AddFolderListener extends SelectionAdapter {

    final MyResourcesPane pane;

    AddFolderListener(MyResourcesPane pane) {
        this.pane = pane;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Shell shell = pane.getShell();
        // The checks run first. The pane is refreshed only when the wizard returns 0 (OK), not on
        // cancel.
        if (mayCreateFolder(shell)
                && new SettingsWizardDialog(shell, new CreateSharedFolderWizard(), null, false, true, false).open() == 0)
            pane.refreshResources();
    }

    /** The checks before a shared folder is created: the Team Sharing feature, then the email verification. */
    public static boolean mayCreateFolder(Shell shell) {
        // Short-circuits, so the verification prompt appears only when the Team Sharing feature is
        // available.
        return AppConfig.requireFeature(shell, Feature.TEAM_SHARING) && EmailVerificationDialog
                .promptEmailVerification(shell, "New shared folder", "Create a shared folder", "create shared folder");
    }
}
