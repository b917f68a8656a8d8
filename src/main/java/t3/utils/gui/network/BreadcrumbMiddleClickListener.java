package t3.utils.gui.network;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class BreadcrumbMiddleClickListener extends MouseAdapter {
	final BreadcrumbBar owner;

	BreadcrumbMiddleClickListener(BreadcrumbBar owner) {
		this.owner = owner;
	}

	/** Selects the parent of the shown item in the tree; nothing while the middle label shows the item itself. */
	@Override
	public void mouseDown(MouseEvent e) {
		// setSelection fires the viewer's selection listener, which shows the parent's page and
		// updates the bar.
		if (owner.parentItem != null)
			owner.owner.treeViewer.setSelection(new StructuredSelection(owner.parentItem));
	}
}
