/*
 * Holds the one shared index of items of kind APP_CONTEXT, created when the class loads and
 * reached through getInstance.
 */
package t3.utils.recent;

import t3.eldanex.gui.nodes.ItemIndex;
import t3.tree.ItemType;

/** The user's saved scripts. */
public class RecentIndex extends ItemIndex {

    private static final RecentIndex INSTANCE = new RecentIndex();

    private RecentIndex() {
        super(ItemType.APP_CONTEXT);
    }

    public static RecentIndex getInstance() {
        return INSTANCE;
    }
}
