/*
 * Coalesces repeated schedule calls into one asyncExec of execute on an SWT display; the pending
 * flag blocks new posts until the queued run starts.
 */
package t3.utils.widgets;

import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.swt.widgets.Display;

public abstract class DebouncedTask {

    private final AtomicBoolean pending = new AtomicBoolean();

    protected abstract void execute();

    public final void schedule() {
        if (!pending.compareAndSet(false, true)) {
            return;
        }
        Display display = Display.getCurrent();
        if (display == null) {
            display = Display.getDefault();
        }

        if (display == null || display.isDisposed()) {
            pending.set(false);
            return;
        }

        display.asyncExec(() -> {
            // Cleared before execute so that a schedule call made during execute queues another
            // run.
            pending.set(false);
            this.execute();
        });
    }
    
}
