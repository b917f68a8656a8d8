/*
 * Toolbar action for SQL migration: on selection it prepares the shared app context for a toolbar
 * action, logs the click by the icon's id, then opens a migration-from-SQL task in the main
 * window.
 */
package app.eldanex.gui;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

import t3.tasks.core.TaskType;
import t3.utils.ToolbarIcon;
import t3.utils.usage.UsageLogger;

class MigrationListener extends SelectionAdapter {
	final ConvertMenuDropdownListener toolbar;
	
	MigrationListener( ConvertMenuDropdownListener toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void widgetSelected( SelectionEvent e) {
		AppContext.prepareToolbarAction();
		UsageLogger.INSTANCE.logClickOnToolbarIcon(ToolbarIcon.SQLTOMONGO.getId());
		AppContext.appWindow.openTask( TaskType.MIGRATION_FROM_SQL);
	}
}
