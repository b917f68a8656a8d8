/*
 * Each time the box is selected, copies the checkbox's checked state into the owning
 * CodeWithScopeEditorDialog's history options, so recording follows the checkbox.
 */
package t3.utils.docsview.fieldeditors;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Listener for history options checkbox.
 */
class ObjectFieldHistoryListener extends SelectionAdapter {
	final CodeWithScopeEditorDialog owner;
	final Button checkbox;

	ObjectFieldHistoryListener(CodeWithScopeEditorDialog dialog, Button chkbox) {
		owner = dialog;
		checkbox = chkbox;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		owner.historyHandler.setRecording(checkbox.getSelection());
	}
}
