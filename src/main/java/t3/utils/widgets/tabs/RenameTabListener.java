/*
 * Opens a JFace input dialog filled with the tab's current text and, on OK, sets the trimmed entry
 * as the tab's text.
 */
package t3.utils.widgets.tabs;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Menu;

/**
 * Menu action that asks for a new tab name; an empty name is refused.
 */
class RenameTabListener extends SelectionAdapter {

	final TabContextMenuListener handler;
	final Menu menu;
	final ContentTab tab;

	RenameTabListener(TabContextMenuListener handler, Menu menu, ContentTab tab) {
		this.handler = handler;
		this.menu = menu;
		this.tab = tab;
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// The validator returns a message for blank or whitespace-only text, which keeps OK
		// disabled; any other text passes.
		InputDialog dialog = new InputDialog(tab.getFolder().getShell(), "Rename Tab", "Tab name:", tab.getText(),
			text -> text.trim().isEmpty() ? "The name must not be empty" : null);
		// The tab may be closed while the modal dialog is open, so it is checked before its text
		// is set.
		if (dialog.open() == Window.OK && !tab.isDisposed()) {
			tab.setText(dialog.getValue().trim());
		}
	}
}
