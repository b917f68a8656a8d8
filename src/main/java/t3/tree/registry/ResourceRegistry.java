/*
 * A single map shared through INSTANCE. Registering a hex id again replaces the earlier node, and
 * unknown ids return null.
 */
package t3.tree.registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import t3.tree.PathNode;

/** Nodes of server-side resources (shared folders) by their hex ObjectId. */
public class ResourceRegistry {

    public static final ResourceRegistry INSTANCE = new ResourceRegistry();

    /**
     * ConcurrentHashMap rejects null keys and values, so a null id or node throws
     * NullPointerException.
     */
    private final Map<String, PathNode> resources = new ConcurrentHashMap<>();

    private ResourceRegistry() {
    }

    public PathNode getResource(String hexId) {
        return resources.get(hexId);
    }

    public void register(String hexId, PathNode node) {
        resources.put(hexId, node);
    }
}
