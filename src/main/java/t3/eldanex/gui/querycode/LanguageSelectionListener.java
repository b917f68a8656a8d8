/*
 * Forwards a language combo selection to onLanguageChanged, which runs the hook, regenerates the
 * code and logs the switch.
 */
package t3.eldanex.gui.querycode;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class LanguageSelectionListener extends SelectionAdapter {
    final QueryCodeWidget editor;

    LanguageSelectionListener(QueryCodeWidget editor) {
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        editor.onLanguageChanged();
    }
}
