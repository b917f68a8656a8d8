package app.eldanex.gui;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * When an option combo loses the focus with text that is none of its items, it shows the
 * editor's value again.
 */
class ComboFocusListener extends FocusAdapter {
	final ComboField field;
	final DocumentEditor owner;

	ComboFocusListener(ComboField field, DocumentEditor owner) {
		this.field = field;
		this.owner = owner;
	}

	@Override
	public void focusLost(FocusEvent e) {
		// A selection index of -1 means the typed text matches no item. The disposed check covers
		// focus lost while the editor closes.
		if (!field.combo.isDisposed() && field.combo.getSelectionIndex() < 0) {
			owner.refreshers.forEach(Runnable::run);
		}
	}
}
