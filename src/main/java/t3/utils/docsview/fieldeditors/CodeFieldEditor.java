/*
 * Lets a BSON Code field be edited in a CodeEditorDialog seeded with the current value: openEditor
 * returns the edited Code on OK and null otherwise. updateContents shows the formatter's text for
 * Code values.
 */
package t3.utils.docsview.fieldeditors;

import org.bson.types.Code;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import t3.utils.FieldAccessor;
import t3.utils.docsview.base.BaseFieldEditor;

public class CodeFieldEditor extends BaseFieldEditor {
	protected final FieldAccessor valueFormatter;
	
	public CodeFieldEditor(Composite parent, FieldAccessor valueFormatter) {
		super(parent);
		
		this.valueFormatter = valueFormatter;
	}

	@Override
	protected Object openEditor(Control control) {
		CodeEditorDialog dialog = new CodeEditorDialog(getControl().getShell(), null, getHistoryOptions());
		dialog.setInitialValue((Code)getValue());
		if (Window.OK == dialog.open()) {
			return dialog.getCode();
		}
		
		return null;
	}

	@Override
	protected void updateContents(Object value) {
		String text = null;
		// Null and non-Code values display as null text.
		if (value != null && value instanceof Code) {
			text = valueFormatter.format(value);
		}
		super.updateContents(text);
	}

}
