package t3.utils.docsview.fieldeditors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Listener for the Code editor's history options checkbox.
 */
class CodeHistoryListener extends SelectionAdapter {
    final CodeEditorDialog owner;
    final Button checkbox;

    CodeHistoryListener(CodeEditorDialog dialog, Button checkbox) {
        this.owner = dialog;
        this.checkbox = checkbox;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.historyHandler.setRecording(checkbox.getSelection());
    }
}
