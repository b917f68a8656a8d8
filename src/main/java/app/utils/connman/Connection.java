package app.utils.connman;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoDatabase;

import java.security.Principal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Supplier;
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
import t3.utils.tree.ColorStore;
import t3.utils.tree.IndexEntry;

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
	/** The listCollections entries of each database, as last listed. */
	private final Map<String, List<Document>> collectionInfos = new ConcurrentHashMap<>();
	/** The indexes of each collection ("db\0collection\0options"), as last listed. */
	private final Map<String, List<IndexEntry>> indexes = new ConcurrentHashMap<>();
	private final ColorStore colorStore = new ColorStore();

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

	public ColorStore getColorStore() {
		return colorStore;
	}

	/** The listCollections entries of the database, listed when there is no listing yet. */
	private List<Document> getCollectionInfos(String database) {
		return collectionInfos.computeIfAbsent(database, db -> getDatabase(db).listCollections().into(new ArrayList<>()));
	}

	private List<String> namesOfType(String database, String type) {
		return getCollectionInfos(database).stream().filter(d -> type.equals(d.getString("type")))
				.map(d -> d.getString("name")).collect(Collectors.toList());
	}

	public List<String> getViewNames(String database) {
		return namesOfType(database, "view");
	}

	public List<String> getSystemCollectionNames(String database) {
		return namesOfType(database, "collection").stream().filter(n -> n.startsWith("system.")).collect(Collectors.toList());
	}

	/** The GridFS buckets of the database: prefixes that have both a ".files" and a ".chunks" collection. */
	public List<String> getBucketNames(String database) {
		final List<String> names = namesOfType(database, "collection");
		return names.stream().filter(n -> n.endsWith(".files"))
				.map(n -> n.substring(0, n.length() - ".files".length()))
				.filter(b -> names.contains(b + ".chunks")).collect(Collectors.toList());
	}

	/** The names of the stored JavaScript functions (system.js) of the database. */
	public List<String> getFunctionNames(String database) {
		return getDatabase(database).getCollection("system.js").find().into(new ArrayList<>()).stream()
				.map(d -> String.valueOf(d.get("_id"))).collect(Collectors.toList());
	}

	/**
	 * Lists the database's collections, views and buckets: the names come at once when the
	 * database was listed before; otherwise (when async) they are listed in the background,
	 * handed to the callback, and null is returned.
	 */
	private <T> List<T> loadListing(String database, Supplier<List<T>> names, Consumer<List<T>> onLoaded, boolean async) {
		if (collectionInfos.containsKey(database) || !async) {
			return names.get();
		}
		new t3.utils.NamedThread(() -> onLoaded.accept(names.get()), "Connection::loadListing").start();
		return null;
	}

	public List<String> loadViewNames(String database, Consumer<List<String>> onLoaded) {
		return loadListing(database, () -> getViewNames(database), onLoaded, true);
	}

	public List<String> loadSystemCollectionNames(String database, Consumer<List<String>> onLoaded, boolean async) {
		return loadListing(database, () -> getSystemCollectionNames(database), onLoaded, async);
	}

	public List<String> loadBucketNames(String database, Consumer<List<String>> onLoaded) {
		return loadListing(database, () -> getBucketNames(database), onLoaded, true);
	}

	/**
	 * Lists the database's collections (again when refresh is set); see loadListing for when the
	 * callback runs.
	 */
	public List<String> loadDatabase(String database, boolean refresh, Consumer<List<String>> onLoaded) {
		if (refresh) {
			collectionInfos.remove(database);
			collectionNames.remove(database);
		}
		return loadListing(database, () -> {
			getCollectionInfos(database);
			return getCollectionNames(database, false, false);
		}, onLoaded, true);
	}

	private static String indexKey(String database, String collection, Document options) {
		return database + "\u0000" + collection + "\u0000" + options.toJson();
	}

	/** The indexes of the collection as last listed with these listIndexes options, or null. */
	public List<IndexEntry> getCachedIndexes(String database, String collection, Document options) {
		return indexes.get(indexKey(database, collection, options));
	}

	/**
	 * Lists the collection's indexes in the background and hands them to the callback; returns
	 * them at once (and calls nothing) when they were listed before.
	 */
	public List<IndexEntry> loadIndexNames(String database, String collection, Document options, Consumer<List<IndexEntry>> onLoaded) {
		final List<IndexEntry> cached = getCachedIndexes(database, collection, options);
		if (cached != null) {
			return cached;
		}
		new t3.utils.NamedThread(() -> {
			final Document command = new Document("listIndexes", collection);
			command.putAll(options);
			final Document res = getDatabase(database).runCommand(command);
			final List<IndexEntry> list = res.get("cursor", Document.class).getList("firstBatch", Document.class).stream()
					.map(IndexEntry::new).collect(Collectors.toList());
			indexes.put(indexKey(database, collection, options), list);
			onLoaded.accept(list);
		}, "Connection::loadIndexNames").start();
		return null;
	}
}
