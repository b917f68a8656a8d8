/*
 * Handler for the "Deselect all" tool item. It sets each top-level node of the widget's document
 * to UNCHECKED through the widget's FieldCheckStates, which decides how nested nodes follow.
 */
package t3.eldanex.gui.q.linking;

import java.util.List;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.eldanex.gui.fields.CheckState;
import t3.utils.document.DocumentNode;

class DeselectAllListener extends SelectionAdapter {
  final FieldSelectionTreeWidget tree;

  DeselectAllListener(FieldSelectionTreeWidget s) {
    super();
    tree = s;
  }

  @Override
  public void widgetSelected(SelectionEvent evt) {
    for (DocumentNode node : (List<DocumentNode>) tree.document.getChildren()) {
      tree.selectionManager.setState(node, CheckState.UNCHECKED);
    }
  }
}
