/*
 * A query item whose content and string form are its SQL text. Null text becomes empty, so
 * getContent and normalize never see null. normalize strips leading and trailing whitespace and
 * replaces the stored text.
 */
package t3.eldanex.gui.sql;

import java.time.Instant;

import t3.eldanex.gui.items.QueryItem;
import t3.tree.ItemType;

/** A saved SQL query. */
public class SqlQueryItem extends QueryItem {

    private String sql;

    public SqlQueryItem(String sql, Instant timestamp) {
        super(timestamp);
        this.sql = sql == null ? "" : sql;
    }

    @Override
    public ItemType getKind() {
        return ItemType.SQL_QUERY;
    }

    @Override
    public String getContent() {
        return sql;
    }

    @Override
    public void normalize() {
        sql = sql.strip();
    }

    @Override
    public String toString() {
        return sql;
    }
}
