package t3.sharing.client;

import org.bson.Document;
import org.pmw.tinylog.Logger;

import t3.sharing.api.ShareApi;
import t3.sharing.data.SharingService;
import t3.utils.NamedThread;

/**
 * Follows the sharing service's change feed: every few seconds it asks for the changes after the
 * last one seen and, when there are some, refetches the folders, invitations and quick shares.
 */
public class NotificationListener {

    public static final NotificationListener INSTANCE = new NotificationListener();
    private static final long INTERVAL_MS = 5000;

    private volatile Thread thread;
    /**
     * -1 means no position has been recorded yet. The first poll then asks from 0 and only records
     * the sequence it gets back.
     */
    private long lastSeen = -1;

    private NotificationListener() {
    }

    public synchronized void start() {
        if (thread != null)
            return;
        thread = new NamedThread(this::run, "Team sharing notifications");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop() {
        if (thread != null)
            thread.interrupt();
        // Clearing the field lets a later start() begin a new thread while the old one is still
        // winding down.
        thread = null;
    }

    private void run() {
        while (!Thread.currentThread().isInterrupted()) {
            if (ShareApi.isAuthenticated())
                poll();
            try {
                Thread.sleep(INTERVAL_MS);
            } catch (InterruptedException e) {
                // Thread.sleep clears the interrupt flag when it throws, so the loop test would
                // not see a stop(). Returning here is what ends the thread.
                return;
            }
        }
    }

    /** Asks for changes once; true when there were some (the first call only records the position). */
    public boolean poll() {
        Document changes = ShareApi.getChanges(Math.max(0, lastSeen));
        if (changes == null)
            return false;
        long seq = changes.get("seq", Number.class).longValue();
        // While lastSeen is still -1 nothing counts as a change, so starting up does not refetch.
        // After that, any sequence different from the last one counts, including a lower one.
        boolean changed = lastSeen >= 0 && seq != lastSeen;
        lastSeen = seq;
        if (changed) {
            Logger.debug("Team-sharing change notification");
            SharingService.INSTANCE.setCacheOutdated();
            SharingService.INSTANCE.getSharedFolders();
            InvitationService.INSTANCE.retrieveInvitationsAndNotify();
            InvitationService.INSTANCE.retrieveQuickSharesAndNotify();
        }
        return changed;
    }
}
