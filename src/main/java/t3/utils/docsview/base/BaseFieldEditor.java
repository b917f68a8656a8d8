package t3.utils.docsview.base;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import t3.app.history.HistoryOptions;

/**
 * In-cell editor of a value edited in a dialog: the cell shows the value's text and a "..."
 * button that opens the editor dialog; the dialog's result becomes the cell's new value. The
 * Collection History choice of the edit travels with the editor.
 */
public abstract class BaseFieldEditor extends DialogCellEditor {

    /**
     * Made once per editor, so every dialog opened from this editor shares one history choice.
     */
    private final HistoryOptions historyOptions = HistoryOptions.forUpdates();

    protected BaseFieldEditor(Composite parent) {
        super(parent);
    }

    public HistoryOptions getHistoryOptions() {
        return historyOptions;
    }

    @Override
    protected final Object openDialogBox(Control cellEditorWindow) {
        // Final, so subclasses open their dialog through openEditor. A null result leaves the
        // cell's value unchanged.
        return openEditor(cellEditorWindow);
    }

    /** Opens the editor dialog; returns the edited value, or null when the edit was cancelled. */
    protected abstract Object openEditor(Control control);
}
