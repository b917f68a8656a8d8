/*
 * Supplies a JFace tree viewer with schema nodes: the input array gives the top rows, and each
 * DocumentNode gives its own children and parent.
 */
package t3.eldanex.gui.q.linking;

import org.eclipse.jface.viewers.ITreeContentProvider;

import t3.utils.document.DocumentNode;

/** The field tree: the top fields (an array of nodes) and their embedded fields. */
class FieldTreeContentProvider implements ITreeContentProvider {
  final FieldSelectionTreeWidget widget;

  FieldTreeContentProvider(FieldSelectionTreeWidget widget) {
    this.widget = widget;
  }

  @Override
  public Object[] getElements(Object input) {
    // Any input other than an Object[], null included, shows an empty tree.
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
    // Drives the expand arrow without building the child array.
    return ((DocumentNode) element).countChildren() > 0;
  }
}
