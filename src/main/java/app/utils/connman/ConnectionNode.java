package app.utils.connman;

import java.io.IOException;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Arrays;
import java.util.Properties;
import java.util.UUID;

import org.apache.commons.lang3.SerializationUtils;
import org.eclipse.swt.graphics.Color;
import org.pmw.tinylog.Logger;

import t3.tree.BaseNode;
import t3.tree.PathNode;
import t3.utils.LicenseFiles;
import t3.utils.keystore.PasswordConverter;

/**
 * An entry of the connection manager tree: a folder (group) or a connection. Entries are stored
 * with XStream; equal entries have the same UUID.
 */
public abstract class ConnectionNode implements BaseNode, Serializable {

	/** Last access times are kept per user in the data folder, outside the (possibly shared) list. */
	private static final String ACCESS_FILE = "connections.access.properties";
	/**
	 * Shared by all entries; read and written only under the class lock.
	 */
	private static final Properties ACCESS_TIMES = new Properties();
	private static Path accessFile;

	private UUID uuid = UUID.randomUUID();
	private UUID parentUuid;
	private String name;
	private boolean group;
	private UUID ownerId;
	/**
	 * Transient fields are not serialized, so they never affect isEquivalentTo, isSameAsStored or
	 * clone.
	 */
	private transient PathNode pathNode;
	/** The entry as it was read from the store, serialized; null for entries not read. */
	private transient byte[] stored;
	private transient boolean modified;
	/** Time of the stored list the entry was read from; no access time, which only opening records. */
	private transient Instant lastUsed;
	private transient ConnectionType type;

	/**
	 * Called by XStream after reading: fills in what older files lack and remembers the stored
	 * state.
	 */
	protected Object readResolve() {
		if (uuid == null) {
			uuid = UUID.randomUUID();
			// Flagged so the entry is saved with its new UUID, even though the snapshot below
			// already includes it.
			modified = true;
		}
		stored = SerializationUtils.serialize(this);
		return this;
	}

	public UUID getUuid() {
		return uuid;
	}

	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	public String getUuidString() {
		return uuid == null ? null : uuid.toString();
	}

	public UUID getId() {
		return uuid;
	}

	public UUID getParentUuid() {
		return parentUuid;
	}

	public void setParentUuid(UUID parentUuid) {
		this.parentUuid = parentUuid;
	}

	public UUID getParentId() {
		return parentUuid;
	}

	public void setParentId(UUID parentId) {
		this.parentUuid = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isGroup() {
		return group;
	}

	public void setGroup(boolean group) {
		this.group = group;
	}

	public boolean isFolder() {
		return group;
	}

	public boolean isContainer() {
		return group;
	}

	public boolean isRootGroup() {
		return group && parentUuid == null;
	}

	public boolean isRoot() {
		return isRootGroup();
	}

	public UUID getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(UUID ownerId) {
		this.ownerId = ownerId;
	}

	@Override
	public PathNode getPathNode() {
		if (pathNode == null) {
			pathNode = new PathNode(this);
		}
		return pathNode;
	}

	public PathNode getPath() {
		return getPathNode();
	}

	/** Called by {@link PathNode#attachNode} when this entry becomes the node's content. */
	public void setPathNode(PathNode pathNode) {
		this.pathNode = pathNode;
	}

	/**
	 * Copies the current record (ids, name, folder flag) into the entry's tree node.
	 */
	public void refresh() {
		getPathNode().attachNode(this);
	}

	/**
	 * @return a copy with a new UUID.
	 */
	public ConnectionNode duplicate() {
		final ConnectionNode copy = SerializationUtils.clone(this);
		// Clearing is needed because clone deserializes, which runs readResolve and would give the
		// copy a stored snapshot.
		copy.stored = null;
		copy.setUuid(UUID.randomUUID());
		return copy;
	}

	public boolean isModified() {
		return modified;
	}

	protected void setModified() {
		modified = true;
	}

	public void clearModified() {
		modified = false;
	}

	/**
	 * @return true if the stored fields of both entries are the same.
	 */
	public boolean isEquivalentTo(ConnectionNode other) {
		// Compares the serialized non-transient fields, UUID included. Two entries with different
		// UUIDs are never equivalent.
		return other != null && Arrays.equals(SerializationUtils.serialize(this), SerializationUtils.serialize(other));
	}

	/**
	 * @return true if the entry was read from the store and has not been changed since.
	 */
	public boolean isSameAsStored() {
		// An entry that was never read from the store is never the same as stored.
		return stored != null && Arrays.equals(stored, SerializationUtils.serialize(this));
	}

	public String getLastAccessedKey() {
		return getUuidString();
	}

	private static synchronized Properties accessTimes() {
		// The file location can change; the times are reloaded only when it does. Otherwise the
		// cached copy is used.
		final Path file = LicenseFiles.resolve(ACCESS_FILE);
		if (!file.equals(accessFile)) {
			ACCESS_TIMES.clear();
			accessFile = file;
			if (Files.exists(file)) {
				try (Reader reader = Files.newBufferedReader(file)) {
					ACCESS_TIMES.load(reader);
				} catch (IOException e) {
					Logger.warn(e, "Could not read the connection access times");
				}
			}
		}
		return ACCESS_TIMES;
	}

	/**
	 * @return the last access time recorded under the key, or null if there is none.
	 */
	public static synchronized Instant loadLastAccessed(String key) {
		// A null key, as for an entry without a UUID, has no time. A value that is not a number
		// throws NumberFormatException.
		final String millis = key == null ? null : accessTimes().getProperty(key);
		return millis == null ? null : Instant.ofEpochMilli(Long.parseLong(millis));
	}

	public Instant getLastAccessed() {
		return loadLastAccessed(getLastAccessedKey());
	}

	public void setLastAccessed(Instant time) {
		synchronized (ConnectionNode.class) {
			final Properties times = accessTimes();
			if (time == null) {
				times.remove(getLastAccessedKey());
			} else {
				times.setProperty(getLastAccessedKey(), Long.toString(time.toEpochMilli()));
			}
			// Rewrites the whole file on every change, at the path resolved just above.
			try (Writer writer = Files.newBufferedWriter(accessFile)) {
				times.store(writer, null);
			} catch (IOException e) {
				Logger.warn(e, "Could not save the connection access times");
			}
		}
	}

	public void setLastUsedIfAbsent(Instant time) {
		// Only the first time is kept, and times at or before the epoch are ignored.
		if (lastUsed == null && time != null && time.toEpochMilli() > 0) {
			lastUsed = time;
		}
	}

	public String getUsername() {
		return null;
	}

	/**
	 * @return null: connections are made without an SSH tunnel, so there is no SSH user.
	 */
	public String getSshUserName() {
		return null;
	}

	public boolean hasStoredPassword() {
		return false;
	}

	/**
	 * Forgets the secrets of this entry.
	 */
	public void clearPasswords() {
	}

	/**
	 * Forgets the secrets that must not be written into a shared folder.
	 */
	public void clearSharedPasswords() {
		clearPasswords();
	}

	/**
	 * Re-encrypts the secrets of this entry from one key store to the other.
	 */
	public void convertPasswords(PasswordConverter from, PasswordConverter to) {
	}

	/**
	 * @return a short text naming what the entry points to.
	 */
	public abstract String describe(boolean withName);

	public String getTypeLabel() {
		return group ? "Folder" : "";
	}

	@Override
	public boolean equals(Object o) {
		// Equality is by UUID only. An entry with a null UUID equals nothing, not even itself.
		return o instanceof ConnectionNode n && uuid != null && uuid.equals(n.uuid);
	}

	@Override
	public int hashCode() {
		// Changing the UUID changes the hash, so an entry must not be re-identified while it is a
		// key in a hash map.
		return uuid == null ? 0 : uuid.hashCode();
	}

	/**
	 * @return true if the entry comes from a synced folder
	 */
	public boolean isLinked() {
		return getPathNode().getFolderId() != null;
	}

	/**
	 * The secrets are kept in the entry itself, so a copy made with {@link #duplicate()} already
	 * has them: there is nothing to copy.
	 */
	public void copyCredentialsTo(String uuid) {
	}

	/**
	 * An entry copied out of a synced folder keeps its secrets locally from now on; they are
	 * already in the entry.
	 */
	public void enableLocalCredentials() {
	}

	/**
	 * @return the colour the entry is shown in, or null
	 */
	public Color getColor() {
		return null;
	}

	/**
	 * @return the source the entry was found in for import, or null
	 */
	public ConnectionType getType() {
		return type;
	}

	public void setType(ConnectionType type) {
		this.type = type;
	}

	/**
	 * @param node a node of the list
	 * @param all the nodes of the tree
	 * @return the node's folders, outermost first, followed by the node itself
	 * @throws IllegalStateException when the folders form a cycle
	 */
	public static java.util.List<PathNode> buildPathFromCollection(PathNode node, java.util.List<PathNode> all) {
		final java.util.Map<UUID, PathNode> byId = new java.util.HashMap<>();
		// With duplicate UUIDs, the last node in the list wins.
		all.forEach(n -> byId.put(n.getUuid(), n));
		final java.util.LinkedList<PathNode> path = new java.util.LinkedList<>();
		// A parent that is not in the list ends the path there.
		for (PathNode n = node; n != null; n = n.getParentUuid() == null ? null : byId.get(n.getParentUuid())) {
			// Example: A's parent is B and B's parent is A; reaching A a second time throws
			// instead of looping forever.
			if (path.contains(n)) {
				throw new IllegalStateException("The folders above " + node.getName() + " form a cycle");
			}
			path.addFirst(n);
		}
		return path;
	}
}
