package t3.utils.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * A search box over a SearchableView: every change applies the search to the view; clearing the
 * text ends the search (the view's onSearchToggled(false)).
 */
public class FilterBar extends Composite {

    private final SearchableView view;
    private final Text text;
    private boolean caseSensitive;
    /**
     * Both options start off.
     */
    private boolean exactMatch;

    /**
     * @param showOptions, showClose, showCount: controls this bar does not draw; instant: search as
     *        you type (otherwise on Return)
     */
    public FilterBar(Composite parent, int style, SearchableView view, boolean showOptions, boolean showClose,
            boolean showCount, boolean instant) {
        super(parent, style);
        this.view = view;
        setLayout(new GridLayout());
        text = new Text(this, SWT.BORDER | SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
        text.setMessage("Search");
        text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // Instant mode searches on every change. Otherwise it searches only on Return
        // (DefaultSelection).
        if (instant)
            text.addModifyListener(e -> updateSearch());
        else
            text.addListener(SWT.DefaultSelection, e -> updateSearch());
    }

    /**
     * New options apply at the next updateSearch; the current result stays until then.
     */
    public void setSearchOptions(boolean caseSensitive, boolean exactMatch) {
        this.caseSensitive = caseSensitive;
        this.exactMatch = exactMatch;
    }

    public void updateSearch() {
        // A late event after the view is gone does nothing.
        if (view.isViewDisposed())
            return;
        // Empty text ends the search rather than applying an empty pattern.
        if (hasSearchText())
            view.applySearch(text.getText(), caseSensitive, exactMatch);
        else
            view.onSearchToggled(false);
    }

    public void resetSearch() {
        // Runs only for a non-empty search, so an empty box doesn't send onSearchToggled(false)
        // again.
        if (hasSearchText())
            updateSearch();
    }

    public boolean hasSearchText() {
        // Disposed text counts as no search text.
        return !text.isDisposed() && !text.getText().isEmpty();
    }

    public void clearSearchText() {
        // setText fires the modify listener, so in instant mode clearing also ends the search.
        text.setText("");
    }

    public boolean hasSearchFocus() {
        return !text.isDisposed() && text.isFocusControl();
    }
}
