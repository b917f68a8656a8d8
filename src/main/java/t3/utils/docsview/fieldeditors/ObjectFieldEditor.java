package t3.utils.docsview.fieldeditors;

import org.bson.Document;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import t3.utils.FieldAccessor;
import t3.utils.docsview.base.BaseFieldEditor;

/**
 * In-cell editor of an embedded object: the "..." button opens the Object (JSON) editor.
 */
public class ObjectFieldEditor extends BaseFieldEditor {
	protected final FieldAccessor valueFormatter;

	public ObjectFieldEditor(Composite parent, FieldAccessor valueFormatter) {
		super(parent);

		this.valueFormatter = valueFormatter;
	}

	@Override
	protected Object openEditor(Control control) {
		ObjectEditorDialog dialog = new ObjectEditorDialog(getControl().getShell(), valueFormatter, getHistoryOptions());
		dialog.setInitialValue(getValue());
		if (Window.OK == dialog.open()) {
			return dialog.getDocument();
		}

		return null;
	}

	@Override
	protected void updateContents(Object value) {
		super.updateContents(value instanceof Document ? ((Document) value).toJson() : null);
	}
}
