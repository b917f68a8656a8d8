/*
 * Runs the widget's onBeforeAction hook whenever the code editor's text gains focus.
 */
package t3.eldanex.gui.querycode;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class CodeEditorFocusListener extends FocusAdapter {
    final QueryCodeWidget editor;

    CodeEditorFocusListener(QueryCodeWidget editor) {
        this.editor = editor;
    }

    @Override
    public void focusGained(FocusEvent e) {
        editor.onBeforeAction();
    }
}
