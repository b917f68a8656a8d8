/*
 * Each time the box is selected, copies the checkbox's checked state into the owning
 * TextEditorDialog's history options, turning recording on or off.
 */
package t3.utils.docsview.fieldeditors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Listener for history options checkbox.
 */
class FieldHistoryListener extends SelectionAdapter {
	final TextEditorDialog owner;
	final Button checkbox;

	FieldHistoryListener(TextEditorDialog ownerDialog, Button chkbox) {
		owner = ownerDialog;
		checkbox = chkbox;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.historyHandler.setRecording(checkbox.getSelection());
	}
}
