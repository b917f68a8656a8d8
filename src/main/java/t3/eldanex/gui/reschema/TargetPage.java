package t3.eldanex.gui.reschema;

import org.eclipse.jface.wizard.IWizardPage;

/**
 * Wizard page of the {@link ReschemaWizard} placed between the source page and the configuration page.
 */
class TargetPage extends SourcePage {

    final ReschemaWizard owner;

    TargetPage(final ReschemaWizard owner, ReschemaContext context) {
        super(context);
        this.owner = owner;
    }

    /*
     * @see org.eclipse.jface.wizard.WizardPage#getNextPage()
     */
    @Override
    public IWizardPage getNextPage() {
        // Navigation is fixed: this page always sits between the source page and the configuration
        // page.
        return owner.configPage;
    }

    /*
     * @see org.eclipse.jface.wizard.WizardPage#getPreviousPage()
     */
    @Override
    public IWizardPage getPreviousPage() {
        return owner.sourcePage;
    }

}
