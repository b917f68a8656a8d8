package t3.eldanex.gui.links;

import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.pmw.tinylog.Logger;

import t3.utils.WebLink;
import t3.utils.Platform;
import t3.utils.usage.UsageLogger;

class BrowserLocationListener
    extends
	LocationAdapter
{
    /**
     * Receives every intercepted link; it is set once in the constructor.
     */
    final WelcomeLinkHandler act;

    BrowserLocationListener (WelcomeLinkHandler anAct)
    {
        super ();

        act = anAct;
    }

    @Override
    public void changing (LocationEvent event)
    {
        // Cancelling first keeps the embedded page in place unless a branch below sets doit back
        // to true.
        if (!event.location.equals ("about:blank"))
            event.doit = false;

        Logger.debug ("Browser: location listener: {0}", event);

        if ( (event.location.startsWith ("http://")) ||
             (event.location.startsWith ("https://")))
        {
            // The usage event fires only on an exact string match, and before the link is opened.
            if (WebLink.MONGO_ATLAS.getUrl ().equals (event.location))
                UsageLogger.INSTANCE.logOpenedMongoAtlasLinkFromQuickstartPage ();
            
            // Outside Linux and Windows, video links stay in the embedded browser
            if ((Platform.isLinux ()) || (Platform.isWindows ()))
                act.openExternalUrl (event.location);
            else
            if (event.location.contains ("youtube") ||
                event.location.contains ("vendor.example/videos/") ||
                event.location.contains ("links.vendor.example/quickstart-video") ||
                event.location.contains ("vimeo"))
                event.doit = true;
            else
                act.openExternalUrl (event.location);
        }

        if (event.location.startsWith ("three://connect/"))
        {
            String id_with_prefix = event.location.substring ("three://connect/".length ());
            act.openConnectionLink (id_with_prefix);
        } else
        if (event.location.startsWith ("three://license/"))
        {
            String id_with_prefix = event.location.substring ("three://license/".length ());
            act.openLicenseLink (id_with_prefix);
        }
    }
}
