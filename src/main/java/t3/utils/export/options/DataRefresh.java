package t3.utils.export.options;

/**
 * Tells an options panel that the data of its unit changed, and whether its source did.
 */
public class DataRefresh {
    private final boolean sourceChanged;

    public DataRefresh(boolean sourceChanged) {
        this.sourceChanged = sourceChanged;
    }

    public boolean isSourceChanged() {
        return sourceChanged;
    }
}
