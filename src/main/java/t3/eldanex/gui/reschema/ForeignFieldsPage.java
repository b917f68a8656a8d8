/*
 * Gives the local/foreign field selection page a fixed position in the reschema wizard, after the
 * source page and before the configuration page; the selection logic itself comes from the parent
 * page.
 */
package t3.eldanex.gui.reschema;

import org.eclipse.jface.wizard.IWizardPage;

class ForeignFieldsPage extends LocalForeignFieldsPage {

    final ReschemaWizard owner;

    ForeignFieldsPage(final ReschemaWizard owner, ReschemaContext context) {
        super(context);
        this.owner = owner;
    }

    /*
     * @see org.eclipse.jface.wizard.WizardPage#getNextPage()
     */
    @Override
    public IWizardPage getNextPage() {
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
