package t3.sharing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.common.account.http.ApiResponse;
import t3.sharing.api.ShareApi;
import t3.tree.PathNode;
import t3.tree.registry.ResourceRegistry;

/**
 * The shared folders known to this run, by hex id, and the copying of the user's resources into
 * a folder. The folder list is replaced whenever the sharing service's list is read.
 */
public class SharedFolderRegistry {

    /**
     * There is one registry per run. Its map is concurrent so other threads can read it.
     */
    public static final SharedFolderRegistry INSTANCE = new SharedFolderRegistry();

    private final Map<String, SharedFolder> folders = new ConcurrentHashMap<>();

    private SharedFolderRegistry() {
    }

    public SharedFolder getSharedFolder(String id) {
        // A null id gives null, since the map takes no null keys.
        return id == null ? null : folders.get(id);
    }

    public List<SharedFolder> getSharedFolders() {
        return new ArrayList<>(folders.values());
    }

    /** Records the folders and their nodes (for the permission checks of saved items). */
    public void update(List<SharedFolder> list) {
        // Folders missing from the new list are dropped. Between clear and refill, readers can see
        // a partial map.
        folders.clear();
        list.forEach(this::put);
    }

    void put(SharedFolder folder) {
        String id = folder.getId().toHexString();
        folders.put(id, folder);
        // Each folder is also registered as a container node under its hex id.
        ResourceRegistry.INSTANCE.register(id, new PathNode(id, null, folder.getName(), true, id));
    }

    /**
     * Copies the selected resources (resource documents by id: kind, name, content, target) into
     * the new folder on the service and records the folder.
     */
    public static void register(Map entries, SharedFolder folder) {
        // The folder is recorded even when there is nothing to copy or the copy fails. A failure
        // is only logged.
        INSTANCE.put(folder);
        if (entries.isEmpty())
            return;
        @SuppressWarnings("unchecked")
        List<Document> resources = new ArrayList<>(((Map<Object, Document>) entries).values());
        ApiResponse response = ShareApi.addResources(folder.getId().toHexString(), resources);
        if (response == null || !response.isSuccess())
            Logger.warn("Could not copy " + resources.size() + " resources to the shared folder " + folder.getName());
    }
}
