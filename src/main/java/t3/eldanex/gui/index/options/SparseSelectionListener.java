package t3.eldanex.gui.index.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import t3.utils.gui.dialogs.MessageDialogs;

/**
 * The "sparse" check box: refused while a partial filter is set, as the server cannot combine
 * sparse and partial indexes (the mirror of PartialIndexSelectionListener).
 */
class SparseSelectionListener extends SelectionAdapter {
	final IndexOptionsPanel panel;
	final Composite parent;
	SparseSelectionListener( IndexOptionsPanel panel, Composite parent ) {
		this.panel = panel;
		this.parent = parent;
	}
	@Override
	public void widgetSelected(SelectionEvent event) {
		// Sparse is refused while the partial filter box is checked; the box is cleared and the
		// model is not touched.
		if ( panel.sparseButton.getSelection() && panel.collation.partialButton.getSelection() ) {
			panel.sparseButton.setSelection( false );
			MessageDialogs.showWarning(
					parent.getShell(), "Sparse Index",
					"You also have the \"partial index\" option selected.\n\n"
					+ "Please note that you cannot combine sparse and partial indexes."
			);
			return;
		}
		// Reached only when sparse is allowed, so the model never holds sparse together with a
		// checked partial filter.
		panel.indexModel.setSparse( panel.sparseButton.getSelection() );
		panel.notifyChanged();
	}
}
