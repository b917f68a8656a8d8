/*
 * Lets a caller pause, cancel, await and read the result of a schema scan, and receive the schema
 * it finds.
 */
package t3.utils.schema;

import t3.utils.document.RootDocument;

public interface ScanCallback {
    void setPaused(boolean paused);
    void setCancelled(boolean cancelled);
    boolean awaitResult() throws InterruptedException;
    void onSchema(RootDocument schema);
    Object getResult();
    boolean isDone();
}
