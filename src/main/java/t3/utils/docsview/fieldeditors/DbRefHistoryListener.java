/*
 * Each time the box is selected, copies the checkbox's checked state into the owning
 * DbRefEditorDialog's history options, turning recording on or off.
 */
package t3.utils.docsview.fieldeditors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Listener for history options checkbox.
 */
class DbRefHistoryListener extends SelectionAdapter {
	final DbRefEditorDialog owner;
	final Button checkbox;

	DbRefHistoryListener(DbRefEditorDialog dialog, Button chkbox) {
		owner = dialog;
		checkbox = chkbox;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.historyHandler.setRecording(checkbox.getSelection());
	}
}
