package t3.eldanex.gui.bookmark;

import org.apache.commons.math3.util.Pair;

import app.utils.connman.ConnectionNode;

/**
 * Told when a connection or folder is moved or copied, so what refers to it can follow.
 */
public interface NodeMappingListener {

    /**
     * @param from the original node, paired with whether it is a stored node
     * @param to the node it became, paired likewise
     */
    void onNodeMapped(Pair<ConnectionNode, Boolean> from, Pair<ConnectionNode, Boolean> to);
}
