/*
 * JavaScript callback bound to a browser under a given name. When page script calls it, it queues
 * work on the UI thread that makes the host dialog's browser visible, but only if the page text
 * contains the executeOnLoad(); call.
 */
package t3.utils.gui.dialogs;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.widgets.Display;
import org.pmw.tinylog.Logger;

import t3.utils.widgets.WidgetUtils;

/**
 * Creates a browser function for the JavaScript to use to interact with the browser instance.
 *
 */
class ExecuteOnLoadFunction extends BrowserFunction {
    /**
     * Parent.
     */
    final MarkupViewerDialog host;

    ExecuteOnLoadFunction(MarkupViewerDialog parent, final Browser browser, final String name) {
        super(browser, name);
        this.host = parent;
    }

    @Override
    public Object function(final Object[] arguments) {
        final Display display = Display.getDefault();
        // asyncExec cannot run on a disposed display, so the call only logs and returns.
        if (display.isDisposed()) {
            Logger.error("Display is disposed. Cannot load page on browser.");
            return null;
        }

        // The queued block runs later on the UI thread, after this call has already returned to
        // the script. By then the browser may be gone, hence the disposed check inside it.
        display.asyncExec(() -> {
            try {
                if (WidgetUtils.isNullOrDisposed(host.browser)) {
                    return;
                }
                if (StringUtils.isNotEmpty(host.browser.getText()) && host.browser.getText().contains("executeOnLoad();")) {
                    host.browser.setVisible(true);
                }
            } catch (Exception e) {
                Logger.error(e, "interaction with the browser component has failed.");
            }
        });

        // The script always receives null, whether or not the page was shown.
        return null;
    }
}
