/*
 * Copies the hidden check box's state into the panel's index model when it is clicked, then tells
 * the panel that something changed.
 */
package t3.eldanex.gui.index.options;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/** The "hidden" check box. */
class HiddenSelectionListener extends SelectionAdapter {
	final IndexOptionsPanel panel;
	HiddenSelectionListener( IndexOptionsPanel panel ) {
		this.panel = panel;
	}
	@Override
	public void widgetSelected(SelectionEvent event) {
		panel.indexModel.setHidden( panel.hiddenButton.getSelection() );
		panel.notifyChanged();
	}
}
