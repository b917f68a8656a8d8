/*
 * Sets up the connection manager window around one connection manager, which feeds the tree made
 * in createTree and is handed back through getConnectionManager. Column widths and expanded
 * folders are kept in the window state store under the key from getStorageKey, so a subclass
 * returning another key keeps its own layout. On close the ids of the expanded folders are saved
 * before the superclass closes the window.
 */
package t3.utils.connman;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import app.utils.connman.ConnectionManagerBase;
import t3.model.NodeIds;
import t3.model.tree.items.ConnectionItem;
import t3.utils.settings.LicenseStore;
import t3.utils.widgets.WidgetUtils;

/**
 * The connection manager window of the MongoDB connections: pick a connection and connect.
 */
public class ConnectionManagerDialog extends ConnectionManagerWindow {

    private final ConnectionManagerBase manager;

    public ConnectionManagerDialog(Shell parentShell, ConnectionManagerBase manager) {
        super(parentShell);
        this.manager = manager;
        setDialogTitle("Connection Manager");
        // getStorageKey is called from the constructor, so an override runs before the subclass's
        // own fields are set; the overrides here return constants and need none.
        setSettingsKey(getStorageKey());
    }

    /**
     * Wide enough for the whole tool bar with its labels.
     */
    @Override
    protected Point getInitialSize() {
        Point size = super.getInitialSize();
        // Only the width is raised: a proposed width below 1000 converted units becomes that
        // converted width, a wider one is kept, and the height is unchanged.
        return new Point(Math.max(size.x, WidgetUtils.toPixelsX(1000)), size.y);
    }

    @Override
    protected ConnectionTreeViewer createTree(Composite parent) {
        return new ConnectionTreeViewer(parent, manager);
    }

    @Override
    protected String getStorageKey() {
        return "connectionManager";
    }

    @Override
    protected ConnectionManagerBase getConnectionManager() {
        return manager;
    }

    @Override
    protected void saveSettings(Map<String, Integer> settings, LicenseStore licStore) {
        licStore.getWindowStateStore().setColumnWidths(getStorageKey(), settings);
    }

    @Override
    protected Map<String, Integer> loadSettings(LicenseStore licStore) {
        return licStore.getWindowStateStore().getColumnWidths(getStorageKey());
    }

    /**
     * Keeps the expanded folders for the next time the window opens.
     */
    @Override
    public boolean close() {
        // Skips saving when the tree was never made or is already disposed; otherwise each
        // expanded element is taken as a ConnectionItem and stored by its node id.
        if (connectionTree != null && !connectionTree.isDisposed()) {
            Set<String> expanded = new HashSet<>();
            for (Object element : connectionTree.getViewer().getExpandedElements()) {
                expanded.add(NodeIds.idOf(((ConnectionItem) element).getValue()));
            }
            LicenseStore.getInstance().getWindowStateStore().setExpanded(getStorageKey(), expanded);
        }
        return super.close();
    }
}
