/*
 * Lets the user pick a path with the owner's picker, parented to the composite's shell, and writes
 * the choice into the owner's path field.
 */
package t3.utils.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

class PathSelectionListener extends SelectionAdapter {
  final Composite composite;
  final PathPicker owner;

  PathSelectionListener(PathPicker owner, Composite composite) {
    super();
    this.owner = owner;
    this.composite = composite;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    String choice = owner.pickPath(composite.getShell());

    // A null choice leaves the field as it was. Otherwise focus moves to the field and the
    // selection is set at offset choice.length(), the end of the path.
    if (choice != null) {
      owner.pathField.setText(choice);
      owner.pathField.setFocus();
      owner.pathField.setSelection(choice.length());
    }
  }
}
