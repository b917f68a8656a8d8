package t3.eldanex.gui.items;

import java.util.UUID;

import app.eldanex.gui.AppWindow;
import app.eldanex.gui.CollectionView;
import t3.utils.docsview.DocsView;
import t3.utils.querymodel.StandardQuery;

/** Opens a saved query in a tab of a connection. */
public final class QueryOpener {

    private QueryOpener() {
    }

    /**
     * A find query opens its collection in a collection tab with the query filled in and run; the
     * other kinds have no tab of their own yet.
     */
    public static boolean open(AppWindow window, UUID connectionId, QueryItem item) {
        // Only find queries open; other kinds report that they are not yet available and give
        // false.
        if (!(item instanceof StandardQuery)) {
            window.notYetAvailable("Opening a saved " + item.getKind());
            return false;
        }
        StandardQuery query = (StandardQuery) item;
        window.openCollection(connectionId, item.getDatabase(), item.getCollectionName());
        // After openCollection the active main tab is taken. If that is another kind of tab or
        // another collection, nothing is filled in.
        DocsView view = window.getDocsView(window.getMainTabs());
        if (!(view instanceof CollectionView))
            return false;
        CollectionView collection = (CollectionView) view;
        if (!item.getDatabase().equals(collection.getDatabaseName())
                || !item.getCollectionName().equals(collection.getCollectionName()))
            return false;
        collection.setQueryText(query.getCode(), query.getProjection(), query.getSort(), query.getSkip(), query.getLimit());
        // Returns whether the query ran.
        return collection.runQuery(true);
    }
}
