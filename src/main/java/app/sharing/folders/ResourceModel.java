package app.sharing.folders;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;

/**
 * The content of a tree viewer together with the expand and collapse commands on it. The
 * recursive commands work on the viewer's selection.
 *
 * @param <T> the type of the entries behind the tree's elements
 */
public abstract class ResourceModel<T> implements ITreeContentProvider {

    protected TreeViewer viewer;

    @Override
    public void inputChanged(org.eclipse.jface.viewers.Viewer v, Object oldInput, Object newInput) {
        // Kept for the expand and collapse commands; until the viewer sets its input it is null
        // and those commands cannot be used.
        viewer = (TreeViewer) v;
    }

    @Override
    public boolean hasChildren(Object element) {
        return getChildren(element).length > 0;
    }

    public void expand(Object element) {
        viewer.setExpandedState(element, true);
    }

    public void collapse(Object element) {
        viewer.setExpandedState(element, false);
    }

    public void expandRecursively() {
        // Only the selected elements are opened, each down to its deepest level; with nothing
        // selected nothing happens.
        for (Object element : ((IStructuredSelection) viewer.getSelection()).toList()) {
            viewer.expandToLevel(element, AbstractTreeViewer.ALL_LEVELS);
        }
    }

    public void collapseRecursively() {
        for (Object element : ((IStructuredSelection) viewer.getSelection()).toList()) {
            viewer.collapseToLevel(element, AbstractTreeViewer.ALL_LEVELS);
        }
    }

    public void expandAll() {
        viewer.expandAll();
    }

    public void collapseAll() {
        viewer.collapseAll();
    }

    /**
     * @return every element that has children, at any depth
     */
    public Collection<Object> getExpandableElements() {
        List<Object> result = new ArrayList<>();
        // Breadth first from the roots, so parents come before their children. Visited elements
        // are not tracked, so the tree must have no cycles.
        List<Object> queue = new ArrayList<>(List.of(getElements(viewer.getInput())));
        while (!queue.isEmpty()) {
            Object element = queue.remove(0);
            Object[] children = getChildren(element);
            // Leaves are left out, e.g. a root with two children, one of which has a child, gives
            // the root and that one child.
            if (children.length > 0) {
                result.add(element);
                queue.addAll(List.of(children));
            }
        }
        return result;
    }
}
