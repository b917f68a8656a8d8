/*
 * Receives a start signal, per-item comparison results with a finished flag, text messages and
 * progress counts.
 */
package t3.progress;

import app.compare.ComparisonResult;

/**
 * Receives the events of a ProgressSource.
 */
public interface ProgressListener
{
    void notifyStarted();

    void notifyItemChanged(ComparisonResult item, boolean finished);

    void notifyMessage(String message);

    void notifyProgress(long current, long max);
}
