/*
 * Background task that drops each database in the given node list through that node's own
 * connection. Each dropped database is then removed from session state and added to the dropped
 * list, which the caller supplies and reads afterwards.
 */
package eldanex.mongodb.app;

import java.util.List;

import com.mongodb.client.MongoDatabase;

import t3.core.settings.state.session.SessionState;
import app.utils.connman.Connection;
import t3.utils.nodes.DatabaseNode;

class DropDatabasesTask extends t3.utils.uuid.tasks.BackgroundTask
{
	DropDatabasesTask(final MongoAppContext app, final List databaseNodes, final List droppedNodes)
	{
		this.app = app;
		this.databaseNodes = databaseNodes;
		this.droppedNodes = droppedNodes;
	}

	@Override
	public void perform()
	{
		for (final DatabaseNode databaseNode: (List<DatabaseNode>) databaseNodes)
		{
			final Connection connection = databaseNode.getConnection();

			// A node without a connection aborts the loop, but databases dropped before it stay
			// recorded in droppedNodes, so the caller can tell which ones succeeded.
			if (connection == null)
				throw new IllegalStateException("No connection available for database '" + databaseNode.getName() + "'");

			final MongoDatabase usession = connection.getDatabase(databaseNode.getName());
			usession.drop();
			SessionState.removeDatabase(databaseNode.getName());
			droppedNodes.add(databaseNode);
		}
	}

    final MongoAppContext app;
	final List databaseNodes;
	final List droppedNodes;
}
