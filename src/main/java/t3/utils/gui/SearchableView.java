package t3.utils.gui;

import org.eclipse.swt.widgets.Menu;

/** A view that a FilterBar searches. */
public interface SearchableView {

    /**
     * Case and exact-match flags. applySearch receives them again with each query.
     */
    void setSearchOptions(boolean caseSensitive, boolean exactMatch);

    /** Shows only what matches the query; gives the number of matches. */
    int applySearch(String query, boolean caseSensitive, boolean exactMatch);

    void clearSearch();

    boolean hasSearchFocus();

    boolean isViewDisposed();

    boolean acceptsKey(int keyCode);

    void onSearchOpened();

    boolean isSearchVisible();

    void onSearchClosed();

    void onSearchReset();

    boolean hasSearchText();

    String getSearchText();

    void attachMenu(Menu menu);

    /**
     * visible is the state of the search after the toggle.
     */
    void onSearchToggled(boolean visible);
}
