/*
 * When the bundled legacy 'mongo' radio becomes selected, disables the custom-path inputs and
 * starts a background query that relabels that radio.
 */
package t3.utils.connman.shell;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MongoSelectListener extends SelectionAdapter {
	
	final MongoShellPanel panel;
	
	MongoSelectListener(MongoShellPanel panel) {
		super();
		this.panel = panel;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		if(panel.mongoButton.getSelection()) {
			panel.setCustomPathEnabled(false);
			panel.refreshMongoVersion();
		}
	}
}
