package t3.utils.docsview.base;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.base.panels.EditorPanel;

/**
 * A panel that holds the field widget its subclass creates.
 */
public abstract class BaseEditorPanel extends Composite {
    protected final EditorPanel fieldWidget;

    protected BaseEditorPanel(Composite parent) {
        super(parent, SWT.NONE);
        // This runs inside the constructor, so a subclass's own fields are not yet set when
        // createFieldWidget is called.
        fieldWidget = createFieldWidget();
    }

    protected abstract EditorPanel createFieldWidget();
}
