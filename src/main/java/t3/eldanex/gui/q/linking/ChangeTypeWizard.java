/*
 * Wizard that holds one ChangeTypePage, built in addPages from the flags and settings given to the
 * constructor. The constructor puts the caller's types and fallbacks into a new WizardSettings
 * object, which the page works on and getSettings returns.
 */
package t3.eldanex.gui.q.linking;

import t3.eldanex.gui.fields.WizardSettings;
import t3.utils.gui.wizard.WizardBase;

public class ChangeTypeWizard extends WizardBase {

  private final WizardSettings settings;
  private final String title;
  private final boolean showFallback;
  private final boolean showTypeList;
  private final boolean showPreview;

  private TypeWizardPage currentPage;

  public ChangeTypeWizard(String title, boolean showFallback, boolean showTypeList, boolean showPreview, WizardSettings settings) {
    super();
    this.title = title;
    this.showFallback = showFallback;
    this.showTypeList = showTypeList;
    this.showPreview = showPreview;
    WizardSettings newSettings = new WizardSettings();
    newSettings.setTypes(settings.getTypes());
    newSettings.setFallbacks(settings.getFallbacks());
    this.settings = newSettings;
  }

  @Override
  public void addPages() {
    currentPage = new ChangeTypePage(this, settings, showFallback, showTypeList, showPreview);
    addPage(currentPage);
  }

  @Override
  public boolean canFinish() {
    // Finishing is allowed only while the container shows this wizard's page and that page reports
    // itself complete.
    return ((Object) currentPage).equals(getContainer().getCurrentPage()) && currentPage.isPageComplete();
  }

  public WizardSettings getSettings() {
    return settings;
  }

  @Override
  public String getWindowTitle() {
    return title;
  }

}
