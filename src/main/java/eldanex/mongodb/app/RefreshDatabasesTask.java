/*
 * Callback that removes the given nodes from the application window and reports any recorded
 * error. It then closes and refreshes each database node, whether or not the task failed.
 */
package eldanex.mongodb.app;

import java.util.List;
import java.util.function.Consumer;

import t3.utils.nodes.DatabaseNode;

class RefreshDatabasesTask extends t3.utils.uuid.tasks.CallbackTask
{
	RefreshDatabasesTask(final MongoAppContext app, final List nodes, final List databaseNodes)
	{
		this.app = app;
	    this.nodes = nodes;
	    this.databaseNodes = databaseNodes;
	}

	@Override
	public void run()
	{
		app.appWindow.removeNodes(nodes);

		// Reporting the error does not return early, so the database nodes below are still closed
		// and refreshed after a failure.
		if (hasFailed())
			app.appWindow.reportError(getError());

		databaseNodes.forEach((Consumer<DatabaseNode>) dn ->
        {
	        app.appWindow.closeDatabase(dn.getConnection(), dn.getName());
	        dn.refresh();
        });
	}

    final MongoAppContext app;
	final List nodes;
	final List databaseNodes;
}
