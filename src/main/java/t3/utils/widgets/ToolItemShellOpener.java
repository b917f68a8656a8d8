/*
 * Selection listener for a tool item. It opens a shell over the item's toolbar through
 * SecretsEditorHost.openShell, using the stored title and flags, then shows and focuses that shell
 * and clears the item's plain tooltip.
 */
package t3.utils.widgets;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.gui.SecretsEditorHost;

class ToolItemShellOpener extends SelectionAdapter {

	final ToolBar toolBar;
	final String title;
	final int flags;
	final ToolItem item;

	ToolItemShellOpener(ToolBar toolBar, String title, int flags, ToolItem item) {
		this.toolBar = toolBar;
		this.title = title;
		this.flags = flags;
		this.item = item;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		Shell tipShell = SecretsEditorHost.openShell(toolBar.getShell(), title, flags, 200, this.toolBar);
		tipShell.setVisible(true);
		tipShell.setFocus();
		this.item.setToolTipText(null);
	}

}
