package app.utils.connman;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.items.ItemRepository;
import t3.eldanex.gui.items.QueryItem;
import t3.tree.PathNode;
import t3.utils.FieldProvider;
import t3.utils.Platform;

/**
 * A read-only combo of the folders a saved query can be put in: "My queries" and its folders as
 * paths. The entries' nodes are kept as the combo's data (FieldProvider.LOCATIONS). While the
 * shared restriction flag is set, the tooltip says why saving is refused.
 */
public class LocationCombo {

    private final Composite parent;
    private final AtomicBoolean sharingRestricted;

    public LocationCombo(Composite parent, AtomicBoolean sharingRestricted) {
        this.parent = parent;
        this.sharingRestricted = sharingRestricted;
    }

    public Combo build() {
        Composite holder = parent;
        // On Linux the combo sits in its own FillLayout composite, so the returned combo is not a
        // direct child of parent.
        if (Platform.isLinux()) {
            holder = new Composite(parent, SWT.NONE);
            holder.setLayout(new FillLayout());
        }
        Combo combo = new Combo(holder, SWT.READ_ONLY | SWT.DROP_DOWN);
        List<PathNode> locations = new ArrayList<>();
        PathNode root = new PathNode(ItemRepository.ROOT_ID.toString(), null, "My queries", true, null);
        locations.add(root);
        combo.add(root.getName());
        // Folders follow depth first, each labelled with its parent's path, for example "My
        // queries / A / B".
        addFolders(combo, locations, ItemRepository.ROOT_ID, root.getName());
        // Holds one node per combo item, in the same order.
        combo.setData(FieldProvider.LOCATIONS, locations);
        // The flag is read on each selection, so the tooltip follows its current value.
        combo.addListener(SWT.Selection, e -> combo.setToolTipText(sharingRestricted.get()
                ? "Saved queries of shared folders can't be moved here" : null));
        return combo;
    }

    private static void addFolders(Combo combo, List<PathNode> locations, UUID folderId, String path) {
        for (QueryItem item : ItemRepository.getInstance().getChildren(folderId)) {
            // Only containers become locations, and their children are walked in turn.
            if (!item.isContainer())
                continue;
            String itemPath = path + " / " + item.getName();
            locations.add(item.getParent());
            combo.add(itemPath);
            addFolders(combo, locations, item.getId(), itemPath);
        }
    }
}
