package t3.sharing.data;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import t3.sharing.SharedFolder;
import t3.sharing.SharedFolderRegistry;
import t3.sharing.api.ShareApi;

/**
 * The current user's shared folders, cached until marked outdated. A fetch updates the folder
 * registry and tells the listeners.
 */
public class SharingService {

    public static final SharingService INSTANCE = new SharingService();

    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private volatile boolean outdated = true;
    private volatile List<SharedFolder> folders = List.of();

    private SharingService() {
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    public void setCacheOutdated() {
        outdated = true;
    }

    /** The folders, fetched again when the cache is outdated. */
    public List<SharedFolder> getSharedFolders() {
        if (outdated) {
            // The flag is cleared before the fetch. A setCacheOutdated() call that arrives while
            // the fetch is running stays set, so the next call fetches again.
            outdated = false;
            // When not signed in, the list becomes empty, and the registry and listeners are still
            // updated with that empty list.
            folders = ShareApi.isAuthenticated() ? ShareApi.getFolders() : List.of();
            SharedFolderRegistry.INSTANCE.update(folders);
            listeners.forEach(Runnable::run);
        }
        return folders;
    }
}
