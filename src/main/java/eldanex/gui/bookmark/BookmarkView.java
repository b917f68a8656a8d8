/*
 * Lays out the saved-queries manager as a horizontal split, with the bookmarks panel on the left
 * and the resource info panel on the right at 60 to 40. Each tree selection change goes through
 * the Navigator, which remembers the item and tells the info panel what to show based on the
 * item's kind. open builds the view through its tab type from a settings map holding the target
 * container and usage location. It then places the view in a new closable main tab.
 */
package eldanex.gui.bookmark;

import java.util.Map;
import java.util.UUID;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;

import app.eldanex.gui.AppWindow;
import t3.eldanex.gui.items.QueryItem;
import t3.eldanex.gui.items.QueryOpener;
import t3.model.resources.tree.FolderItem;
import t3.model.resources.tree.SharedItem;
import t3.utils.tabs.SettingsMap;
import t3.utils.usage.tracking.params.UsageLocation;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.ResultTabs;
import t3.utils.widgets.tabs.TabContainer;
import t3.utils.tabs.ViewPart;

/** The saved-queries manager: the tree of saved queries beside the info panel. */
public class BookmarkView extends Composite implements ViewPart {

    final Navigator navigator;
    final BookmarksPanel bookmarks;
    final ResourceInfoPanel info;

    /** The tree's current item and what opening an item does. */
    final class Navigator {
        /**
         * Set on every tree selection change and may be null. getCurrentItem then falls back to
         * the tree's own selection.
         */
        private SharedItem current;

        SharedItem getCurrentItem() {
            return current != null ? current : bookmarks.bookmarkTree.getSelected();
        }

        void setSelected(SharedItem item) {
            current = item;
            // The checks run in this order, so an item that is both a FolderItem and a
            // ResourceItem is shown as a folder. Null or any other kind clears the panel with a
            // null message.
            if (item instanceof FolderItem) {
                info.showResource(item);
                info.showFolder((FolderItem) item);
            } else if (item instanceof t3.model.resources.tree.ResourceItem) {
                info.showResource(item);
                info.showDetails((t3.model.resources.tree.ResourceItem) item);
            } else {
                info.showMessage(null);
            }
        }

        /** Opens a picked (connection id, query) entry. */
        void openItem(Object picked) {
            // The picked object must be a Map.Entry of connection id to query. The cast cannot
            // check the type arguments, so a wrong key or value type fails only when it is read.
            Map.Entry<UUID, QueryItem> entry = (Map.Entry<UUID, QueryItem>) picked;
            QueryOpener.open(AppWindow.getInstance(), entry.getKey(), entry.getValue());
        }
    }

    /** Opens the manager in a new tab of the window. */
    public static BookmarkView open(AppWindow window) {
        ResultTabs tabs = window.getMainTabs();
        TabContainer container = tabs.newContainer();
        // The view is created with the container as its parent before the tab exists. Only
        // afterwards is it attached as the tab's control.
        BookmarkView view = new BookmarkTabType().createTab(new SettingsMap("parent", container, "tab", UsageLocation.BOOKMARK_MANAGER));
        ContentTab tab = tabs.createTab(container, true);
        tab.setText("Saved queries");
        tab.setShowClose(true);
        tab.setControl(view);
        return view;
    }

    public BookmarkView(BookmarkTabType type, SettingsMap settings) {
        // The settings map must hold the parent composite under "parent". Its "tab" value is
        // passed through to the bookmarks panel.
        super((Composite) settings.get("parent"), SWT.NONE);
        setLayout(new FillLayout());
        SashForm sash = new SashForm(this, SWT.HORIZONTAL);
        navigator = new Navigator();
        bookmarks = new BookmarksPanel(sash, this, settings.get("tab"));
        info = new ResourceInfoPanel(sash);
        // Gives the tree panel three fifths of the width and the info panel two fifths.
        sash.setWeights(60, 40);
        // Added only after both panels exist, because Navigator.setSelected writes to the info
        // panel and reads the tree.
        bookmarks.bookmarkTree.viewer.addSelectionChangedListener(e -> navigator.setSelected(bookmarks.bookmarkTree.getSelected()));
        // Registers the view as a part once all its widgets and listeners are in place.
        ViewPart.super.register();
    }
}
