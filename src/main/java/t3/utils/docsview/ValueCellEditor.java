package t3.utils.docsview;

import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.base.widgets.ValueEditorWidget;
import t3.utils.document.FieldType;

/**
 * In-cell text editor for a value of one type (see {@link ValueEditorWidget#parse}); text that
 * does not read as the type is refused and leaves the value unchanged.
 */
public class ValueCellEditor extends TextCellEditor {
    private final FieldType type;

    public ValueCellEditor(Composite parent, FieldType type) {
        super(parent);
        this.type = type;
        // the value set into the editor is of the type; only typed text is checked
        setValidator(value -> value instanceof String && read((String) value) == null ? "Not a valid " + type.getDescription() + " value" : null);
    }

    @Override
    protected Object doGetValue() {
        // Text that does not read as the type gives null, which DocumentsPanel's setValue skips.
        return read((String) super.doGetValue());
    }

    private Object read(String text) {
        try {
            return ValueEditorWidget.parse(type, text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void doSetValue(Object value) {
        super.doSetValue(ValueEditorWidget.format(value));
    }
}
