/*
 * Keeps one list of background operations for the session, newest first, and tells listeners after
 * every change. A caller gets an Operation from start, runs its work, then passes it to finish
 * with the error or null. Both lists are copy-on-write, so threads can start, finish and read
 * operations without locking. getOperations returns a snapshot, while finished() is a live view
 * whose clear removes the finished entries.
 */
package t3.utils.operations;

import java.time.Instant;
import java.util.AbstractCollection;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The operations run in the background in this session (the window's task executor reports
 * them): pending ones and finished ones until the list is cleared.
 */
public class OperationsModel {

    public static final OperationsModel INSTANCE = new OperationsModel();

    private final List<Operation> operations = new CopyOnWriteArrayList<>();
    private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

    /** One background operation. */
    public static final class Operation {
        private final String name;
        /**
         * Stamped when the object is built, that is, when start is called.
         */
        private final Instant started = Instant.now();
        private volatile Instant finished;
        private volatile Exception error;

        Operation(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public Instant getStarted() {
            return started;
        }

        public boolean isPending() {
            return finished == null;
        }

        public String getStatus() {
            return finished == null ? "Running" : error == null ? "Done" : "Failed: " + error.getMessage();
        }
    }

    public Operation start(String name) {
        Operation operation = new Operation(name);
        // Inserting at index 0 keeps the newest operation first, so views show the latest one at
        // the top.
        operations.add(0, operation);
        fire();
        return operation;
    }

    public void finish(Operation operation, Exception error) {
        // error is written before finished. Both are volatile, so a thread that sees finished set
        // in getStatus also sees the error. With the order swapped, a failed operation could
        // briefly show as "Done".
        operation.error = error;
        operation.finished = Instant.now();
        fire();
    }

    public List<Operation> getOperations() {
        // A snapshot: operations started or cleared later do not change the returned list.
        return List.copyOf(operations);
    }

    public boolean hasPending() {
        return operations.stream().anyMatch(Operation::isPending);
    }

    /** The finished operations; clearing it removes them from the list. */
    public Collection<Operation> finished() {
        // Each iterator and size call filters the current list again, so two calls can disagree
        // while operations finish. Of the removing methods, only clear is given here, and it
        // leaves pending operations in place.
        return new AbstractCollection<>() {
            @Override
            public Iterator<Operation> iterator() {
                return operations.stream().filter(o -> !o.isPending()).iterator();
            }

            @Override
            public int size() {
                return (int) operations.stream().filter(o -> !o.isPending()).count();
            }

            @Override
            public void clear() {
                operations.removeIf(o -> !o.isPending());
                fire();
            }
        };
    }

    public void addListener(Runnable listener) {
        listeners.add(listener);
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    private void fire() {
        // Listeners run at once on the thread that called start, finish or clear, so a listener
        // that touches widgets must move the work to the UI thread itself.
        listeners.forEach(Runnable::run);
    }
}
