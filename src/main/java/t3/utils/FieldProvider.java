package t3.utils;

import java.util.List;

import org.eclipse.swt.widgets.Combo;

import t3.tree.PathNode;

/**
 * A dialog that offers field names, and reads or selects the folder chosen in a location combo
 * (whose entries' nodes are kept as the combo's data, see app.utils.connman.LocationCombo).
 */
public interface FieldProvider {

    /**
     * Key of the combo's list of folder nodes, one per entry in entry order.
     */
    String LOCATIONS = "locations";

    List getFields();

    /** The folder node of the combo's selected entry, or null when nothing is selected. */
    default PathNode createNameFieldLocation(Combo combo) {
        @SuppressWarnings("unchecked")
        List<PathNode> locations = (List<PathNode>) combo.getData(LOCATIONS);
        int index = combo.getSelectionIndex();
        // No list, no selection (index -1) or an index beyond the list gives null.
        return locations == null || index < 0 || index >= locations.size() ? null : locations.get(index);
    }

    /** Selects the folder the given item node sits in. */
    default void selectLocation(Combo combo, PathNode node) {
        @SuppressWarnings("unchecked")
        List<PathNode> locations = (List<PathNode>) combo.getData(LOCATIONS);
        if (locations == null || node == null)
            return;
        for (int i = 0; i < locations.size(); i++) {
            // Matches the node's parent id, so the folder holding it is selected; without a match
            // the selection stays.
            if (locations.get(i).getId().equals(node.getParentId())) {
                combo.select(i);
                return;
            }
        }
    }
}
