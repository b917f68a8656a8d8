/*
 * Each time the box is selected, copies the checkbox's checked state into the owning
 * ObjectEditorDialog's history options, turning recording on or off.
 */
package t3.utils.docsview.fieldeditors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Listener for history options checkbox.
 */
class ObjectEditorHistoryListener extends SelectionAdapter {
	final ObjectEditorDialog owner;
	final Button checkbox;

	ObjectEditorHistoryListener(ObjectEditorDialog dialog, Button chkbox) {
		owner = dialog;
		checkbox = chkbox;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.historyHandler.setRecording(checkbox.getSelection());
	}
}
