package t3.eldanex.mongodb.app;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.pmw.tinylog.Logger;

import app.utils.connman.Connection;
import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionNode;
import app.utils.connman.MongoConnection;

/**
 * Registry of the open connections of the window, by the id of their saved connection.
 */
public class ServiceLocator
{
	/**
	 * ConcurrentHashMap takes no null keys or values, so registering a connection with a null id
	 * throws.
	 */
	private final Map<UUID, Connection> open = new ConcurrentHashMap<>();

	/**
	 * A connection is blocked when no saved connection has the id any more.
	 */
	public boolean isBlocked(UUID connectionId)
	{
		// Also true when the id names a saved connection that is not a MongoConnection.
		return saved(connectionId) == null;
	}

	/**
	 * The open connection of the id, opening it when needed; null when it cannot be opened.
	 *
	 * @param interactive whether a failure is also raised to the caller (true) or only logged
	 */
	public Connection openConnection(UUID connectionId, boolean interactive)
	{
		Connection connection = open.get(connectionId);
		if (connection != null)
		{
			return connection;
		}
		MongoConnection saved = saved(connectionId);
		if (saved == null)
		{
			return null;
		}
		try
		{
			// The connection is stored only after it was built. A failure leaves nothing in the
			// map.
			connection = new Connection(saved);
			open.put(connectionId, connection);
			return connection;
		}
		catch (RuntimeException e)
		{
			Logger.error(e, "Could not open connection {}", connectionId);
			if (interactive)
			{
				// Logged first, then rethrown, so interactive callers get the original exception.
				throw e;
			}
			return null;
		}
	}

	/**
	 * The saved MongoDB connection of the id, or null.
	 */
	private static MongoConnection saved(UUID connectionId)
	{
		ConnectionNode node = ConnectionManager.getInstance().getConnection(connectionId);
		// Nodes of any other kind count as missing.
		return node instanceof MongoConnection ? (MongoConnection) node : null;
	}

	/**
	 * The open connection of the id; when none is open, opens it if asked to.
	 */
	public Connection getConnection(UUID connectionId, boolean openIfClosed)
	{
		Connection connection = open.get(connectionId);
		// Opens in non-interactive mode, so a failure gives null here and is never thrown.
		return connection == null && openIfClosed ? openConnection(connectionId, false) : connection;
	}

	/**
	 * Registers a connection opened elsewhere (the connection tree).
	 */
	public void register(Connection connection)
	{
		// An earlier connection under the same id is replaced, and this method does not close it.
		open.put(connection.getId(), connection);
	}

	/**
	 * Forgets and closes the connection of the id.
	 */
	public void discardConnection(UUID connectionId)
	{
		// Removed before closing, so a second discard finds nothing and closes nothing.
		Connection connection = open.remove(connectionId);
		if (connection != null)
		{
			connection.close();
		}
	}

	public List<Connection> getOpenConnections()
	{
		// A snapshot copy. Its order is the map's iteration order, not the order of opening.
		return new ArrayList<>(open.values());
	}

	/**
	 * The one open connection when exactly one is open; otherwise null, or, if asked to, the first
	 * one.
	 */
	public Connection pick(boolean firstOfMany)
	{
		List<Connection> connections = getOpenConnections();
		// With 0 open gives null, with 1 gives that one. With 3 gives null, or the first of the
		// snapshot when firstOfMany is set.
		if (connections.size() == 1 || (firstOfMany && !connections.isEmpty()))
		{
			return connections.get(0);
		}
		return null;
	}

	/**
	 * Closes every open connection (at program exit).
	 */
	public void shutdown()
	{
		// Iterates over a copy of the ids because each discard removes one from the map.
		for (UUID id : new ArrayList<>(open.keySet()))
		{
			discardConnection(id);
		}
	}
}
