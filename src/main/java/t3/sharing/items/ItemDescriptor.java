package t3.sharing.items;

import t3.sharing.QueryKind;

/** What a tree item is: a folder (shown in every tab) or a query of one kind. */
public class ItemDescriptor {

    private final QueryKind queryKind;

    public ItemDescriptor(QueryKind queryKind) {
        this.queryKind = queryKind;
    }

    /**
     * A null query kind marks a folder, which is shown in every tab.
     */
    public boolean isUniversal() {
        return queryKind == null;
    }

    public QueryKind getQueryKind() {
        return queryKind;
    }
}
