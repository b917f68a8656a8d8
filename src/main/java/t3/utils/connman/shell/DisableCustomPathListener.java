package t3.utils.connman.shell;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * On the PATH radio: locks the custom path text and picker.
 */
class DisableCustomPathListener extends SelectionAdapter {
	
	final MongoShellPanel panel;
	
	DisableCustomPathListener(MongoShellPanel panel) {
		super();
		this.panel = panel;
	}
	@Override
	public void widgetSelected(SelectionEvent e) {
		panel.setCustomPathEnabled(false);
	}
	
}
