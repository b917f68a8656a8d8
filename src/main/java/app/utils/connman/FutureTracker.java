/*
 * Keeps a concurrent set of futures; each future is removed by a listener that runs on the
 * completing thread when it finishes. allDone therefore holds once none are pending, including
 * when nothing was tracked.
 */
package app.utils.connman;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The background tasks of a connection manager that are still running.
 */
class FutureTracker {

    private final Set<ListenableFuture> running = ConcurrentHashMap.newKeySet();

    void track(ListenableFuture future) {
        running.add(future);
        future.addListener(() -> running.remove(future), Runnable::run);
    }

    boolean allDone() {
        return running.stream().allMatch(ListenableFuture::isDone);
    }

    void clear() {
        running.clear();
    }
}
