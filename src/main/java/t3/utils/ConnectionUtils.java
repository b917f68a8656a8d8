package t3.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.utils.connman.ConnectionNode;

/**
 * Helpers for connections brought in from outside the store.
 */
public final class ConnectionUtils {

    /**
     * Gives an imported connection its own id and no folder yet, so it cannot replace or join an
     * entry already stored.
     */
    public static void prepareForImport(ConnectionNode node) {
        // A random id, so it matches no stored entry.
        node.setUuid(UUID.randomUUID());
        node.setParentUuid(null);
    }

    /**
     * @return the new names, in their order, each made unique among the taken names and the new
     *         names before it
     */
    public static List<String> uniqueNames(List<String> newNames, List<String> taken) {
        // A copy, so the caller's taken list stays unchanged.
        List<String> used = new ArrayList<>(taken);
        List<String> result = new ArrayList<>();
        for (String name : newNames) {
            String unique = UniqueNames.makeUnique(name, used);
            // Recorded so the new names after it avoid it too.
            used.add(unique);
            result.add(unique);
        }
        return result;
    }

    private ConnectionUtils() {}
}
