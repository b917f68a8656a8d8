/*
 * Deletes every selected element from the owner's list items, which back its list viewer, then
 * refreshes the viewer; an empty selection changes nothing.
 */
package app.utils.connman;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class RemoveSelectionListener extends SelectionAdapter {

  final AuthAndReadPreferenceEditor owner;

  RemoveSelectionListener(AuthAndReadPreferenceEditor owner) {
    this.owner = owner;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    IStructuredSelection selection = (IStructuredSelection) owner.listViewer.getSelection();
    if (!selection.isEmpty()) {
      owner.listItems.removeAll(selection.toList());
      owner.listViewer.refresh();
    }
  }
}
