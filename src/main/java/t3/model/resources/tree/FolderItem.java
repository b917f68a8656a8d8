package t3.model.resources.tree;

import java.util.ArrayList;
import java.util.List;

import t3.sharing.items.folders.Folder;

/** A top-level folder of the navigator: the user's own queries. Its children are its entries. */
public class FolderItem extends SharedItem implements Folder {

    private final String name;
    /**
     * Live list of entries of any type, handed out as is by getChildren.
     */
    protected final List<Object> children = new ArrayList<>();

    public FolderItem(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public List<Object> getChildren() {
        return children;
    }

    /** Members can be edited on shared folders by their admins only. */
    public boolean canEditMembers() {
        // Plain folders never allow it; SharedFolder overrides this for admins.
        return false;
    }

    @Override
    public boolean isVisible() {
        // Top-level folders are always shown.
        return true;
    }
}
