package app.compare.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import app.compare.FieldSpec;

/**
 * Shows whether a compare field matches its absolute path or any occurrence of its name.
 */
class CompareMatchLabelProvider extends ColumnLabelProvider {
	final CompareDialog dialog;

	CompareMatchLabelProvider(CompareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public String getText(Object element) {
		// A null or N_A occurrence shows as "Absolute path".
		return OccurrenceEditingSupport.label(((FieldSpec) element).occurrence);
	}
}
