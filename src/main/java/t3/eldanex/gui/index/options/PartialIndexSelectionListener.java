/*
 * Handles the partial filter check box of a CollationPanel. It refuses the box while sparse is
 * ticked; otherwise it stores a freshly built filter, or null, in the index model and flags the
 * editor changed.
 */
package t3.eldanex.gui.index.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import t3.eldanex.gui.index.model.IndexModel;
import t3.utils.gui.dialogs.MessageDialogs;

/**
 * Listens for changes to the partial index filter checkbox.
 */
class PartialIndexSelectionListener extends SelectionAdapter {
	
	final IndexOptionsPanel optionsPanel;
	final Composite parent;
	final IndexModel model;
	final CollationPanel collationPanel;

	PartialIndexSelectionListener( CollationPanel collationPanel, IndexOptionsPanel optionsPanel, Composite parent, IndexModel model ) {
		this.collationPanel = collationPanel;
		this.optionsPanel = optionsPanel;
		this.parent = parent;
		this.model = model;
	}
	@Override
	public void widgetSelected(SelectionEvent event) {
		// Only ticking partial while sparse is on is blocked; unticking always goes through.
		if ( optionsPanel.getSparseButton().getSelection() && collationPanel.partialButton.getSelection() ) {
			// Sparse and partial indexes cannot be combined.
			collationPanel.partialButton.setSelection( false );
			MessageDialogs.showWarning(
					parent.getShell(), "Partial Index",
					"You also have the \"sparse index\" option selected.\n\n"
					+ "Please note that you cannot combine sparse and partial indexes."
			);
			// Returns before the model or the change flag is touched.
			return;
		}
		collationPanel.reset();
		// A ticked box stores buildFilter(false); an unticked box clears the filter with null.
		model.setPartialFilter(
				collationPanel.partialButton.getSelection() 
				? collationPanel.buildFilter( false)
				: null
		);
		// Marks the editor changed directly, without the options panel's updating guard.
		optionsPanel.getModel().markChanged();
	}
}
