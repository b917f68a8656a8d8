package t3.utils.gui.wizard;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;

/**
 * Base of the program's wizards. A wizard can name its Finish button and add its own controls at
 * the left of the button bar (in a SettingsWizardDialog).
 */
public abstract class WizardBase extends Wizard {

    /** Makes the wizard's own controls in the button bar. */
    public void createControl(Composite parent) {
        // A wizard without controls of its own leaves the area empty.
    }

    /** The text of the Finish button, or null for the standard one. */
    public String getFinishLabel() {
        return null;
    }

    @Override
    public boolean canFinish() {
        // Before the wizard is in a container there is no current page, so only the base check
        // applies.
        IWizardPage page = getContainer() == null ? null : getContainer().getCurrentPage();
        if (page instanceof BaseWizardPage && !((BaseWizardPage) page).canFinish()) {
            return false;
        }
        // The base check still requires every page to be complete.
        return super.canFinish();
    }

    /** Brings the container's Back, Next and Finish buttons up to date. */
    public void updateNavigation() {
        // Skipped until a container shows a page.
        if (getContainer() != null && getContainer().getCurrentPage() != null) {
            getContainer().updateButtons();
        }
    }

    /** Closes the wizard; a wizard whose owner reads its result afterwards does nothing more. */
    @Override
    public boolean performFinish() {
        // True lets the dialog close.
        return true;
    }
}
