/*
 * Callback run after an index visibility change: on success it refreshes the collection, and on
 * failure it shows an error stating the server version requirement along with the connected
 * server's version.
 */
package eldanex.mongodb.app;

import java.util.List;

import app.utils.connman.Connection;
import t3.utils.nodes.CollectionNode;

/**
 Only for MongoDB Server >= 4.4
*/
class IndexVisibilityTask extends t3.utils.uuid.tasks.CallbackTask
{
	IndexVisibilityTask(final MongoAppContext app, final Connection connection, final List indexes)
    {
        this.app = app;
	    this.connection = connection;
	    this.indexes = indexes;
    }

	@Override
	public void run()
	{
		if (! hasFailed())
			app.appWindow.refreshCollection((CollectionNode) indexes.get(0));
		else
		{
			final Exception ex = new Exception("Hidden indexes require a MongoDB " +
			    "server of version 4.4 or higher, but the connected server " +
			    "effective version is " + connection.getServerVersion());

			app.appWindow.showError(ex);
		}
	}

    final MongoAppContext app;
    final Connection connection;
    final List indexes;
}
