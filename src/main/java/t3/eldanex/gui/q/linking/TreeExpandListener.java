package t3.eldanex.gui.q.linking;

import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.TreeExpansionEvent;

import t3.utils.widgets.WidgetUtils;

/** Expanded fields show their embedded fields' check states (the items exist only after expansion). */
class TreeExpandListener implements ITreeViewerListener {
  final FieldSelectionTreeWidget widget;

  TreeExpandListener(FieldSelectionTreeWidget widget) {
    this.widget = widget;
  }

  @Override
  public void treeExpanded(TreeExpansionEvent event) {
    // Runs refreshFilter through WidgetUtils.runOnUiThread so that the child items created by the
    // expansion get their check states.
    WidgetUtils.runOnUiThread(widget.selectionManager::refreshFilter);
  }

  /**
   * Collapsing needs no refresh.
   */
  @Override
  public void treeCollapsed(TreeExpansionEvent event) {
  }
}
