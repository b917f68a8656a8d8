/*
 * Enables the custom-path text and picker when its radio becomes selected; the deselection event
 * SWT also sends is skipped by the check.
 */
package t3.utils.connman.shell;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

class EnableCustomPathListener extends SelectionAdapter {
	
	final MongoShellPanel panel;
	
	EnableCustomPathListener(MongoShellPanel panel) {
		super();
		this.panel = panel;
	}
	@Override
	public void widgetSelected(SelectionEvent e) {
		if (((Button) e.widget).getSelection()) {
			panel.setCustomPathEnabled(true);
		}
	}
}
