/*
 * Opens the reschema task on each selection by calling openTask with TaskType.RESCHEMA on the
 * window that the connection tree view refers to.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.tasks.core.TaskType;

class ReschemaSelectionListener extends SelectionAdapter {
	final ConnectionTreeView appWindow;
			
	ReschemaSelectionListener(ConnectionTreeView appWindow)
	{
		this.appWindow = appWindow;
	}
	
	@Override
	public void widgetSelected(SelectionEvent e)
	{
		appWindow.appWindow.openTask(TaskType.RESCHEMA);
	}
}
