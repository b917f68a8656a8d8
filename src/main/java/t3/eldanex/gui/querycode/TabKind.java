/*
 * Lists the tabs a query code widget can sit in; the label is logged as the tab name when the
 * language changes.
 */
package t3.eldanex.gui.querycode;

public enum TabKind {
    COLLECTION_TAB("Collection tab"),
    INTELLI_SHELL("IntelliShell tab"),
    SQL_TAB("SQL tab"),
    AGGREGATION_EDITOR("Aggregate tab"),
    QUERY_PROFILER("Query profiler tab");

    private final String tabName;

    TabKind(String tabName) {
        this.tabName = tabName;
    }

    public String getTabName() {
        return tabName;
    }
}
