package t3.tree.content;

import java.util.UUID;

/**
 * A resource of the tree: an id, a name and the content that may still have to be loaded.
 */
public interface ResourceHandle {

    UUID getUuid();

    String getName();

    /**
     * @return the loaded content, or null while it is not loaded.
     */
    Object getContent();
}
