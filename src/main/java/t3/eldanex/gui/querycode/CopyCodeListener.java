/*
 * On selection, runs the onBeforeAction hook and copies the code editor's full text to the
 * clipboard, whatever language is shown.
 */
package t3.eldanex.gui.querycode;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.utils.Clipboard;

class CopyCodeListener extends SelectionAdapter {
    final QueryCodeWidget editor;

    CopyCodeListener(QueryCodeWidget editor){
        this.editor = editor;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        editor.onBeforeAction();
        Clipboard.copyText(editor.codeEditor.getText());
    }
}
