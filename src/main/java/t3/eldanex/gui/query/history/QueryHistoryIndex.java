/*
 * Single shared index that lists only the user's own items of the SQL query kind, through the
 * filtering inherited from ItemIndex.
 */
package t3.eldanex.gui.query.history;

import t3.eldanex.gui.nodes.ItemIndex;
import t3.tree.ItemType;

/** The user's saved SQL queries. */
public class QueryHistoryIndex extends ItemIndex {

    private static final QueryHistoryIndex INSTANCE = new QueryHistoryIndex();

    private QueryHistoryIndex() {
        super(ItemType.SQL_QUERY);
    }

    public static QueryHistoryIndex getInstance() {
        return INSTANCE;
    }
}
