/*
 * Supplies increasing request IDs from one counter shared across the whole JVM.
 */
package t3.utils.timing;

import java.util.concurrent.atomic.AtomicLong;

enum RequestIdSequence {

    INSTANCE;

    /**
     * Starts at zero and is incremented before it is read, so the first ID is 1.
     */
    private final AtomicLong counter = new AtomicLong();

    public long next() {
        return counter.incrementAndGet();
    }
}
