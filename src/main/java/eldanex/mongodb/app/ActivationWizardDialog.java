/*
 * Wizard dialog whose close first asks the user to confirm leaving product activation; confirming
 * ends the whole process, and declining keeps the dialog open.
 */
package eldanex.mongodb.app;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.widgets.Shell;

import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.wizard.WizardSettings;

class ActivationWizardDialog extends t3.utils.gui.wizard.SettingsWizardDialog
{
	/**
	 * Passes every argument unchanged to the settings wizard dialog.
	 */
	ActivationWizardDialog(final Shell shell, final IWizard w, final WizardSettings settings, final boolean showBtsDatabases, final boolean showTailControls, final boolean storeSettings)
	{
		super(shell, w, settings, showBtsDatabases, showTailControls, storeSettings);
	}

	@Override
	public boolean close()
	{
		final String wc = "Closing this window will abort the product activation process and close the application. Do you want to leave anyway?";
		// The OK label is used as the confirm button text; a negative answer returns false, so the
		// dialog stays open.
		if (MessageDialogs.askWithLabel(TrialDisabler.shell, "Leave product activation", wc, IDialogConstants.OK_LABEL))
		{
			System.exit(0);
			return super.close();
		}
		else
			return false;
	}
}
