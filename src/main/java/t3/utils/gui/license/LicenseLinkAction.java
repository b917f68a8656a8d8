/*
 * Opens the target of an anchor clicked in a banner description; for a Link selection, SWT puts
 * the anchor's href, or its text when it has no href, in event.text.
 */
package t3.utils.gui.license;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Link;

import t3.utils.widgets.WidgetUtils;

class LicenseLinkAction extends SelectionAdapter {

    final Link link;
    final LicenseBanner banner;

    LicenseLinkAction(final LicenseBanner banner, final Link link) {
        this.banner = banner;
        this.link = link;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) {
        WidgetUtils.openLink(this.link, event.text);
    }

}
