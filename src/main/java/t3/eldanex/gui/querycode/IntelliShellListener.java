/*
 * Runs the onBeforeAction hook, then opens the current target in IntelliShell, but only while the
 * language combo shows MongoDB Shell.
 */
package t3.eldanex.gui.querycode;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class IntelliShellListener extends SelectionAdapter {
    final QueryCodeWidget editor;

    IntelliShellListener(QueryCodeWidget editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        editor.onBeforeAction();
        if (editor.isMongoShellSelected()) {
            editor.openInIntelliShell();
        }
    }
}
