package t3.eldanex.gui.sql;

import t3.sharing.QueryKind;

/** The saved-query kind of the queries of the SQL tab. */
public final class SqlQuery {

    private SqlQuery() {
    }

    public static QueryKind getQueryKind() {
        // Always QueryKind.SQL.
        return QueryKind.SQL;
    }
}
