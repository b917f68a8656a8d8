/*
 * Label provider for the ignored table's name column. It casts every element to FieldSpec and
 * shows its fieldName.
 */
package app.compare.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import app.compare.FieldSpec;

/**
 * Shows an ignored field's name.
 */
class IgnoredFieldLabelProvider extends ColumnLabelProvider {
	final CompareDialog dialog;

	IgnoredFieldLabelProvider(CompareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public String getText(Object element) {
		return ((FieldSpec) element).fieldName;
	}
}
