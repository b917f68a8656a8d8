package t3.utils.docsview;

import java.util.Collection;

import org.eclipse.jface.viewers.ITreeContentProvider;

import t3.utils.document.ContainerField;
import t3.utils.document.DocumentNode;

/**
 * Tree content of document nodes: the input is a collection of documents (or one node), the
 * children of a document, object or array node are its fields or elements.
 */
public class DocumentTreeContentProvider implements ITreeContentProvider {

    @Override
    public Object[] getElements(Object input) {
        // A collection or array input is the top level itself: each document becomes a root row.
        if (input instanceof Collection)
            return ((Collection<?>) input).toArray();
        if (input instanceof Object[])
            return (Object[]) input;
        // A single node shows its children, not itself. Any other input gives an empty tree.
        return input instanceof DocumentNode ? getChildren(input) : new Object[0];
    }

    @Override
    public Object[] getChildren(Object parent) {
        // Only container nodes have children; leaf values give an empty array.
        return parent instanceof ContainerField ? ((ContainerField) parent).getChildren().toArray() : new Object[0];
    }

    @Override
    public Object getParent(Object element) {
        return element instanceof DocumentNode ? ((DocumentNode) element).getParent() : null;
    }

    @Override
    public boolean hasChildren(Object element) {
        // An empty object or array shows no expand arrow.
        return element instanceof ContainerField && ((ContainerField) element).countChildren() > 0;
    }
}
