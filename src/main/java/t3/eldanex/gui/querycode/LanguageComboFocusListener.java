/*
 * Runs the widget's onBeforeAction hook when the language combo gains focus, ahead of any choice
 * made in it.
 */
package t3.eldanex.gui.querycode;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class LanguageComboFocusListener extends FocusAdapter {
    final QueryCodeWidget editor;

    LanguageComboFocusListener(QueryCodeWidget editor) {
        this.editor = editor;
    }

    @Override
    public void focusGained(FocusEvent e) {
        editor.onBeforeAction();
    }
}
