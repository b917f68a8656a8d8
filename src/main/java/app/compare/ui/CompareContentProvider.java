package app.compare.ui;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import app.compare.ConflictList;

/**
 * The rows of the compare field table: the entries of its field list.
 */
class CompareContentProvider implements IStructuredContentProvider {
	final CompareDialog dialog;

	CompareContentProvider(CompareDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// Any input other than a ConflictList, null included, shows no rows.
		return inputElement instanceof ConflictList ? ((ConflictList) inputElement).toArray() : new Object[0];
	}
}
