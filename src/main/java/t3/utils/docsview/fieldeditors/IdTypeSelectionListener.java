package t3.utils.docsview.fieldeditors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listener for the DBRef editor's $id type combo: a new type gets its own value editor.
 */
class IdTypeSelectionListener extends SelectionAdapter {
    final DbRefEditorDialog owner;

    IdTypeSelectionListener(DbRefEditorDialog dialog) {
        this.owner = dialog;
    }

    @Override
    public void widgetSelected(SelectionEvent e) {
        owner.updateValueEditor();
    }
}
