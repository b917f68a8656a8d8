package t3.utils.gui.network;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class BreadcrumbParentClickListener extends MouseAdapter {
	final BreadcrumbBar owner;

	BreadcrumbParentClickListener(BreadcrumbBar owner) {
		this.owner = owner;
	}

	/**
	 * Sent when the mouse is pressed.
	 *
	 * @param e an event containing information about the mouse button which was pressed
	 */
	@Override
	public void mouseDown(MouseEvent e) {
		// rootItem stays null when the shown path is a single top-level item, so a click on a lone
		// root label does nothing.
		if (owner.rootItem != null)
			//Select the root item in the tree
			owner.owner.treeViewer.setSelection(new StructuredSelection(owner.rootItem));
	}
}
