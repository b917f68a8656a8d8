/*
 * On selection, runs the onBeforeAction hook, then opens the current target in a collection tab.
 * It does so only while MongoDB Shell is selected and the target is a CollectionTarget; otherwise
 * the press does nothing more.
 */
package t3.eldanex.gui.querycode;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.query.target.CollectionTarget;

class CollectionTabListener extends SelectionAdapter {
    final QueryCodeWidget editor;

    CollectionTabListener(QueryCodeWidget editor){
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        editor.onBeforeAction();
        if (editor.isMongoShellSelected() && editor.currentTarget instanceof CollectionTarget) {
            editor.openInCollectionTab();
        }
    }
}
