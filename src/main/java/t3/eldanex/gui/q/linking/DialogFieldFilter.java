package t3.eldanex.gui.q.linking;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;

import t3.utils.document.DocumentNode;

/** While the name filter is active, only matching fields and their parents show. */
class DialogFieldFilter extends ViewerFilter {
  final FieldSelectionTreeWidget widget;

  DialogFieldFilter(FieldSelectionTreeWidget widget) {
    this.widget = widget;
  }

  @Override
  public boolean select(Viewer viewer, Object parent, Object element) {
    // Every element must be a DocumentNode, or the cast fails. Marks are only read here.
    return !widget.filterActive || ((DocumentNode) element).isMarked();
  }
}
