/*
 * Base for progress reporters that keeps a plain list of ProgressListener and forwards started,
 * item, message and progress events to each in list order. notifyStarted also starts a fresh
 * ProgressUpdater on its own thread, after flagging any earlier one as stopped; notifyItemChanged
 * flags the current updater as stopped before notifying. setRange stores bounds in volatile fields
 * that other threads can read.
 */
package t3.progress;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.compare.ComparisonResult;
import t3.utils.NamedThread;

public abstract class ProgressSource implements ListenerRegistry {

    /**
     * getListeners returns this same list, not a copy, so changes made through it change who is
     * notified.
     */
    List listeners = new ArrayList();

    @Override
    public List getListeners() {
        return listeners;
    }

    @Override
    public void addListener(ProgressListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ProgressListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void clearListeners() {
        listeners.clear();
    }

    private ProgressUpdater updater = null;

    protected void notifyStarted() {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            var listener = (ProgressListener) iterator.next();
            listener.notifyStarted();
        }
        // The previous updater is only flagged as stopped, not waited for, before a new one
        // replaces it.
        if(updater != null) {
            updater.stopped = true;
        }
        updater = new ProgressUpdater(this);
        NamedThread thread = new NamedThread(updater, "progressUpdater");
        thread.start();
    }

    /**
     * Volatile, so values written by setRange on one thread are visible to other threads.
     */
    volatile long rangeMin = 0L;
    volatile long rangeMax = -1L;

    protected void setRange(long min, long max) {
        this.rangeMin = min;
        this.rangeMax = max;
    }

    protected void notifyItemChanged(ComparisonResult item, boolean finished) {
        // An item change flags the updater as stopped before listeners hear of it, but keeps the
        // reference; the next notifyStarted flags it again and replaces it.
        if(updater != null) {
            updater.stopped = true;
        }

        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            var listener = (ProgressListener) iterator.next();
            listener.notifyItemChanged(item, finished);
        }
    }

    protected void notifyMessage(String message) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            var listener = (ProgressListener) iterator.next();
            listener.notifyMessage(message);
        }
    }

    protected void notifyProgress(long current, long max) {
        Iterator iterator = listeners.iterator();
        while (iterator.hasNext()) {
            var listener = (ProgressListener) iterator.next();
            listener.notifyProgress(current, max);
        }
    }
}
