package t3.progress;

/**
 * Reports the source's range as progress a few times a second until stopped, so listeners show
 * activity before the first item arrives.
 */
class ProgressUpdater implements Runnable
{
    private static final long INTERVAL_MS = 250;

    private final ProgressSource source;
    /**
     * Set from another thread to stop the loop; volatile, so the loop sees it within one interval.
     */
    volatile boolean stopped;

    ProgressUpdater(ProgressSource source)
    {
        this.source = source;
    }

    @Override
    public void run()
    {
        while (!stopped)
        {
            // Skipped while there is no range yet, i.e. max below min.
            if (source.rangeMax >= source.rangeMin)
            {
                source.notifyProgress(source.rangeMin, source.rangeMax);
            }
            try
            {
                Thread.sleep(INTERVAL_MS);
            }
            catch (InterruptedException e)
            {
                // Interruption also ends the updater.
                return;
            }
        }
    }
}
