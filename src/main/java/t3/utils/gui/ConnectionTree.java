package t3.utils.gui;

import java.util.Collection;
import java.util.function.Consumer;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.connman.Connection;
import t3.utils.tree.ConnectionNode;

/**
 * The connection tree of the sidebar as its "Select Connection" tool item sees it: the tree
 * viewer, its connection nodes and how a connection is added to it.
 */
public class ConnectionTree {
  final TreeViewer viewer;
  final Collection<ConnectionNode> items;
  private final Consumer<Connection> adder;

  /**
   * @param items the tree's connection nodes (kept up to date by the tree)
   * @param adder adds an open connection the tree does not show yet
   */
  public ConnectionTree(ToolBar toolBar, TreeViewer viewer, Collection<ConnectionNode> items, Consumer<Connection> adder) {
    this.viewer = viewer;
    this.items = items;
    this.adder = adder;
    ToolItem select = new ToolItem(toolBar, SWT.PUSH);
    select.setText("Select Connection");
    select.setToolTipText("Show the open connection in the tree");
    select.addSelectionListener(new SelectConnectionAdapter(this));
  }

  /**
   * Makes the tree show the connection, adding it when it has no node yet, and, if asked, moves
   * the focus to the tree.
   */
  void select(boolean focus, Connection connection) {
    // Compared with equals. A connection is added only if no node holds it.
    if (items.stream().noneMatch(node -> node.getConnection().equals(connection))) {
      adder.accept(connection);
    }
    // Focus goes to the tree control whether or not a node was added.
    if (focus) {
      viewer.getTree().setFocus();
    }
  }
}
