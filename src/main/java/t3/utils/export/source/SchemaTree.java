/*
 * Wraps a JFace TreeViewer around a checkbox tree or a plain tree made in the parent, with schema
 * content and label providers, no lines or header, and automatic expansion of the top levels. The
 * viewer is built once in the constructor and handed out by getViewer; nothing here sets its
 * input.
 */
package t3.utils.export.source;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Tree;

import t3.utils.viewers.SchemaTreeContentProvider;
import t3.utils.viewers.SchemaTreeLabelProvider;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.WidgetFactory;

public class SchemaTree {
	private TreeViewer viewer;
	
	public SchemaTree(Composite parent, boolean checkbox) {
		buildTree(parent, checkbox);
	}
	
	private void buildTree(Composite parent, boolean checkbox) {
		Tree tree;
		if (checkbox) {
			tree = (Tree) WidgetFactory.CHECKBOX_TREE.create(parent);
		} else {
			tree = (Tree) WidgetFactory.TREE.create(parent);
		}
		tree.setLayoutData(GridDataBuilder.create()
		                   .setAlignment(SWT.FILL, SWT.FILL)
		                   .grab(true, true)
		                   .build());
		
		tree.setLinesVisible(false);
		tree.setHeaderVisible(false);
		viewer = new TreeViewer(tree);
		
		SchemaTreeContentProvider contentProvider = new SchemaTreeContentProvider(viewer);
		viewer.setContentProvider(contentProvider);
		SchemaTreeLabelProvider labelProvider = new SchemaTreeLabelProvider();
		viewer.setLabelProvider(labelProvider);
		
		viewer.setAutoExpandLevel(2);
		viewer.addDoubleClickListener(event -> {
			IStructuredSelection sel = (IStructuredSelection) event.getSelection();
			// Double-click only expands, never collapses, and acts only on the first selected
			// element.
			if (sel != null && !sel.isEmpty()) {
				viewer.setExpandedState(sel.getFirstElement(), true);
			}
		});
	}
	
	public TreeViewer getViewer() {
		return viewer;
	}
}
