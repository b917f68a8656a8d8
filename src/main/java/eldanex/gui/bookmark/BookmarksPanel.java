/*
 * Builds the manager's left side from top to bottom: a search field, the saved-queries tree, and a
 * row of three buttons. Typing in the search field updates the tree's filter text. It then
 * installs a new name filter, or removes all filters when the text is blank, and expands the whole
 * tree. Double-clicking the tree fires the Open button's listeners.
 */
package eldanex.gui.bookmark;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

import t3.sharing.items.folders.FolderItem;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/** The manager tab's left side: search, the saved-queries tree, and Open / Edit / Rename. */
class BookmarksPanel extends Composite {

    final BookmarkTree bookmarkTree;

    BookmarksPanel(Composite parent, BookmarkView view, Object tab) {
        super(parent, SWT.NONE);
        setLayout(LayoutBuilder.create().margins(0, 0).build());
        Text search = new Text(this, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL | SWT.BORDER);
        search.setMessage("Search saved queries");
        search.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());
        bookmarkTree = new BookmarkTree(this, tab);
        search.addModifyListener(e -> {
            // The text goes to the shared FilterHost first. A fresh filter object is then built on
            // every change, carrying the item that is selected at that moment.
            bookmarkTree.filter.setText(search.getText());
            bookmarkTree.viewer.setFilters(search.getText().isBlank() ? new org.eclipse.jface.viewers.ViewerFilter[0]
                    : new org.eclipse.jface.viewers.ViewerFilter[] { new ResourceFilter(bookmarkTree.filter, bookmarkTree.getSelected()) });
            // Runs after every change, blank text included, so the tree ends fully expanded either
            // way.
            bookmarkTree.viewer.expandAll();
        });
        Composite buttons = new Composite(this, SWT.NONE);
        buttons.setLayout(LayoutBuilder.create().numColumns(3).margins(0, 0).build());
        Button open = new Button(buttons, SWT.PUSH);
        open.setText("&Open");
        open.addSelectionListener(new SelectionOpenListener(view));
        Button edit = new Button(buttons, SWT.PUSH);
        edit.setText("&Edit");
        edit.addSelectionListener(new BookmarkEditListener(this));
        Button rename = new Button(buttons, SWT.PUSH);
        rename.setText("&Rename");
        rename.addListener(SWT.Selection, e -> {
            // Acts only when the selection is a FolderItem. No selection or any other kind is
            // ignored.
            if (bookmarkTree.getSelected() instanceof FolderItem)
                bookmarkTree.renameBookmark((FolderItem) bookmarkTree.getSelected());
        });
        // Reuses the Open button's listener with an empty event, so a double-click and a click on
        // Open take the same path.
        bookmarkTree.viewer.addDoubleClickListener(e -> open.notifyListeners(SWT.Selection, new org.eclipse.swt.widgets.Event()));
    }
}
