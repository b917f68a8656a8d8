/*
 * Edits DBRef fields, and also BsonDbPointer fields, by converting pointers with
 * DbPointerConverter both before seeding the DbRefEditorDialog and before formatting the displayed
 * text. openEditor returns the dialog's DBRef on OK and null otherwise, so an edited pointer comes
 * back as a DBRef.
 */
package t3.utils.docsview.fieldeditors;

import com.mongodb.DBRef;

import org.bson.BsonDbPointer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

import t3.utils.DbPointerConverter;
import t3.utils.FieldAccessor;
import t3.utils.docsview.base.BaseFieldEditor;

public class DbRefFieldEditor extends BaseFieldEditor {
	protected final FieldAccessor valueFormatter;
	
	public DbRefFieldEditor(Composite parent, FieldAccessor valueFormatter) {
		super(parent);
		
		this.valueFormatter = valueFormatter;
	}

	@Override
	protected Object openEditor(Control control) {
		DbRefEditorDialog dialog = new DbRefEditorDialog(getControl().getShell(), valueFormatter, getHistoryOptions());
		
		// the internal value might be a BsonDbPointer, which needs conversion
		Object initialValue = getValue();
		// Conversion is needed because DbRefEditorDialog.setInitialValue casts its argument to
		// DBRef.
		if (null != initialValue && initialValue instanceof BsonDbPointer) {
			initialValue = DbPointerConverter.toDbRef((BsonDbPointer)initialValue);
		}
		dialog.setInitialValue(initialValue);
		
		if (Window.OK == dialog.open()) {
			return dialog.getDbRef();
		}
		
		return null;
	}

	@Override
	protected void updateContents(Object value) {
		String text = null;
		if (value != null && value instanceof BsonDbPointer) {
			value = DbPointerConverter.toDbRef((BsonDbPointer)value);
		}
		// Values that are neither DBRef nor a converted pointer, and null, display as null text.
		if (value != null && value instanceof DBRef) {
			text = valueFormatter.format(value);
		}
		super.updateContents(text);
	}

}
