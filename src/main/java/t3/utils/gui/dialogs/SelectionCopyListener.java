/*
 * Each time the owner's selectionWidget reports a selection event, its current selection is copied
 * into the owner's selection field.
 */
package t3.utils.gui.dialogs;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SelectionCopyListener extends SelectionAdapter
{
	final SelectionState owner;

	SelectionCopyListener(SelectionState owner)
	{
		this.owner = owner;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		// keep a copy of the current selection
		owner.selection = owner.selectionWidget.getSelection();
	}
}
