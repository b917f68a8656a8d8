/*
 * Caches the user's pending invitations and quick shares; each retrieve call replaces one list
 * from the service, or with an empty list when not signed in, then runs every listener so they can
 * read the new data through the getters.
 */
package t3.sharing.client;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bson.Document;

import t3.sharing.SharedFolderInvitation;
import t3.sharing.api.ShareApi;

/** The current user's pending folder invitations and quick shares, fetched from the service. */
public class InvitationService {

    public static final InvitationService INSTANCE = new InvitationService();

    /**
     * Copy-on-write lets listeners be added or removed while another thread is running them.
     */
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
    private volatile List<SharedFolderInvitation> invitations = List.of();
    private volatile List<Document> quickShares = List.of();

    private InvitationService() {
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    public List<SharedFolderInvitation> getInvitations() {
        return invitations;
    }

    /** Quick shares: {"id", "from", "resource": {...}}. */
    public List<Document> getQuickShares() {
        return quickShares;
    }

    public void retrieveInvitationsAndNotify() {
        invitations = ShareApi.isAuthenticated() ? ShareApi.getInvitations() : List.of();
        // Listeners run synchronously on the caller's thread, which is the polling thread when
        // NotificationListener triggers the refresh.
        listeners.forEach(Runnable::run);
    }

    public void retrieveQuickSharesAndNotify() {
        quickShares = ShareApi.isAuthenticated() ? ShareApi.getQuickShares() : List.of();
        listeners.forEach(Runnable::run);
    }
}
