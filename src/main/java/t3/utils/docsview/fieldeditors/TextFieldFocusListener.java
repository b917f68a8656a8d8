package t3.utils.docsview.fieldeditors;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

/**
 * Listener for focus events on the text field.
 */
class TextFieldFocusListener extends FocusAdapter {
	final TextEditorDialog owner;

	TextFieldFocusListener(TextEditorDialog ownerDialog) {
		owner = ownerDialog;
	}

	@Override
	public void focusGained(FocusEvent e) {
		// store the field's previous value
		owner.savedText = owner.textWidget.getText();
	}

	@Override
	public void focusLost(FocusEvent e) {
		// When the owner is restoring, leaving the field reverts it to the text captured on
		// focus gain, which discards edits made in between.
		if (owner.restoring) {
			// restoring the field's previous value
			owner.textWidget.setText(owner.savedText);
		}
	}
}
