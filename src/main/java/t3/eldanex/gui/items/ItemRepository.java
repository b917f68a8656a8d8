/*
 * Keeps the saved items and folders in memory and persists them as one JSON document of an "items"
 * array. Reading fills an insertion-ordered map keyed by id, skipping entries that fail to parse.
 * Each change to the map snapshots it first, edits it, writes a temp file and moves it over the
 * real one; if the write fails the snapshot is put back. Listeners run only after a successful
 * write, once the lock is released. getInstance caches one repository per resolved file path.
 */
package t3.eldanex.gui.items;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.eldanex.gui.aggregation.model.AggregationItem;
import t3.eldanex.gui.context.ScriptItem;
import t3.eldanex.gui.sql.SqlQueryItem;
import t3.tree.ItemType;
import t3.tree.PathNode;
import t3.utils.LicenseFiles;
import t3.utils.query.saved.manage.SaveStatus;
import t3.utils.querymodel.QueryField;
import t3.utils.querymodel.StandardQuery;

/**
 * The user's saved queries and their folders, kept in {@code saved-queries.json} in the data
 * folder. Items sit in folders by id; the root folder ("My queries") has the id {@link #ROOT_ID}.
 * Every change is written at once and reported to the change listeners.
 */
public class ItemRepository {

    /**
     * Folder id that items with no owner are filed under; getChildren(null) and find(name, null)
     * look in this folder.
     */
    public static final UUID ROOT_ID = new UUID(0, 0);
    public static final Fields FIELDS = new Fields();
    private static final String FILE_NAME = "saved-queries.json";
    /**
     * Replaced by getInstance when the resolved path differs; listeners added to the previous
     * instance stay with it.
     */
    private static ItemRepository instance;

    private final Path file;
    /**
     * Insertion order is the order getItems and getChildren return and the order write puts into
     * the file.
     */
    private final Map<UUID, QueryItem> items = new LinkedHashMap<>();
    /**
     * Copy-on-write, so listeners can be added or removed while fireChanged iterates without
     * holding the repository lock.
     */
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    /** The field names a saved query is made of. */
    public static final class Fields {
        public List<String> fieldNames() {
            return Arrays.stream(QueryField.values()).map(QueryField::getFieldValue).toList();
        }
    }

    public ItemRepository(Path file) {
        this.file = file;
        reload();
    }

    public static synchronized ItemRepository getInstance() {
        // The path is resolved again on every call, so a changed data folder leads to a freshly
        // loaded repository.
        Path file = LicenseFiles.resolve(FILE_NAME);
        if (instance == null || !instance.file.equals(file))
            instance = new ItemRepository(file);
        return instance;
    }

    /** Reads the file again; a missing or unreadable file gives an empty repository. */
    public synchronized void reload() {
        // Cleared before the existence check, so a deleted file leaves the repository empty.
        items.clear();
        if (!Files.exists(file))
            return;
        try {
            Document doc = Document.parse(Files.readString(file, StandardCharsets.UTF_8));
            // A document without an "items" key reads as an empty list.
            for (Document entry : doc.getList("items", Document.class, List.of())) {
                // Per-entry catch: an unknown kind or malformed id skips and logs only that entry,
                // and the others still load.
                try {
                    QueryItem item = fromDocument(entry);
                    // Back-reference so the item's repository() resolves to this instance instead
                    // of getInstance().
                    item.repository = this;
                    items.put(item.getId(), item);
                } catch (RuntimeException e) {
                    Logger.error(e, "Could not read a saved query from " + file);
                }
            }
        } catch (IOException | RuntimeException e) {
            Logger.error(e, "Could not read the saved queries from " + file);
        }
    }

    public void addChangeListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(Runnable listener) {
        listeners.remove(listener);
    }

    public synchronized List<QueryItem> getItems() {
        // A copy, so callers can iterate it without holding the lock.
        return new ArrayList<>(items.values());
    }

    public synchronized QueryItem get(UUID id) {
        return items.get(id);
    }

    /** The items directly in the folder (null = the root folder). */
    public synchronized List<QueryItem> getChildren(UUID folderId) {
        UUID folder = folderId == null ? ROOT_ID : folderId;
        // Items whose folder id is null never match any folder.
        return items.values().stream().filter(i -> folder.equals(i.getFolderId())).toList();
    }

    /** The item of that name (compared trimmed) in the folder (null = the root folder), or null. */
    public synchronized QueryItem find(String name, UUID owner) {
        String wanted = name == null ? "" : name.trim();
        // Both sides are trimmed, so " Report " finds an item named "Report"; the first match in
        // insertion order wins.
        return getChildren(owner).stream().filter(i -> i.getName().trim().equals(wanted)).findFirst().orElse(null);
    }

    public PathNode findExisting(String name, UUID owner) {
        QueryItem item = find(name, owner);
        // Returns the found item's tree node, built by getParent, not its containing folder.
        return item == null ? null : item.getParent();
    }

    /** Stores a new item in the folder its owner id names (the root when none). */
    public SaveStatus add(QueryItem item) {
        return save(null, item);
    }

    public FolderItem createFolder(String name, UUID parentId) {
        FolderItem folder = new FolderItem(name);
        folder.setOwnerId(parentId);
        // Null when the file could not be written.
        return add(folder).isSaved() ? folder : null;
    }

    /**
     * Replaces the old item (when given and stored) by the new one, which keeps the old item's id,
     * and stores it in the folder its owner id names. Nothing changes when the file can't be
     * written.
     */
    public SaveStatus save(QueryItem old, QueryItem neu) {
        SaveStatus status;
        synchronized (this) {
            // Snapshot for the rollback below.
            Map<UUID, QueryItem> before = new LinkedHashMap<>(items);
            boolean replacing = old != null && items.containsKey(old.getId());
            if (replacing) {
                // The replacement takes over the stored item's id and creation time; its own
                // timestamp is kept.
                neu.setId(old.getId());
                neu.created = items.get(old.getId()).getCreatedOn();
                // Removing before putting moves the entry to the end of the map's order; a plain
                // put would keep its old position.
                items.remove(old.getId());
            }
            // The owner id decides the folder, and the owner id is then set to that same folder;
            // with no owner both become ROOT_ID.
            UUID folder = neu.getOwnerId() != null ? neu.getOwnerId() : ROOT_ID;
            neu.setFolderId(folder);
            neu.setOwnerId(folder);
            neu.repository = this;
            items.put(neu.getId(), neu);
            // On failure the whole map is restored, no listener is told, and the caller gets
            // BOOKMARK_NOT_SAVED.
            if (!write()) {
                items.clear();
                items.putAll(before);
                return SaveStatus.BOOKMARK_NOT_SAVED;
            }
            status = replacing ? SaveStatus.BOOKMARK_UPDATED : SaveStatus.BOOKMARK_SAVED;
        }
        fireChanged();
        return status;
    }

    /** Removes the nodes' items and, for folders, everything inside them. */
    public static boolean removeAll(List<PathNode> nodes) {
        // Acts on the repository of the currently resolved file, not on any instance the caller
        // holds.
        return getInstance().remove(nodes);
    }

    public boolean remove(List<PathNode> nodes) {
        synchronized (this) {
            Map<UUID, QueryItem> before = new LinkedHashMap<>(items);
            Set<UUID> gone = new HashSet<>();
            // Null nodes are skipped; a node id that is not a UUID throws here, before the map is
            // changed.
            nodes.stream().filter(Objects::nonNull).map(n -> UUID.fromString(n.getId())).forEach(gone::add);
            boolean grown = true;
            // Repeats until a pass adds nothing. Example: removing folder A that holds folder B
            // that holds query q adds B on the first pass, q on the second, and nothing on the
            // third.
            while (grown) {
                grown = items.values().stream().filter(i -> gone.contains(i.getFolderId())).map(QueryItem::getId)
                        .map(gone::add).reduce(false, Boolean::logicalOr);
            }
            // Ids that are not stored are simply ignored.
            items.keySet().removeAll(gone);
            if (!write()) {
                items.clear();
                items.putAll(before);
                return false;
            }
        }
        fireChanged();
        return true;
    }

    private void fireChanged() {
        listeners.forEach(Runnable::run);
    }

    private boolean write() {
        List<Document> list = items.values().stream().map(ItemRepository::toDocument).toList();
        // Writing to a sibling temp file first means a failed write leaves the previous file
        // untouched.
        Path temp = file.resolveSibling(FILE_NAME + ".tmp");
        try {
            // Creates the data folder on the first save.
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(temp, new Document("items", list).toJson(), StandardCharsets.UTF_8);
            Files.move(temp, file, StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            Logger.error(e, "Could not save the saved queries to " + file);
            return false;
        }
    }

    static Document toDocument(QueryItem item) {
        // Ids and folder ids are stored as strings, times as epoch milliseconds; fromDocument
        // reads the same keys back.
        return new Document("id", item.getId().toString()).append("kind", item.getKind().name())
                .append("name", item.getName())
                .append("folder", item.getFolderId() == null ? null : item.getFolderId().toString())
                .append("owner", item.getOwnerId() == null ? null : item.getOwnerId().toString())
                .append("database", item.getDatabase()).append("collection", item.getCollectionName())
                .append("sharedFolder", item.getSharedFolderId())
                .append("timestamp", item.getTimestamp() == null ? null : item.getTimestamp().toEpochMilli())
                .append("created", item.getCreatedOn() == null ? null : item.getCreatedOn().toEpochMilli())
                .append("content", item.getContent());
    }

    static QueryItem fromDocument(Document doc) {
        String content = doc.getString("content");
        Long time = doc.getLong("timestamp");
        // A missing timestamp becomes the load time; StandardQuery and FolderItem do not receive
        // this value.
        Instant timestamp = time == null ? Instant.now() : Instant.ofEpochMilli(time);
        // A missing or unknown kind makes valueOf throw, which reload catches per entry.
        QueryItem item = switch (ItemType.valueOf(doc.getString("kind"))) {
            case QUERY -> new StandardQuery(content);
            case SQL_QUERY -> new SqlQueryItem(content, timestamp);
            case AGGREGATION -> new AggregationItem(content, timestamp);
            case APP_CONTEXT -> new ScriptItem(content, timestamp);
            case FOLDER -> new FolderItem(doc.getString("name"));
        };
        // A missing id throws here, so that entry is skipped by reload.
        item.setId(UUID.fromString(doc.getString("id")));
        item.setName(doc.getString("name"));
        item.setFolderId(uuid(doc.getString("folder")));
        item.setOwnerId(uuid(doc.getString("owner")));
        item.setTarget(doc.getString("database"), doc.getString("collection"));
        item.setSharedFolderId(doc.getString("sharedFolder"));
        Long created = doc.getLong("created");
        // With no created value, getCreatedOn falls back to the timestamp.
        item.created = created == null ? null : Instant.ofEpochMilli(created);
        return item;
    }

    private static UUID uuid(String value) {
        return value == null ? null : UUID.fromString(value);
    }
}
