package t3.eldanex.gui.links;

import java.util.UUID;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.program.Program;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.AppWindow;
import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnection;
import t3.utils.Url;

/**
 * The actions behind the links of a welcome page shown in an embedded browser: web links open in
 * the system browser, three://connect/&lt;id&gt; opens a saved connection and
 * three://license/&lt;action&gt; ("buy" or "renew") opens the licence page.
 */
public class WelcomeLinkHandler {

    private final AppWindow appWindow;

    public WelcomeLinkHandler(AppWindow appWindow) {
        this.appWindow = appWindow;
    }

    /** Routes the browser's link clicks through this handler. */
    public void attach(Browser browser) {
        browser.addLocationListener(new BrowserLocationListener(this));
    }

    public void openExternalUrl(String url) {
        // Program.launch hands the URL to the system's default program.
        Program.launch(url);
    }

    public void openConnectionLink(String id) {
        MongoConnection connection;
        try {
            // A malformed id throws from UUID.fromString and is treated like an unknown id: logged
            // and ignored.
            connection = ConnectionManager.getInstance().getConnection(UUID.fromString(id));
        } catch (IllegalArgumentException e) {
            connection = null;
        }
        if (connection == null) {
            Logger.warn("No saved connection with the id " + id);
            return;
        }
        appWindow.openConnection(connection);
    }

    public void openLicenseLink(String action) {
        // Only buy and renew are known. Any other action is logged and nothing opens, and a null
        // action throws from the switch.
        switch (action) {
        case "buy" -> openExternalUrl(Url.quickstartGetLicenseUrl.toString());
        case "renew" -> openExternalUrl(Url.quickstartRenewLicenseUrl.toString());
        default -> Logger.warn("Unknown licence link " + action);
        }
    }
}
