/*
 * Background task that applies collection-level validation by sending a collMod command to the
 * named database, carrying the validator, validation level and validation action from the given
 * options. The server reply is checked afterwards, and a failed command surfaces as an exception
 * that carries the reply as JSON.
 */
package eldanex.mongodb.app;

import com.mongodb.client.MongoDatabase;

import org.bson.Document;

import t3.eldanex.gui.validation.ValidationOptions;
import app.utils.connman.Connection;

/**
 This is responsible for updating collection level validation and schema in MongoDb Server.
*/
class CollectionValidatorUpdateTask extends t3.utils.uuid.tasks.BackgroundTask
{
	@Override
	public void perform()
	{
		final MongoDatabase session = connection.getDatabase(databaseName);

		final Document command = new Document();
		command.append("collMod", collectionName);
		command.append("validator", options.validator);
		command.append("validationLevel", options.validationLevel);
		command.append("validationAction", options.validationAction);

		final Document doc = session.runCommand(command);

		// The reply is rendered as JSON in the exception message, so the caller sees the server's
		// own error details.
		if (MongoAppContext.isCommandFailed(doc))
			throw new IllegalArgumentException(doc.toJson());

		return;
	}

	CollectionValidatorUpdateTask(final MongoAppContext app, final Connection connection,
	                           final String databaseName, final String collectionName,
	                           final ValidationOptions options)
	{
		this.app = app;
		this.connection = connection;
		this.databaseName = databaseName;
		this.collectionName = collectionName;
		this.options = options;
	}

    final MongoAppContext app;
	final Connection connection;
	final String databaseName;
	final String collectionName;
	final ValidationOptions options;
}
