/*
 * Builds a bordered tree viewer in the given parent that walks document nodes with
 * DocumentTreeContentProvider and labels them through a DocumentNameLabelProvider made with this
 * host.
 */
package t3.utils.gui.dialogs;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

import t3.utils.docsview.DocumentTreeContentProvider;

/**
 * A tree of document nodes shown by their names.
 */
class DocumentListHost {
    final TreeViewer viewer;

    DocumentListHost(Composite parent) {
        viewer = new TreeViewer(parent, SWT.BORDER);
        viewer.setContentProvider(new DocumentTreeContentProvider());
        viewer.setLabelProvider(new DocumentNameLabelProvider(this));
    }
}
