/*
 * Opens the dashboard by following the owning tab host's menu bar to the app window; the event
 * argument is ignored.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowDashboardAdapter extends SelectionAdapter {
	final ConnectionTabHost owner;

	ShowDashboardAdapter(ConnectionTabHost owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent arg0) {
		this.owner.menuBar.appWindow.showDashboard();
	}
}
