package app.utils.connman;

import java.util.List;

/**
 * The folders, outermost first, that came with an imported connection.
 */
public class FolderPath {

    /**
     * One shared instance serves for every connection that has no folders.
     */
    private static final FolderPath EMPTY = new FolderPath(List.of());

    private final List<String> path;

    public FolderPath(List<String> path) {
        // The list is copied, so later changes to the caller's list do not show here. List.copyOf
        // rejects null elements.
        this.path = List.copyOf(path);
    }

    public static FolderPath empty() {
        return EMPTY;
    }

    public List<String> getPath() {
        return path;
    }
}
