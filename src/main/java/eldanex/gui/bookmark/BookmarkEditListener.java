/*
 * On selection, edits the first selected item in the bookmarks panel's tree when that item is a
 * folder item. The value returned by editBookmark is passed to the usage logger, along with the
 * bookmark-manager location and the quick-edit-button trigger.
 */
package eldanex.gui.bookmark;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.sharing.items.folders.FolderItem;
import t3.utils.usage.UsageLogger;
import t3.utils.usage.tracking.params.UsageLocation;
import t3.utils.usage.tracking.params.UsageTrigger;

class BookmarkEditListener extends SelectionAdapter {
    final BookmarksPanel owner;

    BookmarkEditListener(final BookmarksPanel bookmarksPanel) {
        owner = bookmarksPanel;
    }

    @Override
    public void widgetSelected(final SelectionEvent se) {
        // Does nothing when the tree does not exist yet or no saved query or query folder is selected.
        if (owner.bookmarkTree != null) {
            List items = owner.bookmarkTree.getSelection();
            // Only the first item of a multi-selection is considered, so other selected items are
            // never edited.
            if (!items.isEmpty() && items.get(0) instanceof FolderItem) {
                UsageLogger.INSTANCE.logEditBookmarkOpenedAndBookmarkEdited(UsageLocation.BOOKMARK_MANAGER, UsageTrigger.QUERIES_QUICK_EDIT_BUTTON, owner.bookmarkTree.editBookmark((FolderItem) items.get(0)));
            }
        }
    }
}
