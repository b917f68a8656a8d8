/*
 * Label provider for the tree's name column: a DocumentNode shows its name, and any other element
 * shows an empty string.
 */
package t3.eldanex.gui.q.linking;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.document.DocumentNode;

class NameLabelProvider extends ColumnLabelProvider {
  final FieldSelectionTreeWidget tree;

  NameLabelProvider(FieldSelectionTreeWidget s) {
    super();
    tree = s;
  }

  @Override
  public String getText(Object el) {
    if (el instanceof DocumentNode) {
      return ((DocumentNode) el).getName();
    }
    return "";
  }
}
