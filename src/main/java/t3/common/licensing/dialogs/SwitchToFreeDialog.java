/*
 * Asks a user on an active trial to confirm switching to the free edition, using the shared
 * feature comparison with trial-specific wording. confirmSwitch is the entry point. It skips the
 * dialog when no trial is active; otherwise it opens the dialog, logs the choice, and disables the
 * trial only when OK was chosen and no license key is stored.
 */
package t3.common.licensing.dialogs;

import com.google.common.base.Strings;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import eldanex.mongodb.app.TrialDisabler;
import t3.utils.AppConfig;
import t3.utils.Edition;
import t3.utils.usage.UsageLogger;
import t3.utils.settings.LicenseStore;
import t3.utils.widgets.WidgetUtils;

public class SwitchToFreeDialog extends FeatureComparisonDialog
{
    /**
     * Returns true when the switch may go ahead: either no trial is active, or the user chose
     * Disable my trial (OK). Continue my trial, or closing the window, returns false.
     */
    public static boolean confirmSwitch(Shell parentShell)
    {
        AppConfig config = AppConfig.getInstance();
        if (!config.isTrialActive()) {
            // nothing to disable here - move along
            return true;
        }

        // show the dialog
        boolean shouldDisable = new SwitchToFreeDialog(parentShell).open() == IDialogConstants.OK_ID;
        // log the user action
        UsageLogger.INSTANCE.logDisableTrialConfirmationDialogShown(shouldDisable);
        // disable trial, if no license key is stored
        if (shouldDisable && Strings.isNullOrEmpty(LicenseStore.getInstance().getLicenseKey())) {
            // With a stored license key the trial is left untouched even after confirmation, yet
            // the method still returns true.
            TrialDisabler.disable();
        }
        return shouldDisable;
    }

    protected SwitchToFreeDialog(Shell parentShell)
    {
        super(parentShell);
        setDialogTitle("Switch to Studio 3T Free");
    }

    @Override
    protected String getTitle()
    {
        return "Before you switch over to Free...";
    }

    @Override
    protected String getDescription()
    {
        return "We just want to make sure you know what you'll be missing.";
    }

    @Override
    protected String getFootnote()
    {
        return "And feel free to reactivate your remaining trial days at any time.";
    }

    @Override
    protected String getEditionName(Edition type)
    {
        // Each of the three editions shown by the dialog gets a header; any other Edition value
        // falls through to null.
        switch (type) {
            case CORE:
                return "Studio 3T Basic";
            case PRO:
                return "Studio 3T Pro (includes all of Basic)";
            case ENTERPRISE:
                return "Studio 3T Ultimate (includes all of Basic and Pro)";
        }
        return null;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        // Its listener opens the purchase page. The button is not OK, so confirmSwitch never
        // treats it as confirmation.
        createButton(parent, 13, "Buy a license", false).addSelectionListener(new DisableTrialLinkListener(this));
        WidgetUtils.addSeparator(parent);
        // Cancel is labelled Continue my trial and OK is labelled Disable my trial, which is the
        // default button; confirmSwitch reads only whether OK was returned.
        createButton(parent, IDialogConstants.CANCEL_ID, "Continue my trial", false);
        createButton(parent, IDialogConstants.OK_ID, "Disable my trial", true);
    }
}
