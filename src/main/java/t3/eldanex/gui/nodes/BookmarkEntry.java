package t3.eldanex.gui.nodes;

import t3.sharing.PathNode;

/** An entry of a saved-items index. */
public class BookmarkEntry {

    private final PathNode pathNode;

    /**
     * Keeps the path node exactly as given, with no check for null.
     */
    public BookmarkEntry(PathNode pathNode) {
        this.pathNode = pathNode;
    }

    public PathNode getPathNode() {
        return pathNode;
    }
}
