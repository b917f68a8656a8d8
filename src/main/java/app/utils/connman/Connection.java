package app.utils.connman;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import org.bson.Document;
import org.eclipse.jface.viewers.StyledString;

import app.eldanex.gui.ContainerKind;
import t3.utils.connman.net.ClientSettingsFactory;
import t3.utils.connman.settings.ServerEntry;
import t3.utils.connman.version.ServerVersion;

/**
 * An open connection to the servers of a saved connection, through the MongoDB driver.
 */
public class Connection {

	private final MongoConnection settings;
	private final MongoClient client;
	private final List<Runnable> changeListeners = new CopyOnWriteArrayList<>();
	/** Collection names of each database, as last listed. */
	private final Map<String, List<String>> collectionNames = new ConcurrentHashMap<>();
	private volatile ServerInfo serverInfo;

	/**
	 * @throws IllegalStateException when the connection's settings cannot be applied (for example
	 *         an unreadable TLS file).
	 */
	public Connection(MongoConnection settings) {
		this.settings = settings;
		try {
			client = MongoClients.create(ClientSettingsFactory.create(settings));
		} catch (Exception e) {
			throw new IllegalStateException("Cannot open the connection '" + settings.getName() + "': " + e.getMessage(), e);
		}
	}

	public UUID getId() {
		return settings.getUuid();
	}

	public UUID getIdentifier() {
		return settings.getUuid();
	}

	/**
	 * @return the id of the saved connection, as stored in configurations that refer to it.
	 */
	public String getClient() {
		return settings.getUuidString();
	}

	public MongoConnection getSettings() {
		return settings;
	}

	public MongoConnection getConnectionInfo() {
		return settings;
	}

	public MongoConnection getServer() {
		return settings;
	}

	public String getDisplayName() {
		return settings.getName();
	}

	/**
	 * @return the connection string without the password.
	 */
	public String getUri() {
		final String uri = settings.getSettings().getUri();
		if (uri != null && !uri.isBlank()) {
			return uri.replaceFirst("^([a-z+]+://[^:@/]*):[^@/]*@", "$1@");
		}
		final String replicaSet = settings.getSettings().getReplicaSetName();
		return "mongodb://" + settings.getSettings().getServers().stream().map(ServerEntry::toString).collect(Collectors.joining(","))
				+ (replicaSet == null || replicaSet.isBlank() ? "" : "/?replicaSet=" + replicaSet);
	}

	/**
	 * @return the user the connection authenticates as, or null.
	 */
	public Principal getUser() {
		final String user = settings.username();
		return user == null || user.isBlank() ? null : () -> user;
	}

	public MongoDatabase getDatabase(String name) {
		return client.getDatabase(name);
	}

	public List<String> getDatabaseNames() {
		return client.listDatabaseNames().into(new ArrayList<>());
	}

	/**
	 * @param includeSystem whether "system." collections are listed.
	 * @param refresh whether the names are listed again instead of taken from the last listing.
	 */
	public List<String> getCollectionNames(String database, boolean includeSystem, boolean refresh) {
		List<String> names = collectionNames.get(database);
		if (names == null || refresh) {
			names = getDatabase(database).listCollectionNames().into(new ArrayList<>());
			if (!names.equals(collectionNames.put(database, names))) {
				changeListeners.forEach(Runnable::run);
			}
		}
		return names.stream().filter(n -> includeSystem || !n.startsWith("system.")).collect(Collectors.toList());
	}

	/**
	 * @return whether the collection was in the last listing of its database; null when the
	 *         database was not listed yet.
	 */
	public Boolean isCollectionLoaded(String database, String collection) {
		final List<String> names = collectionNames.get(database);
		return names == null ? null : names.contains(collection);
	}

	/**
	 * Runs the listener whenever a listing of collections differs from the previous one.
	 */
	public void addChangeListener(Runnable listener) {
		changeListeners.add(listener);
	}

	public ServerInfo getServerInfo() {
		if (serverInfo == null) {
			serverInfo = new ServerInfo(getDatabase("admin").runCommand(new Document("buildInfo", 1)));
		}
		return serverInfo;
	}

	public ServerVersion getServerVersion() {
		final List<Integer> version = getServerInfo().getVersion();
		return ServerVersion.of(version.get(0), version.get(1), version.get(2));
	}

	public boolean isServerAtLeast(ServerVersion version) {
		return getServerVersion().isAtLeast(version);
	}

	public boolean supportsVersion(ServerVersion version) {
		return isServerAtLeast(version);
	}

	public void close() {
		client.close();
	}

	/**
	 * @return the driver client of this connection, for commands on any database.
	 */
	public MongoClient getMongoClient() {
		return client;
	}

	/**
	 * @return "connection:database.collection", leaving out what is null.
	 */
	public static String describe(Connection connection, Object database, Object collection) {
		final StringBuilder text = new StringBuilder(connection == null ? "" : connection.getDisplayName());
		if (database != null) {
			text.append(text.length() > 0 ? ":" : "").append(database);
			if (collection != null) {
				text.append('.').append(collection);
			}
		}
		return text.toString();
	}

	/**
	 * @return "connection:database", the prefix of log lines about the database.
	 */
	public static String getDisplayPrefix(Connection connection, String database) {
		return describe(connection, database, null);
	}

	/**
	 * @return the text of a log line about an event of a collection or view.
	 */
	public static String formatLogEntry(Connection connection, String database, String event, ContainerKind kind) {
		return kind == ContainerKind.VIEW ? event + " (view)" : event;
	}

	/**
	 * The collection names of the database. Names listed before are returned at once; otherwise
	 * they are listed (in the background when async) and handed to the callback, and null is
	 * returned when async.
	 */
	public List<String> loadCollectionNames(String database, boolean includeSystem, java.util.function.Consumer<List<String>> onLoaded, boolean async) {
		if (collectionNames.containsKey(database)) {
			return getCollectionNames(database, includeSystem, false);
		}
		Runnable load = () -> onLoaded.accept(getCollectionNames(database, includeSystem, true));
		if (!async) {
			load.run();
			return getCollectionNames(database, includeSystem, false);
		}
		new t3.utils.NamedThread(load, "Connection::loadCollectionNames").start();
		return null;
	}

	/** The text naming a database of the connection in choosers. */
	public static String describeDatabase(Connection connection, String database) {
		return database;
	}

	/** The text naming a collection of the connection in choosers. */
	public static String describeCollection(Connection connection, String database, Object collection) {
		return String.valueOf(collection);
	}

	/**
	 * @return the name of a container of documents: the name, then "connection:source" in the
	 *         decoration style.
	 */
	public static StyledString createStyledName(Connection connection, String source, String name) {
		StyledString styled = new StyledString(name == null ? "" : name);
		String origin = describe(connection, source, null);
		if (!origin.isEmpty()) {
			styled.append(" (" + origin + ")", StyledString.DECORATIONS_STYLER);
		}
		return styled;
	}
}
