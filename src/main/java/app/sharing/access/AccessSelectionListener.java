/*
 * Applies a fixed access level, chosen when the menu item was built, to the first selected row of
 * the access tree.
 */
package app.sharing.access;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.sharing.AccessLevel;

/** "Change access level" menu item: applies the level when the table's editing rule allows it. */
class AccessSelectionListener extends SelectionAdapter {

    final UserAccessTree tree;
    final AccessLevel level;

    AccessSelectionListener(UserAccessTree tree, AccessLevel level) {
        this.tree = tree;
        this.level = level;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        Object selected = ((IStructuredSelection) tree.getViewer().getSelection()).getFirstElement();
        // AccessLevelEditingSupport decides both whether the row may change and how it changes. An
        // empty selection gives null, which fails the instanceof test, so nothing happens.
        AccessLevelEditingSupport rule = new AccessLevelEditingSupport(tree);
        if (selected instanceof SharedEntry && rule.canEdit(selected))
            rule.setAccessLevel(selected, level);
    }
}
