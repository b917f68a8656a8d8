/*
 * Builds a single-selection tree viewer of saved queries whose content provider is also its input.
 * It labels each element by its name, picks an icon by the element's kind, and exposes the current
 * selection. Edit and rename both refuse queries that belong to a shared folder. Edit sends
 * container queries to the rename dialog and other queries to the full query dialog, returning
 * that dialog's save status.
 */
package eldanex.gui.bookmark;

import java.util.List;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

import t3.eldanex.gui.items.QueryItem;
import t3.model.resources.tree.SharedFolder;
import t3.model.resources.tree.SharedItem;
import t3.sharing.items.folders.FolderItem;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.query.editor.EditQueryDialog;
import t3.utils.query.editor.RenameQueryDialog;
import t3.utils.query.saved.manage.SaveStatus;
import t3.utils.widgets.GridDataBuilder;

/** The tree of saved queries of the manager tab, with edit and rename of the selected one. */
class BookmarkTree {

    final TreeViewer viewer;
    final BookmarkTreeContentProvider content;
    final FilterHost filter = new FilterHost();

    BookmarkTree(Composite parent, Object tab) {
        viewer = new TreeViewer(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
        viewer.getTree().setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).build());
        // The same provider object is handed to setInput at the end, so it serves both as the
        // source of elements and as the viewer's root input.
        content = new BookmarkTreeContentProvider(viewer, false, true);
        content.setTab(tab);
        viewer.setContentProvider(content);
        viewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                // Every element is cast to SharedItem, so the content provider must hand out only
                // SharedItem instances or labelling throws ClassCastException.
                return ((SharedItem) element).getName();
            }

            @Override
            public Image getImage(Object element) {
                if (element instanceof SharedFolder)
                    return IconLoader.getImage(IconName.TeamSharingFolder);
                // Anything that is neither a shared folder nor a FolderItem gets the folder icon
                // too. A FolderItem gets the collection icon only when it is not a container.
                boolean folder = !(element instanceof FolderItem) || ((FolderItem) element).isContainer();
                return IconLoader.getImage(folder ? IconName.FolderBookmarks : IconName.Collection);
            }
        });
        viewer.setInput(content);
        // Opens the first two levels of the tree when it is created.
        viewer.expandToLevel(2);
    }

    List getSelection() {
        return ((IStructuredSelection) viewer.getSelection()).toList();
    }

    SharedItem getSelected() {
        Object first = ((IStructuredSelection) viewer.getSelection()).getFirstElement();
        // Gives null when nothing is selected or the first element is not a SharedItem. With
        // SWT.SINGLE there is at most one element.
        return first instanceof SharedItem ? (SharedItem) first : null;
    }

    /** Edits the item in the query dialog (its own items only); gives how the edit ended. */
    SaveStatus editBookmark(FolderItem item) {
        Shell shell = viewer.getControl().getShell();
        QueryItem query = item.getQueryItem();
        if (query.getSharedFolderId() != null) {
            // This path warns the user before returning, while renameBookmark returns the same
            // status without a dialog.
            MessageDialogs.showWarning(shell, "Shared query", "Queries of shared folders are read-only here.");
            return SaveStatus.BOOKMARK_NOT_SAVED;
        }
        if (query.isContainer())
            return renameBookmark(item);
        return new EditQueryDialog(shell, query).openDialog();
    }

    SaveStatus renameBookmark(FolderItem item) {
        QueryItem query = item.getQueryItem();
        if (query.getSharedFolderId() != null)
            return SaveStatus.BOOKMARK_NOT_SAVED;
        // The result is whatever the rename dialog reports, for example BOOKMARK_NOT_SAVED when
        // the rename does not happen.
        return new RenameQueryDialog(viewer.getControl().getShell(), query).openAndGetResult();
    }
}
