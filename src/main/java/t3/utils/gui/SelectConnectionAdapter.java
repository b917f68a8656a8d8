/*
 * On selection, asks the current app window's connections to pick one. When a connection comes
 * back, it is selected in the ConnectionTree, and its tree node is then expanded, selected and
 * revealed.
 */
package t3.utils.gui;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import app.eldanex.gui.AppWindow;
import app.utils.connman.Connection;
import t3.utils.tree.ConnectionNode;

class SelectConnectionAdapter extends SelectionAdapter {
  final ConnectionTree view;

  SelectConnectionAdapter(ConnectionTree view) {
    super();
    this.view = view;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    Connection selectedConnection = AppWindow.current().connections().pick(true);

    // A null pick ends here and leaves the tree unchanged.
    if (null == selectedConnection) {
      return;
    }

    view.select(true, selectedConnection);

    // Only the first node whose connection equals the pick is used. If no node matches, nothing is
    // expanded or selected.
    ConnectionNode node = view.items.stream().filter(cn -> cn.getConnection().equals(selectedConnection)).findFirst().orElse(null);

    if (node != null) {
      //first expand
      view.viewer.expandToLevel(node, 1, true);

      //then select the node and reveal it
      view.viewer.setSelection(new StructuredSelection(node), true);
    }
  }

}
