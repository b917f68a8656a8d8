/*
 * Forwards the menu selection to the app window's navigate call; nothing from the event is used.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class NavigateAdapter extends SelectionAdapter {
	final MainMenuBar owner;

	NavigateAdapter(MainMenuBar owner) {
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		owner.appWindow.navigate();
	}
}
