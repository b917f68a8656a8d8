/*
 * Single page of ChangeTypeWizard. It hands the settings and display flags to TypeWizardPage and
 * returns null for both the next and the previous page, so the wizard offers no page navigation.
 */
package t3.eldanex.gui.q.linking;

import org.eclipse.jface.wizard.IWizardPage;

import t3.eldanex.gui.fields.WizardSettings;

class ChangeTypePage extends TypeWizardPage {
  final ChangeTypeWizard owner;

  ChangeTypePage(ChangeTypeWizard s, WizardSettings ws, boolean includeFallback, boolean showTypeList, boolean showPreview) {
    super(ws, includeFallback, showTypeList, showPreview);
    owner = s;
  }

  @Override
  public IWizardPage getNextPage() {
    return null;
  }

  @Override
  public IWizardPage getPreviousPage() {
    return null;
  }
}
