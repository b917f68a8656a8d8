/*
 * Each time the access tree's context menu opens, decides whether it gets the tree's menu items or
 * is hidden. It uses the same canEdit rule as the access-level menu items.
 */
package app.sharing.access;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.widgets.Menu;

/** Fills the access table's menu for a selected row, or hides it. */
class UserTreeMenuListener extends MenuAdapter {

    final UserAccessTree tree;
    final Menu menu;

    UserTreeMenuListener(UserAccessTree tree, Menu menu) {
        this.tree = tree;
        this.menu = menu;
    }

    @Override
    public void menuShown(MenuEvent e) {
        Object selected = ((IStructuredSelection) tree.getViewer().getSelection()).getFirstElement();
        // An empty selection gives null and a non-entry row fails instanceof. Both of these, like
        // a row that canEdit rejects, hide the menu.
        if (selected instanceof SharedEntry && new AccessLevelEditingSupport(tree).canEdit(selected))
            tree.fillMenu(menu);
        else
            tree.hideMenu(menu);
    }
}
