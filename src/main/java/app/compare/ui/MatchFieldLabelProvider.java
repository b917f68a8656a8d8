/*
 * Label provider for the match table's name column. It casts every element to FieldSpec and shows
 * its fieldName.
 */
package app.compare.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import app.compare.FieldSpec;

/**
 * Shows a match field's name.
 */
class MatchFieldLabelProvider extends ColumnLabelProvider {
	final CompareDialog dialog;

	MatchFieldLabelProvider(CompareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public String getText(Object element) {
		return ((FieldSpec) element).fieldName;
	}
}
