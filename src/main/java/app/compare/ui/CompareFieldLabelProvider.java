/*
 * Label provider for the compare table's name column. It casts every element to FieldSpec and
 * shows its fieldName.
 */
package app.compare.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import app.compare.FieldSpec;

/**
 * Shows a compare field's name.
 */
class CompareFieldLabelProvider extends ColumnLabelProvider {
	final CompareDialog dialog;

	CompareFieldLabelProvider(CompareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public String getText(Object element) {
		return ((FieldSpec) element).fieldName;
	}
}
