package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.tasks.core.TaskType;
import t3.utils.ToolbarIcon;
import t3.utils.usage.UsageLogger;

/**
 * Menu item of the SQL migration drop-down that opens a MongoDB to SQL migration task.
 */
class ReverseMigrationListener extends SelectionAdapter {
	final ConvertMenuDropdownListener toolbar;

	ReverseMigrationListener( ConvertMenuDropdownListener toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void widgetSelected( SelectionEvent e) {
		// Prepare first, then log the click under the MONGOTOSQL icon id, and open the task last.
		AppContext.prepareToolbarAction();
		UsageLogger.INSTANCE.logClickOnToolbarIcon(ToolbarIcon.MONGOTOSQL.getId());
		AppContext.appWindow.openTask( TaskType.MIGRATION_TO_SQL);
	}
}
