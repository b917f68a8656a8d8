package app.sharing.folders;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import t3.sharing.PathNode;

/** A folder of resources of one kind, of the user's own resources or of a shared folder. */
public abstract class FolderBase extends ParentNode {

    /**
     * Synchronized, unlike visibleItems; iterating it still needs a lock on the map. LinkedHashMap
     * keeps items in the order they were added.
     */
    protected final Map<PathNode, TreeElement> itemsByNode = Collections.synchronizedMap(new LinkedHashMap<>());
    protected final Map<PathNode, TreeElement> visibleItems = new LinkedHashMap<>();

    protected FolderBase(ParentNode parent) {
        super(parent);
    }

    public boolean isOwnedByMe() {
        // A folder is owned only when it sits directly under My resources.
        return getParent() instanceof MyResourcesFolder;
    }

    /** Whether the element (a selected resource) belongs in this folder. */
    public abstract boolean accepts(TreeElement selectedElement);

    @Override
    public Collection getChildren() {
        // This is a live view, so later changes to visibleItems show through.
        return visibleItems.values();
    }
}
