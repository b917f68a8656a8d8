/*
 * Forwards the selection to the app window's about display, reached through the owning connection
 * tree view.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowAboutAdapter extends SelectionAdapter {
	final ConnectionTreeView owner;

	ShowAboutAdapter(ConnectionTreeView owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		owner.appWindow.showAbout();
	}
}
