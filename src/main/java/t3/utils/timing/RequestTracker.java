package t3.utils.timing;

import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.pmw.tinylog.Logger;

/**
 * Tracks requests and the latest invocation of a particular operation as well as recording the
 * elapsed time of requests.
 *
 * Call the begin() method and then invoke a subsequent operation to run the service. On success,
 * invoke the succeed method or the fail method on failure.
 *
 * Only the most recently begun request is the current one; completing an older request reports it
 * as superseded.
 */
public class RequestTracker {

    /**
     * Insertion order matters: the last key is taken as the most recently begun request.
     */
    private final Map pendingFutures =
            Collections.synchronizedMap(new LinkedHashMap());

    private final Map startTimes = new ConcurrentHashMap();

    private final LatencyWindow latency = new LatencyWindow();

    /**
     * Gets the next operation ID, superseding all previous operations in this tracker and
     * returns the new operation ID.
     * @return the ID of the began operation.
     */
    public long begin() {
        // IDs come from one shared counter, so they are unique and increasing across all trackers.
        long opid = RequestIdSequence.INSTANCE.next();

        final SettableFuture future = SettableFuture.create();

        // Registering the ID makes it the latest one, which supersedes every earlier pending
        // request.
        pendingFutures.put(opid, future);
        startTimes.put(opid, Instant.now());

        Logger.debug("initiating request");

        return opid;
    }

    /**
     * Mark the ongoing operation as succeeded.
     * @param opid the ID of the operation that succeeded
     */
    public boolean succeed(long opid, Object result) {
        return complete(opid, result, null);
    }

    /**
     * Mark the ongoing operation as failed.
     * @param opid the ID of the operation that failed
     */
    public boolean fail(long opid, Throwable error) {
        return complete(opid, null, error);
    }

    /**
     * The most-recent check runs before pruning, so the answer reflects the tracker as it was when
     * completion started.
     */
    private boolean complete(long opid, Object result, Throwable error) {
        Logger.debug("request is completed");
        SettableFuture future = (SettableFuture) pendingFutures.get(opid);
        if (future == null) {
            Logger.debug("request is not tracked");
            return false;
        }
        boolean latestCompleted = isMostRecent(opid);
        if (latestCompleted) {
            Logger.debug("request is the most recent");
        } else {
            Logger.debug("request has been superseded");
        }
        // Timing is recorded whether or not the request was superseded.
        recordLatency(opid);
        if (error != null) {
            future.setException(error);
        } else {
            future.set(result);
        }
        pruneCompleted();
        return latestCompleted;
    }

    /**
     * Walks the IDs from newest to oldest and skips everything up to and including the first
     * completed one. It then removes only the completed entries older than that. Unfinished
     * entries are always kept.
     */
    private void pruneCompleted() {
        synchronized (pendingFutures) {
            List keys = new ArrayList(pendingFutures.keySet());
            Collections.reverse(keys);
            Iterator it = keys.iterator();
            while (it.hasNext()) {
                Long key = (Long) it.next();
                SettableFuture future = (SettableFuture) pendingFutures.get(key);
                if (future.isDone()) {
                    break;
                }
            }
            while (it.hasNext()) {
                Long key = (Long) it.next();
                SettableFuture future = (SettableFuture) pendingFutures.get(key);
                if (future.isDone()) {
                    pendingFutures.remove(key);
                }
            }
        }
    }

    /**
     * Gets the most recent running operation, so its status can be queried.
     * @return the ListenableFuture in the tracker, that is used to transport the status of the
     * most recent operation, or {@code null} if there are no operations in the
     * tracker.
     */
    public ListenableFuture getLatestFuture() {
        synchronized (pendingFutures) {
            if (pendingFutures.isEmpty()) {
                return null;
            }
            return (ListenableFuture) pendingFutures.get(getLatestId());
        }
    }

    /**
     * Returns null when nothing is tracked. Otherwise it returns the last inserted key.
     */
    private Long getLatestId() {
        synchronized (pendingFutures) {
            if (pendingFutures.isEmpty()) {
                return null;
            }
            return (Long) new LinkedList(pendingFutures.keySet()).getLast();
        }
    }

    private boolean isMostRecent(Long id) {
        assert pendingFutures.isEmpty() == false;
        Long latestId = getLatestId();
        return latestId != null && latestId.equals(id);
    }

    /**
     * The start time is removed in every case, so a second completion of the same ID adds no
     * sample.
     */
    private void recordLatency(long opid) {
        Instant startTime = (Instant) startTimes.get(opid);
        if (startTime != null) {
            Duration elapsed = Duration.between(startTime, Instant.now());
            // The millisecond count is narrowed to int.
            latency.addSample((int) elapsed.toMillis());
        }
        startTimes.remove(opid);
    }

    /**
     * Returns -1 until at least one request has completed.
     */
    public int getAverageLatency() {
        return latency.average();
    }

}
