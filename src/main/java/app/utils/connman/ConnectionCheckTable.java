/*
 * Lists connections offered for import, with a server column and, optionally, a folder column.
 * setSources records the target folder path of each connection. folderOf shows that path joined
 * with slashes, or else the name of the connection's parent, found through the lookup set by
 * setConnectionLookup.
 */
package app.utils.connman;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.widgets.Composite;

/**
 * The connections offered for import, with a check box each, and the folder each one goes to.
 */
public class ConnectionCheckTable extends ConnectionSelector {

    private final Map<ConnectionNode, FolderPath> folders = new HashMap<>();
    /**
     * Until setConnectionLookup is called, no parent is ever found, so a connection without a
     * folder path shows an empty folder.
     */
    private Function<UUID, ConnectionNode> lookup = id -> null;

    /**
     * @param showFolders whether a column shows the folder each connection goes to
     */
    public ConnectionCheckTable(Composite parent, boolean showFolders) {
        super(parent);
        if (showFolders) {
            addColumn("Folder", 20, ColumnLabelProvider.createTextProvider(e -> folderOf((ConnectionNode) e)));
        }
    }

    @Override
    protected void addServerColumn() {
        addColumn("Server", 40, new ConnectionLabelProvider(this));
    }

    private String folderOf(ConnectionNode node) {
        FolderPath path = folders.get(node);
        if (path != null && !path.getPath().isEmpty()) {
            // For example, a path of Team and Prod shows as "Team/Prod".
            return String.join("/", path.getPath());
        }
        ConnectionNode parent = node.getParentUuid() == null ? null : lookup.apply(node.getParentUuid());
        return parent == null ? "" : parent.getName();
    }

    public void setSources(List<Pair<ConnectionNode, FolderPath>> sources) {
        folders.clear();
        // A later pair whose node has the same UUID replaces an earlier one, since nodes are equal
        // by UUID.
        sources.forEach(p -> folders.put(p.getKey(), p.getValue()));
    }

    public void setConnectionLookup(Function<UUID, ConnectionNode> lookup) {
        this.lookup = lookup;
    }
}
