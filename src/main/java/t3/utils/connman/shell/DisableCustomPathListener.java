/*
 * Disables the custom-path text and picker when its radio becomes selected; SWT also fires on
 * deselection, which the selection check ignores.
 */
package t3.utils.connman.shell;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class DisableCustomPathListener extends SelectionAdapter {
	
	final MongoShellPanel panel;
	
	DisableCustomPathListener(MongoShellPanel panel) {
		super();
		this.panel = panel;
	}
	@Override
	public void widgetSelected(SelectionEvent e) {
		if (((Button) e.widget).getSelection()) {
			panel.setCustomPathEnabled(false);
		}
	}
	
}
