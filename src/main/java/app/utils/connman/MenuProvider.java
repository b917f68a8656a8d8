package app.utils.connman;

import t3.tree.PathNode;

/**
 * Adds a label to the context menu of the nodes it matches.
 */
public interface MenuProvider {

    /**
     * Whether this provider adds a label to the node.
     */
    boolean matches(PathNode node);

    /**
     * @return the label, or null for none
     */
    String getLabel(PathNode node);
}
