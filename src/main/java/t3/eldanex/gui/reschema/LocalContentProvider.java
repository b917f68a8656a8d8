/*
 * Feeds a JFace tree viewer from schema nodes: the viewer's input array gives the roots, and each
 * DocumentNode supplies its children and parent.
 */
package t3.eldanex.gui.reschema;

import org.eclipse.jface.viewers.ITreeContentProvider;

import t3.utils.document.DocumentNode;

/** The local field tree: the top fields of the source's schema, and their children. */
class LocalContentProvider implements ITreeContentProvider {

    private final LocalForeignFieldsPage page;

    LocalContentProvider(LocalForeignFieldsPage page) {
        this.page = page;
    }

    @Override
    public Object[] getElements(Object input) {
        // A null or non-array input gives an empty tree.
        return input instanceof Object[] ? (Object[]) input : new Object[0];
    }

    @Override
    public Object[] getChildren(Object parent) {
        return ((DocumentNode) parent).getChildren().toArray();
    }

    @Override
    public Object getParent(Object element) {
        return ((DocumentNode) element).getParent();
    }

    @Override
    public boolean hasChildren(Object element) {
        // Decides the expand arrow from the child count alone.
        return ((DocumentNode) element).countChildren() > 0;
    }
}
