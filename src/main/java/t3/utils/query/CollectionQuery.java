package t3.utils.query;

import t3.sharing.QueryKind;

/** The saved-query kind of the find queries of the collection tab. */
public final class CollectionQuery {

    private CollectionQuery() {
    }

    public static QueryKind getQueryKind() {
        // The kind is always COLLECTION.
        return QueryKind.COLLECTION;
    }
}
