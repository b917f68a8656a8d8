/*
 * Opens the tasks view on each selection by calling openTasksView on the window that the
 * connection tree view refers to.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class TasksViewListener extends SelectionAdapter {
	final ConnectionTreeView appWindow;
			
	TasksViewListener(ConnectionTreeView appWindow)
	{
		this.appWindow = appWindow;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		appWindow.appWindow.openTasksView();
	}
}
