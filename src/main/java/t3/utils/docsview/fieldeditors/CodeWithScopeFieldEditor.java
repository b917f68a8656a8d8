/*
 * Opens a CodeWithScopeEditorDialog on the field's current value and returns its getCodeWithScope
 * result when the dialog closes with OK, or null otherwise.
 */
package t3.utils.docsview.fieldeditors;

import org.bson.types.Code;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import t3.utils.FieldAccessor;
import t3.utils.docsview.base.BaseFieldEditor;

public class CodeWithScopeFieldEditor extends BaseFieldEditor {
	protected FieldAccessor valueFormatter;
	
	public CodeWithScopeFieldEditor(Composite parent, FieldAccessor valueFormatter) {
		super(parent);
		
		this.valueFormatter = valueFormatter;
	}

	@Override
	protected Object openEditor(Control control) {
		CodeWithScopeEditorDialog dialog = new CodeWithScopeEditorDialog(getControl().getShell(), this.valueFormatter, getHistoryOptions());
		// The value is passed uncast, so the dialog receives whatever getValue returns.
		dialog.setInitialValue(getValue());
		if (Window.OK == dialog.open()) {
			return dialog.getCodeWithScope();
		}
		
		return null;
	}

	@Override
	protected void updateContents(Object value) {
		String text = null;
		// Only Code instances are formatted; null fails instanceof, so null and other types
		// display as null text.
		if (value instanceof Code) {
			text = valueFormatter.format(value);
		}
		super.updateContents(text);
	}

}
