package t3.tree;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import app.utils.connman.ConnectionNode;

/**
 * The order of nodes among their siblings: folders before connections, then by name.
 */
public class NodeOrdering {

    public static final NodeOrdering INSTANCE = new NodeOrdering();

    /**
     * Booleans sort false first, so reversing puts containers first; names compare ignoring case,
     * null names last.
     */
    private final Comparator<PathNode> comparator = Comparator.comparing(PathNode::isContainer).reversed()
            .thenComparing(PathNode::getName, Comparator.nullsLast(String.CASE_INSENSITIVE_ORDER));

    public Comparator<PathNode> getComparator() {
        return comparator;
    }

    /**
     * @return the given connections in tree order.
     */
    public static List<ConnectionNode> order(Collection<ConnectionNode> nodes) {
        // Every node needs a PathNode, or the comparator fails on null; the returned list is
        // unmodifiable.
        return nodes.stream().sorted(Comparator.comparing(ConnectionNode::getPathNode, INSTANCE.comparator)).toList();
    }
}
