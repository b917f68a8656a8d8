/*
 * Background task that passes the client, database name, collection name and extra string to
 * DbPointerConverter. Because perform returns nothing, the converted result goes back to the
 * caller through a one-element array.
 */
package eldanex.mongodb.app;

import t3.eldanex.gui.index.model.IndexModel;
import t3.utils.DbPointerConverter;
import app.utils.connman.Connection;

class CreateIntoArrayTask extends t3.utils.uuid.tasks.BackgroundTask
{
	@Override
	public void perform()
	{
		// Only slot 0 is written, so the caller must pass an array of length at least one; an
		// empty array makes this throw ArrayIndexOutOfBoundsException.
		resultHolder[0] = DbPointerConverter.convert(connection.getClient(), databaseName, collectionName, extra);
	}

	CreateIntoArrayTask(final MongoAppContext app, final IndexModel[] resultHolder,
	                                  final Connection connection, final String databaseName, final String collectionName,
	                                  final String extra)
	{
		this.app = app;
		this.resultHolder = resultHolder;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.extra = extra;
	}

    final MongoAppContext app;

	final IndexModel[] resultHolder;
	final Connection connection;
	final String databaseName;
	final String collectionName;
	final String extra;
}
