package app.compare.ui;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import app.compare.FieldSpec;

/**
 * Shows whether an ignored field matches its absolute path or any occurrence of its name.
 */
class IgnoredMatchLabelProvider extends ColumnLabelProvider {
	final CompareDialog dialog;

	IgnoredMatchLabelProvider(CompareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public String getText(Object element) {
		// A null or N_A occurrence shows as "Absolute path".
		return OccurrenceEditingSupport.label(((FieldSpec) element).occurrence);
	}
}
