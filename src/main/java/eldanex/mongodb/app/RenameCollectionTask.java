/*
 * Callback that runs after a collection rename task and either applies the new name or shows the
 * recorded error. On success it writes the new name into the tree node's model and label and
 * notifies the application window.
 */
package eldanex.mongodb.app;

import app.utils.connman.Connection;
import t3.utils.tree.DataNode;
import t3.utils.nodes.DatabaseNode;

class RenameCollectionTask extends t3.utils.uuid.tasks.CallbackTask
{
	RenameCollectionTask(final MongoAppContext app, final DataNode node, final String newName,
	                     final Connection connection,final DatabaseNode databaseNode)
	{
		this.app = app;
		this.node = node;
		this.newName = newName;
		this.connection = connection;
		this.databaseNode = databaseNode;
	}

    @Override
	public void run()
	{
		if (! hasFailed())
		{
			// The model and label are updated before collectionRenamed and renameNode are called,
			// so those calls see a node that already carries newName.
			node.getModel().name = newName;

			node.setLabel(newName);

			app.appWindow.collectionRenamed(connection, databaseNode, node, newName);
			app.appWindow.renameNode(node, newName);
		}
		else
		{
			final Exception ex = getError();
			app.appWindow.showError(ex);
		}
	}

    final MongoAppContext app;

	final DataNode node;
	final String newName;
	final Connection connection;
	final DatabaseNode databaseNode;
}
