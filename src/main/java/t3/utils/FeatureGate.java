package t3.utils;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import t3.utils.export.source.UpgradePrompt;

/**
 * The licence check in front of a feature: when the licence does not include the feature, the user
 * is told which edition does and may open the purchase page.
 */
public final class FeatureGate {

    private FeatureGate() {
    }

    /**
     * True when the licence includes the feature; otherwise shows the upgrade message (when a shell
     * is given) and returns false.
     */
    public static boolean isAllowed(Shell shell, Feature feature) {
        if (AppConfig.hasFeature(feature)) {
            return true;
        }
        // With no shell, or a disposed one, access is refused without a message.
        if (shell != null && !shell.isDisposed()) {
            String message = feature.getDisplayName() + " is available in the " + feature.getEdition().displayString()
                    + " edition and above. Your current license ("
                    + AppConfig.getLicense().getDisplayName() + ") does not include it.";
            // Button 0 opens the purchase page, button 1 closes; Close is the default button.
            MessageDialog dialog = new MessageDialog(shell, feature.getDisplayName(), null, message,
                    MessageDialog.INFORMATION, 1, "Purchase a license", "Close") {
                // The upgrade prompt offers a set-aside trial again; taking it up closes the dialog.
                @Override
                protected Control createCustomArea(Composite parent) {
                    new UpgradePrompt(parent, "use " + feature.getDisplayName(), () -> close());
                    // createCustomArea must return a control; the prompt is taken as the last
                    // child added.
                    return parent.getChildren()[parent.getChildren().length - 1];
                }
            };
            // Only the purchase button opens the page.
            if (dialog.open() == 0) {
                Program.launch(WebLink.PURCHASE.source("feature-gate").medium("dialog").toUrl());
            }
        }
        // False even after the purchase page opens; the user must try the feature again.
        return false;
    }
}
