package t3.progress;

import java.util.List;

/**
 * Holds the progress listeners of a source.
 */
public interface ListenerRegistry
{
    /**
     * A raw list of the listeners added through addListener.
     */
    List getListeners();

    void addListener(ProgressListener listener);

    void removeListener(ProgressListener listener);

    void clearListeners();
}
