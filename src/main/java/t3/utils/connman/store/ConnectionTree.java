package t3.utils.connman.store;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.bson.types.ObjectId;

import t3.tree.BaseNode;
import t3.tree.FolderSyncTarget;
import t3.tree.Folder;
import t3.tree.NodeOrdering;
import t3.tree.PathNode;
import t3.tree.cache.ResourceResolver;
import t3.tree.content.ResourceHandle;
import t3.tree.content.target.FolderTarget;
import t3.tree.content.target.LocalTarget;
import t3.tree.content.target.Target;
import t3.utils.UniqueNames;
import app.utils.connman.ConnectionNode;

/**
 * Manages the set of connections.
 */
public class ConnectionTree {

    /**
     * The name of the local root node.
     */
    public static final String LOCAL_NAME = "Local resources";

    /**
     * Derived from the name bytes, so the local root gets the same UUID on every run and in every
     * tree instance.
     */
    private static final UUID LOCAL_UUID = UUID.nameUUIDFromBytes(LOCAL_NAME.getBytes(StandardCharsets.UTF_8));

    /**
     * Maps ObjectId to UUID. Allows to reuse the same UUID of a connection anytime a folder with
     * that id gets sync'ed.
     *
     * This data is volatile and only lives as long as the application runs.
     */
    private static final Map<ObjectId, UUID> uuidByObjectId;

    static {
        // Synchronized because the map is static and shared by all trees, while the tree methods
        // that fill it are not all synchronized.
        uuidByObjectId = Collections.synchronizedMap(new HashMap<>());
    }

    /**
     * Keyed by the folder connection itself, so a folder is looked up by scanning the values;
     * createConnection matches folders by ObjectId, getOrCreateFolderConnection by equals.
     */
    private final Map<ConnectionNode, Folder> folderByConnection = new HashMap<>();
    private final ConnectionStore storage;
    private final FolderSyncTarget syncTarget;
    private ConnectionNode localRoot;
    private final Supplier itemFactory;

    /**
     * Initializes a new tree with the given data store and sync target
     *
     * @param storage    A {@link ConnectionStore} where this tree stores the data.
     * @param syncTarget the {@link FolderSyncTarget} that holds the nodes of synced folders
     * @param itemFactory a factory method to create new {@link ConnectionNode} instances
     */
    public ConnectionTree(ConnectionStore storage, FolderSyncTarget syncTarget, Supplier itemFactory) {
        this.storage = storage;
        this.syncTarget = syncTarget;
        this.itemFactory = itemFactory;
    }

    /**
     * Retrieves all connections, ensuring their resources are cached and returning only {@link ConnectionNode} instances.
     *
     * @return A list of all connections.
     */
    public List<ConnectionNode> getConnections() {
        ArrayList<ConnectionNode> result = new ArrayList<>();
        // Nodes whose content cannot be cached yield null and are dropped, so the result can be
        // shorter than getAllNodes.
        getAllNodes().stream().map(ResourceResolver.INSTANCE::ensureResourceContentIsCached).filter(Objects::nonNull).map(ResourceHandle::getContent)
                .map(q -> (ConnectionNode) q).forEach(result::add);
        return result;
    }

    /**
     * Returns the connections whose nodes are flagged as containers.
     *
     * @return List of container connections.
     */
    public List<ConnectionNode> getConnectedConnections() {
        ArrayList<ConnectionNode> res = new ArrayList<>();
        getAllNodes()
                .stream()
                .filter(uw -> uw.getInfo().isContainer())
                .map(ResourceResolver.INSTANCE::ensureResourceContentIsCached)
                .filter(Objects::nonNull)
                .map(ResourceHandle::getContent)
                .map(cn -> (ConnectionNode) cn)
                .forEach(res::add);
        return res;
    }

    /**
     * Retrieves the stored and local nodes flagged as containers
     * (nodes with isContainer), without the nodes of synced folders.
     *
     * @return A list of the nodes flagged as containers
     */
    public List<PathNode> getFlaggedNodes() {
        return getNodes(false).stream().filter(p -> p.getInfo().isContainer()).collect(Collectors.toList());
    }

    /**
     * Lists children of the input connection.
     *
     * @param node      the connection being looked at.
     * @param recursive indicates if sub levels will be included.
     * @return List of children.
     */
    public List<ConnectionNode> listChildren(ConnectionNode node, boolean recursive) {
        return findChildren(node, recursive, true);
    }

    /**
     * Finds children of an connection.
     *
     * @param node           the connection being looked at.
     * @param recursive      indicates if sub-connections will be included.
     * @param onlySelectable indicates if the nodes of synced folders are included and their contents loaded.
     * @return The list of children
     */
    public List<ConnectionNode> findChildren(ConnectionNode node, boolean recursive, boolean onlySelectable) {
        List<ConnectionNode> result = new ArrayList<>();
        if (!node.isContainer()) {
            return result;
        }
        // Parent ids are compared as strings, so a child matches only when its stored parent id is
        // the parent's UUID in toString form.
        var stream = getNodes(onlySelectable).stream().filter(p -> Objects.equals(p.getInfo().getParentId(), node.getUuid().toString()));
        if (onlySelectable) {
            // Without onlySelectable the content is read as it stands, so nodes with no content
            // are dropped by the null filter below instead of being loaded.
            stream = stream.map(ResourceResolver.INSTANCE::ensureResourceContentIsCached);
        }
        var containers = stream.filter(Objects::nonNull).map(ResourceHandle::getContent).filter(Objects::nonNull).map(cn -> (ConnectionNode) cn).toList();
        if (recursive) {
            // Deeper levels are added before the direct children, so in the result descendants
            // come ahead of their parents.
            containers.forEach(child -> result.addAll(findChildren(child, true, onlySelectable)));
        }
        result.addAll(containers);
        return result;
    }

    /**
     * Gets all nodes, including the nodes of synced folders.
     *
     * @return List of nodes
     */
    public List<PathNode> getAllNodes() {
        return getNodes(true);
    }

    /**
     * Gets the list of nodes in this tree (connections and connectors).
     *
     * @param includeAll indicates if the nodes of synced folders are included.
     * @return List of nodes.
     */
    public List<PathNode> getNodes(boolean includeAll) {
        // Copied into a mutable list because the local root is inserted at the front and synced
        // folder nodes are appended.
        List<PathNode> res = new ArrayList<>(storage.getStoredNodes().stream().map(BaseNode::getPathNode).toList());
        ensureLocalRoot();
        res.add(0, localRoot.getPathNode());
        if (includeAll) {
            // Each call builds or reuses a folder connection and prepends its node, and also
            // reparents top-level folder nodes onto it as a side effect.
            syncTarget.getFolderNodes().forEach((key, folderNodes) -> {
                var folderNodesList = new ArrayList<PathNode>(folderNodes);
                createConnection(key, folderNodesList);
                res.addAll(folderNodesList);
            });
        }
        // The final order comes from the comparator, so inserting the local root at index 0 does
        // not fix its position.
        return (List) res.stream().sorted(NodeOrdering.INSTANCE.getComparator()).collect(Collectors.toList());
    }

    /**
     * Queries if the given UUID is the one of the local root or of a synced folder.
     *
     * @param uuid the UUID to check
     * @return true if the given UUID matches the local root or a synced folder connection
     */
    public static boolean isKnownUuid(UUID uuid) {
        if (uuid == null) {
            return false;
        }
        // Only the UUID map is checked for folders, so a folder counts as known once any tree has
        // assigned it a UUID during this run.
        if (getLocalUuid() != null && getLocalUuid().equals(uuid)) {
            return true;
        }
        return uuidByObjectId.values().stream().anyMatch(storedUuid -> storedUuid.equals(uuid));
    }

    /**
     * Filters connections by folder.
     *
     * @param folder      the folder to filter by.
     * @param connections the connections to filter.
     * @return List of filtered connections.
     */
    private List<ConnectionNode> filterByFolder(Folder folder, Collection<ConnectionNode> connections) {
        var stream = connections.stream();
        if (folder == null) {
            stream = stream.filter(n -> n.getPathNode().getFolderId() == null);
        } else {
            // Folder ids are stored as the ObjectId's hex string, so that form is compared.
            stream = stream.filter(n -> folder.getObjectId().toHexString().equals(n.getPathNode().getFolderId()));
        }
        return new ArrayList<>(stream.toList());
    }

    /**
     * Finds the given connections that have an ancestor among the given connections.
     *
     * @param connections the connections to check
     * @return the connections that descend from another of the given connections
     */
    public Collection<ConnectionNode> findAncestorsIn(Collection<ConnectionNode> connections) {
        Set<ConnectionNode> ret = new HashSet<>();
        // toMap throws IllegalStateException if two of the given connections share a UUID.
        Map<String, ConnectionNode> byUuid = connections.stream().collect(Collectors.toMap(n -> n.getUuid().toString(), Function.identity()));
        Map<String, PathNode> allNodesByUuid = getAllNodes().stream().collect(Collectors.toMap(n -> n.getInfo().getId(), Function.identity()));
        for (ConnectionNode n : connections) {
            var parentUuid = n.getParentUuid();
            var parent = parentUuid != null ? allNodesByUuid.get(parentUuid.toString()) : null;
            // Walks up through all nodes, including synced ones; the walk ends when a parent id is
            // unknown or null. A cycle in parent ids would never end.
            while (parent != null) {
                if (byUuid.containsKey(parent.getInfo().getId())) {
                    ret.add(n);
                    break;
                }
                parent = allNodesByUuid.get(parent.getInfo().getParentId());
            }
        }
        return ret;
    }

    /**
     * Collect all descendants of the specified connection from the given collection.
     *
     * @param connection        the parent connection to start collecting descendants from.
     * @param connections       the collection of nodes to search within for descendants.
     * @param allAvailableNodes the complete list of available nodes for drilling down the hierarchy.
     * @return A list of collected descendant nodes.
     */
    private List<ConnectionNode> collectDescendants(ConnectionNode connection, Collection<ConnectionNode> connections, List<PathNode> allAvailableNodes) {
        if (!connection.isContainer()) {
            return Collections.emptyList();
        }
        var res = new ArrayList<ConnectionNode>();
        var nodes = new ArrayList<>(connections);
        // Breadth-first over container ids only; non-container nodes are collected as results but
        // never expanded.
        Deque<String> queue = new LinkedList<>();
        Map<String, PathNode> unrelatedNodes = new HashMap<>();
        allAvailableNodes.forEach(p -> unrelatedNodes.put(p.getInfo().getId(), p));
        // Given connections replace any entry with the same id, so their possibly edited parent
        // ids decide the hierarchy.
        connections.forEach(n -> unrelatedNodes.put(n.getPathNode().getInfo().getId(), n.getPathNode()));
        queue.add(connection.getUuid().toString());
        while (!queue.isEmpty()) {
            var parentId = queue.pop();
            // The connection itself is never added, only nodes below it, and a child reached
            // through two ids would be added twice.
            nodes.forEach(child -> {
                if (child.getParentUuid() != null && child.getParentUuid().toString().equals(parentId)) {
                    res.add(child);
                }
            });
            unrelatedNodes.forEach((key, storedChild) -> {
                if (storedChild.getInfo().getParentId() != null && storedChild.getInfo().getParentId().equals(parentId)
                        && storedChild.getInfo().isContainer()) {
                    queue.add(storedChild.getInfo().getId());
                }
            });
        }
        return res;
    }

    /**
     * Finds the node with the given UUID.
     *
     * @param id identity of the searched node.
     * @return The existing {@link PathNode} or null if nothing is found.
     */
    public PathNode findNode(UUID id) {
        return getAllNodes().stream().filter(n -> Objects.equals(n.getUuid(), id)).findFirst().orElse(null);
    }

    /**
     * Keeps the nodes whose connections differ from their stored state.
     *
     * @param connections the list of nodes to filter.
     * @return List of filtered nodes.
     */
    private List<PathNode> filterEditable(List<PathNode> connections) {
        List<PathNode> result = new ArrayList<>();
        for (var connection : connections) {
            var content = connection.getContent();
            // Nodes that are not ConnectionNode content, including unloaded ones, are never kept.
            if (content instanceof ConnectionNode cn && !cn.isSameAsStored()) {
                result.add(connection);
            }
        }
        return result;
    }

    /**
     * Applies changes made in the tree to the storage and synchronizes with folders.
     *
     * @param connections the collection of updated connections to process.
     * @return If folders could be saved
     */
    public synchronized boolean applyChanges(Collection<ConnectionNode> connections) {
        List<PathNode> allNodes = getAllNodes();
        Map<Folder, List<ConnectionNode>> removalsMap = new HashMap<>();
        Map<Folder, List<ConnectionNode>> updatesMap = new HashMap<>();

        // Per folder: the edited connections still below the folder connection are that folder's
        // content, and folder members not under it any more have been moved away.
        for (var entry : folderByConnection.entrySet()) {
            var descendants = collectDescendants(entry.getKey(), connections, allNodes);
            removalsMap.put(entry.getValue(), descendants);
            List<ConnectionNode> newNodes = filterByFolder(entry.getValue(), connections);
            newNodes.removeAll(descendants);
            updatesMap.put(entry.getValue(), newNodes);
        }

        // Everything under the local root is written to storage; root-level connections that are
        // no longer below it are removed from storage.
        var toBeUpdated = collectDescendants(localRoot, connections, allNodes);
        List<ConnectionNode> toBeDeleted = filterByFolder(null, connections);
        toBeDeleted.removeAll(toBeUpdated);

        if (!toBeUpdated.isEmpty()) {
            storage.updateNodes((Map) toBeUpdated.stream().collect(Collectors.toMap(BaseNode::getUuid, Function.identity())));
        }
        if (!toBeDeleted.isEmpty()) {
            storage.removeNodes(toBeDeleted);
        }

        var updatesToSave = new HashMap<Folder, List<PathNode>>();
        var removalsToSave = new HashMap<Folder, List<PathNode>>();
        var connectionsToClear = new HashMap<Folder, List<ConnectionNode>>();

        for (var entry : removalsMap.entrySet()) {
            var removal = entry.getValue().stream().map(BaseNode::getPathNode).toList();
            // Nodes under the folder that belong to a different folder or none have moved into
            // this folder.
            var notRemoval = removal.stream().filter(n -> !entry.getKey().getObjectId().toHexString().equals(n.getFolderId())).toList();
            var remainingUpdates = filterEditable(removal.stream().filter(Predicate.not(notRemoval::contains)).toList());
            // Shared passwords are cleared on nodes entering a folder before the folder is synced.
            var newConnections = notRemoval.stream().map(ResourceHandle::getContent).map(c -> (ConnectionNode) c)
                    .peek(ConnectionNode::clearSharedPasswords).toList();
            connectionsToClear.put(entry.getKey(), newConnections);

            updatesToSave.put(entry.getKey(), remainingUpdates);
            // Despite the name, these are the nodes that left the folder; they are re-added to the
            // folder only if their own sync did not fail.
            removalsToSave.put(entry.getKey(), updatesMap.get(entry.getKey()).stream().map(BaseNode::getPathNode).toList());
        }

        var updateSuccess = new HashMap<String, Boolean>();
        var success = true;
        for (var entry : connectionsToClear.entrySet()) {
            var nodes = entry.getValue();
            // A failed save for one folder does not stop the others; the overall result is false
            // if any failed.
            var saved = syncTarget.syncFolder(entry.getKey(), nodes);
            success &= saved;
            nodes.forEach(n -> updateSuccess.put(n.getUuidString(), saved));
        }

        for (var entry : updatesToSave.entrySet()) {
            syncTarget.removeFolderNodes(entry.getKey(), entry.getValue());
        }
        for (var entry : removalsToSave.entrySet()) {
            // Nodes not part of any sync default to true and are always added.
            var nodes = entry.getValue().stream().filter(p -> updateSuccess.getOrDefault(p.getInfo().getId(), true)).toList();
            syncTarget.addFolderNodes(entry.getKey(), nodes);
        }
        return success;
    }

    /**
     * Deletes the set of given connections.
     *
     * @param connections the collection of connections to delete
     */
    public synchronized void deleteConnections(Collection<ConnectionNode> connections) {
        List<PathNode> allNodes = getAllNodes();
        Map<Folder, List<ConnectionNode>> deletedFolderNodes = new HashMap<>();

        for (var entry : folderByConnection.entrySet()) {
            List<ConnectionNode> toBeDeleted = collectDescendants(entry.getKey(), connections, allNodes);
            deletedFolderNodes.put(entry.getValue(), toBeDeleted);
        }
        List<ConnectionNode> deletedNodes = collectDescendants(localRoot, connections, allNodes);

        if (!deletedNodes.isEmpty()) {
            storage.removeNodes(deletedNodes);
        }

        for (var entry : deletedFolderNodes.entrySet()) {
            syncTarget.addFolderNodes(entry.getKey(), entry.getValue().stream().map(BaseNode::getPathNode).toList());
        }
    }

    /**
     * Replaces current connections with a new set in storages.
     *
     * @param connections the list of connections to set.
     */
    public synchronized void replaceConnections(List<ConnectionNode> connections) {
        List<ConnectionNode> newNodes = new ArrayList<>(connections);
        for (var key : folderByConnection.keySet()) {
            // Folder connections and the local root are synthetic, so they are kept out of what
            // gets stored.
            newNodes.remove(key);
        }
        newNodes.remove(localRoot);
        List<PathNode> allNodes = getAllNodes();
        Map<Folder, List<ConnectionNode>> foldersMap = new HashMap<>();
        for (var entry : folderByConnection.entrySet()) {
            List<ConnectionNode> filteredNodes = collectDescendants(entry.getKey(), newNodes, allNodes);
            foldersMap.put(entry.getValue(), filteredNodes);
        }
        List<ConnectionNode> filteredNodes = collectDescendants(localRoot, newNodes, allNodes);
        // Only nodes reachable from the local root are stored; anything else in the list is
        // dropped from storage.
        storage.replaceAllNodes(filteredNodes);
        for (var entry : foldersMap.entrySet()) {
            syncTarget.syncFolder(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Creates the root connection for the tree if it does not exist yet.
     */
    private void ensureLocalRoot() {
        if (this.localRoot == null) {
            this.localRoot = (ConnectionNode) itemFactory.get();
            this.localRoot.setName(LOCAL_NAME);
            this.localRoot.setUuid(LOCAL_UUID);
            this.localRoot.setGroup(true);
        }
    }

    /**
     * Gets or creates the connection for a synced folder.
     *
     * @param folder the folder to create the connection for.
     * @param nodes  the list of nodes to associate with the connection.
     * @return the connection of the folder.
     */
    private ConnectionNode createConnection(Folder folder, List<PathNode> nodes) {
        var cachedValue = folderByConnection.entrySet().stream().filter(e -> e.getValue().getObjectId().equals(folder.getObjectId())).map(Map.Entry::getKey)
                .findFirst();
        ConnectionNode item;
        if (cachedValue.isEmpty()) {
            item = (ConnectionNode) itemFactory.get();
            // UUIDs are name-based on the ObjectId bytes, so a folder keeps the same UUID across
            // runs as well.
            var uuid = uuidByObjectId.computeIfAbsent(folder.getObjectId(), id -> UUID.nameUUIDFromBytes(id.toByteArray()));
            // If the derived UUID is already used by another folder connection or the local root,
            // the factory's UUID is kept and recorded in place of the derived one.
            if (folderByConnection.keySet().stream().noneMatch(k -> k.getUuid().equals(uuid)) && (localRoot == null || !localRoot.getUuid().equals(uuid))) {
                item.setUuid(uuid);
            }
            else {
                uuidByObjectId.put(folder.getObjectId(), item.getUuid());
            }
            item.setGroup(true);
        }
        else {
            item = cachedValue.get();
        }
        // Put runs even for a cached item so that the latest folder instance replaces the older
        // one.
        folderByConnection.put(item, folder);
        item.setName(folder.getName());
        nodes.forEach(n -> {
            // Top-level folder nodes hang under the folder connection; unloaded nodes get the id
            // on their info, loaded ones on their content.
            if (n.getInfo().getParentId() == null) {
                if (n.getContent() == null) {
                    n.getInfo().setParentId(item.getUuid().toString());
                }
                else {
                    ((ConnectionNode) n.getContent()).setParentUuid(item.getUuid());
                }
            }
        });
        // The folder connection is put first so callers see it before its contents.
        nodes.add(0, item.getPathNode());
        return item;
    }

    /**
     * Gets Local Root {@link ConnectionNode}.
     *
     * @return the local resources node of the tree.
     */
    public ConnectionNode getLocalRoot() {
        if (localRoot == null) {
            ensureLocalRoot();
        }
        return localRoot;
    }

    /**
     * Gets the UUID representing local connections.
     *
     * @return local resources connection UUID.
     */
    public static UUID getLocalUuid() {
        return LOCAL_UUID;
    }

    /**
     * Gets or creates an connection for a given folder.
     *
     * @param folder the folder for which to obtain or create an connection.
     * @return the connection representing the specified folder.
     */
    public ConnectionNode getOrCreateFolderConnection(Folder folder) {
        return folderByConnection.entrySet().stream().filter(e -> e.getValue().equals(folder)).map(Map.Entry::getKey).findFirst()
                .orElseGet(() -> createConnection(folder, new ArrayList<>()));
    }

    /**
     * Resolves connection instance from a given sync target.
     *
     * @param target the target for which the corresponding connection is resolved.
     * @return the connection of the target, or null for an unknown target type
     */
    public ConnectionNode resolveConnection(Target target) {
        if (target instanceof LocalTarget) {
            return this.getLocalRoot();
        }
        if (target instanceof FolderTarget f) {
            return this.getOrCreateFolderConnection(f.getFolder());
        }
        return null;
    }

    /**
     * Find a connection by UUID
     *
     * @param id the UUID of the connection to find
     * @return the {@link ConnectionNode} instance matching the given UUID. Will return null if no such connection exists
     */
    public ConnectionNode findByUuid(UUID id) {
        if (id == null) {
            return null;
        }
        if (Objects.equals(id, ConnectionTree.getLocalUuid())) {
            return this.getLocalRoot();
        }

        for (var e : folderByConnection.keySet()) {
            if (Objects.equals(id, e.getUuid())) {
                return e;
            }
        }
        var node = findNode(id);
        if (node != null) {
            var cached = ResourceResolver.INSTANCE.ensureResourceContentIsCached(node);
            // Returns null when the content cannot be cached, the same as an unknown id.
            return cached != null ? (ConnectionNode) cached.getContent() : null;
        }
        return null;
    }

    /**
     * Determines a unique name for the given connection node considering existing names.
     *
     * @param node            The connection node for which to determine a unique name.
     * @param considerUuid    Indicates whether the node's own entry counts as an existing name.
     * @param uuidToFind      An optional value that restricts which nodes are checked. Can be null.
     * @param nodesToFilter   A list of nodes whose names are checked for uniqueness.
     * @param namesToFilter   A list of names to filter against for uniqueness.
     * @return A unique name for the given connection node.
     */
    public String uniqueName(ConnectionNode node, boolean considerUuid, UUID uuidToFind, List<PathNode> nodesToFilter, List<String> namesToFilter) {
        var parentUuid = node.getParentUuid();
        var names = nodesToFilter.stream()
                .filter(n -> Objects.equals(n.getParentUuid(), parentUuid))
                .filter(n -> considerUuid || !Objects.equals(n, node.getPathNode()))
                .filter(n -> uuidToFind == null || Objects.equals(n.getUuid(), uuidToFind))
                .map(ResourceHandle::getName)
                .toList();
        List<String> unique = new ArrayList<>(namesToFilter);
        unique.addAll(names);
        return UniqueNames.makeUnique(node.getName(), unique);
    }

    /**
     * Gets the connection store associated with this tree.
     *
     * @return the {@link ConnectionStore} instance used by this tree.
     */
    public ConnectionStore getStorage() {
        return this.storage;
    }

    /**
     * Checks if storage has no connection.
     */
    public boolean isStorageEmpty() {
        // Counts stored nodes only; the local root and synced folders are not included.
        return this.storage.getStoredNodes().size() == 0;
    }

    /**
     * Counts the number of connections which descend from the given connection.
     *
     * @param connection the connection whose descendants will be counted. If it is not a group, returns 1.
     */
    public int countConnections(ConnectionNode connection) {
        if (connection == null) {
            return 0;
        }
        // A group adds nothing for itself; an empty group counts 0.
        if (!connection.isGroup()) {
            return 1;
        }
        // Synced folder nodes are included and their content is not loaded.
        return findChildren(connection, false, false).stream().mapToInt(this::countConnections).sum();
    }

    /**
     * Modifies the selection into a flattened selection (by removing children if a parent is
     * also selected.)
     */
    public List<ConnectionNode> expandSelection(List<ConnectionNode> selection) {
        Set<ConnectionNode> selectedChildren = new HashSet<>();
        Set<ConnectionNode> actualSelection = new HashSet<>(selection);
        for (var connection : selection) {
            // Order matters only for which descendant sets are gathered; the result set drops any
            // connection below another selected one.
            if (selectedChildren.contains(connection)) {
                actualSelection.remove(connection);
            }
            else {
                var allChildren = new HashSet<>(listChildren(connection, true));
                actualSelection.removeAll(allChildren);
                selectedChildren.addAll(allChildren);
            }
        }
        // Built from a set, so the original order is lost and duplicates are removed.
        return new ArrayList<>(actualSelection);
    }

}
