package t3.utils.viewers;

import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;

import t3.sqlnosql.model.SchemaNode;

/**
 * Content of a schema tree: the input is the list of root nodes, children come from the nodes.
 */
public class SchemaTreeContentProvider implements ITreeContentProvider {

	private final TreeViewer viewer;

	public SchemaTreeContentProvider(TreeViewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public Object[] getElements(Object input) {
		// Any input other than a List shows an empty tree.
		return input instanceof List ? ((List<?>) input).toArray() : new Object[0];
	}

	@Override
	public Object[] getChildren(Object element) {
		// Every element must be a SchemaNode, or the cast throws ClassCastException.
		return ((SchemaNode) element).getChildren().toArray();
	}

	@Override
	public Object getParent(Object element) {
		return ((SchemaNode) element).getParent();
	}

	@Override
	public boolean hasChildren(Object element) {
		return !((SchemaNode) element).getChildren().isEmpty();
	}
}
