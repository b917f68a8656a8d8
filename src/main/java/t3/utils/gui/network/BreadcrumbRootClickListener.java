package t3.utils.gui.network;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Display;

import t3.utils.Platform;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.theming.ThemeManager;

class BreadcrumbRootClickListener extends MouseAdapter {
	final BreadcrumbViewer owner;

	BreadcrumbRootClickListener(BreadcrumbViewer owner) {
		this.owner = owner;
	}

	/**
	 * Sent when the mouse is pressed.
	 *
	 * @param e an event containing information about the mouse button which was pressed
	 */
	@Override
	public void mouseDown(MouseEvent e) {
		// The dark theme on Windows uses the system list selection colours; other setups use the
		// colours from ColorFactory.
		if (Platform.isWindows() && ThemeManager.INSTANCE.isDarkTheme()) {
			owner.homeLink.setColors(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION), Display.getCurrent().getSystemColor(SWT.COLOR_LIST_SELECTION_TEXT));
		} else {
			owner.homeLink.setColors(ColorFactory.getSelectionBackground(), ColorFactory.getSelectionForeground());
		}

		//Clear the tree selection
		owner.treeViewer.setSelection(null);

		//Show the page of the home item
		owner.breadcrumbBar.setPath(owner.homeItem);
		// The home page is raised in the stack layout, and contentArea.layout() is needed before
		// the new top control is shown.
		owner.stackLayout.topControl = owner.homeItem.getPage().getControl();
		owner.contentArea.layout();
	}
}
