/*
 * Selection handler that empties the selectedItems collection of the OperationsPane it was built
 * with, each time its control is selected.
 */
package t3.eldanex.gui.sidebar;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ClearListListener extends SelectionAdapter
{
	final OperationsPane operationsPane;
	
	ClearListListener(OperationsPane operationsPane)
	{
		this.operationsPane = operationsPane;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		operationsPane.selectedItems.clear();
	}
}
