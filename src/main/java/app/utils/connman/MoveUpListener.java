/*
 * Moves the first selected TagSet one place up in the list that backs the list viewer, then
 * refreshes the viewer so the new order shows.
 */
package app.utils.connman;

import com.mongodb.TagSet;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class MoveUpListener extends SelectionAdapter {

  final ListViewer viewer;
  final List items;
  final AuthAndReadPreferenceEditor owner;

  MoveUpListener(AuthAndReadPreferenceEditor owner, ListViewer viewer, List items) {
    this.owner = owner;
    this.viewer = viewer;
    this.items = items;
  }

  @Override
  public void widgetSelected(SelectionEvent e) {
    StructuredSelection selection = (StructuredSelection) viewer.getSelection();
    Object selected = selection.getFirstElement();
    if (selected instanceof TagSet) {
      int index = items.indexOf(selected);
      // Index 0 is already at the top and -1 means the element is not in the list, so both skip
      // the swap; with [a, b, c] and c selected, index 2 swaps with 1 to give [a, c, b].
      if (index > 0) {
        Collections.swap(items, index, index - 1);
        viewer.refresh();
      }
    }
  }
}
