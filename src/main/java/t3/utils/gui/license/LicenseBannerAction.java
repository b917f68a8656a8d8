/*
 * Runs the banner's action handler, passing the banner itself as the composite, when its toolbar
 * button is selected.
 */
package t3.utils.gui.license;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LicenseBannerAction extends SelectionAdapter {

   final LicenseBanner banner;

   LicenseBannerAction(final LicenseBanner banner) {
      this.banner = banner;
   }

   @Override
   public void widgetSelected(final SelectionEvent event) {
      this.banner.content.action.handler.accept(this.banner);
   }

}
