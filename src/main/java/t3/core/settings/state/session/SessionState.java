package t3.core.settings.state.session;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The saved session: the state of the open tabs, by database, so a later start can reopen them.
 * A dropped database takes its tabs out of the session; a new master password clears it.
 */
public final class SessionState
{
	/**
	 * Keeps databases in insertion order; every access goes through the synchronized methods.
	 */
	private static final Map<String, List<Object>> tabsByDatabase = new LinkedHashMap<>();

	private SessionState()
	{
	}

	public static synchronized void clear()
	{
		tabsByDatabase.clear();
	}

	public static synchronized void removeDatabase(String database)
	{
		// Removing a database that has no tabs does nothing.
		tabsByDatabase.remove(database);
	}
}
