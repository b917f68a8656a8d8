/*
 * Hands the menu selection to the app window, which performs the connection action for the owning
 * menu bar's docs panel.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ConnectionActionAdapter extends SelectionAdapter {
	final MainMenuBar owner;

	ConnectionActionAdapter(MainMenuBar owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		owner.appWindow.performConnectionAction(owner.docsPanel);
	}

}
