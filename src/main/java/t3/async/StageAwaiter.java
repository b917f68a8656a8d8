/*
 * Blocks the current thread until a completion stage finishes, then returns its value through
 * join, which throws if the stage failed.
 */
package t3.async;

import java.util.concurrent.CompletionStage;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class StageAwaiter {
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();

    public Object await(CompletionStage stage) {
        lock.lock();
        try {
            // The callback takes the same lock before signalling, and the caller holds it until
            // condition.await releases it, so the signal cannot be sent before the caller is
            // waiting.
            stage.whenCompleteAsync((o, throwable) -> {
                lock.lock();
                try {
                    condition.signal();
                }
                finally {
                    lock.unlock();
                }
            });
            condition.await();
            return stage.toCompletableFuture().join();
        } catch (InterruptedException e) {
            // Interruption while waiting is rethrown unchecked.
            throw new RuntimeException(e);
        } finally {
            lock.unlock();
        }
    }
}
