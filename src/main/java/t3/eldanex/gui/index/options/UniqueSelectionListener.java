/*
 * Copies the unique check box state into the index model and reports it through notifyChanged,
 * which does nothing while the options panel is loading.
 */
package t3.eldanex.gui.index.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Listens to selections of the "unique" check-box.
 */
class UniqueSelectionListener extends SelectionAdapter {
	final IndexOptionsPanel panel;
	UniqueSelectionListener( IndexOptionsPanel panel ) {
		this.panel = panel;
	}
	@Override
	public void widgetSelected(SelectionEvent event) {
		panel.indexModel.setUnique( panel.uniqueButton.getSelection() );
		panel.notifyChanged();
	}
}
