package t3.ui.editors.query.session;

import java.util.UUID;

import t3.utils.widgets.tabs.ConnectionPanel;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.ResultTabs;

/**
 * Ends the sessions of the open tabs that work on a connection.
 */
public final class TabShutdown {

    /**
     * Closes, in every window, the tabs bound to the connection of the id.
     */
    public static void closeAll(UUID connectionId) {
        for (ResultTabs tabs : ResultTabs.getAllInstances()) {
            for (ContentTab tab : tabs.getTabs()) {
                if (tab.getContent() instanceof ConnectionPanel panel && connectionId.equals(panel.getConnectionId())) {
                    panel.closeTab();
                }
            }
        }
    }

    private TabShutdown() {}
}
