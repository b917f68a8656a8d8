/*
 * Runs a callable on a new named thread and lets that callable block on completion stages.
 * runAsync installs a per-thread StageAwaiter before calling the task, and await fetches that
 * awaiter to do the waiting. The returned future completes with the task's value, or exceptionally
 * with whatever the task threw.
 */
package t3.async;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;

import t3.utils.NamedThread;

public class AsyncRunner {

    private static final ThreadLocal currentAwaiter = new ThreadLocal();

    public static CompletableFuture runAsync(Callable task) {
        CompletableFuture future = new CompletableFuture();
        NamedThread thread = new NamedThread(() -> {
            try {
                currentAwaiter.set(new StageAwaiter());
                future.complete(task.call());
                currentAwaiter.remove();
            } catch (Exception e) {
                future.completeExceptionally(e);
            }
        }, "Async Capture Document Change executor");
        thread.start();
        return future;
    }

    // Blocks the calling async worker thread until the stage has completed.
    public static Object await(CompletionStage stage) {
        // Only threads started by runAsync have an awaiter set, so a call from any other thread
        // reaches the exception below.
        StageAwaiter awaiter = (StageAwaiter) currentAwaiter.get();
        if (awaiter == null) {
            throw new RuntimeException("await must be called within an async block");
        }
        return awaiter.await(stage);
    }

}
