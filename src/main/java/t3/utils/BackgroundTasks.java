package t3.utils;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

/**
 * Runs work off the UI thread, each task on a daemon thread of its own name.
 */
public final class BackgroundTasks {

    private BackgroundTasks() {
    }

    public static <T> ListenableFuture<T> runTask(Callable<T> task, String threadName) {
        // A new single-thread executor for each task, so each task's thread has its own name.
        // Daemon, so a running task does not keep the JVM alive at exit.
        ListeningExecutorService executor = MoreExecutors.listeningDecorator(Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, threadName);
            thread.setDaemon(true);
            return thread;
        }));
        ListenableFuture<T> future = executor.submit(task);
        // Lets the submitted task finish and then ends the thread; nothing more can be submitted.
        executor.shutdown();
        return future;
    }

    /** Calls one of the two when the future completes, on the thread that completed it. */
    public static <T> void addCallback(ListenableFuture<T> future, Consumer<T> onSuccess, Consumer<Throwable> onFailure) {
        Futures.addCallback(future, new FutureCallback<T>() {
            @Override
            public void onSuccess(T result) {
                onSuccess.accept(result);
            }

            @Override
            public void onFailure(Throwable error) {
                onFailure.accept(error);
            }
        }, MoreExecutors.directExecutor());
    }
}
