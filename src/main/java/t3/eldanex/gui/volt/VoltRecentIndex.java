/*
 * One shared index of AGGREGATION items, created when the class loads and reached only through
 * getInstance, because the constructor is private.
 */
package t3.eldanex.gui.volt;

import t3.eldanex.gui.nodes.ItemIndex;
import t3.tree.ItemType;

/** The user's saved aggregation pipelines. */
public class VoltRecentIndex extends ItemIndex {

    private static final VoltRecentIndex INSTANCE = new VoltRecentIndex();

    private VoltRecentIndex() {
        super(ItemType.AGGREGATION);
    }

    public static VoltRecentIndex getInstance() {
        return INSTANCE;
    }
}
