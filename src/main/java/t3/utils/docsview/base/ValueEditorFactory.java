package t3.utils.docsview.base;

import java.util.EnumSet;
import java.util.Set;

import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.base.widgets.ValueEditorWidget;
import t3.utils.document.FieldType;

/**
 * Makes the input for a value of a given type.
 */
public final class ValueEditorFactory {

    /** The types a value editor reads from text. */
    public static final Set<FieldType> EDITABLE = EnumSet.of(FieldType.STRING, FieldType.SYMBOL, FieldType.NUMBER,
            FieldType.NUMBER_INT, FieldType.NUMBER_LONG, FieldType.NUMBER_DECIMAL, FieldType.OBJECT_ID,
            FieldType.BOOLEAN, FieldType.DATE);

    /**
     * Not instantiable; only static members are used.
     */
    private ValueEditorFactory() {
    }

    /** The editor for the type, or null when values of the type are not edited as text. */
    public static ValueEditorWidget create(FieldType type, Composite parent) {
        // Types outside EDITABLE get null, so the caller has to offer a different editor or none.
        return EDITABLE.contains(type) ? new ValueEditorWidget(parent, type) : null;
    }
}
