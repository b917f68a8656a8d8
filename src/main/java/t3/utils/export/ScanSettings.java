package t3.utils.export;

/**
 * How the fields of a source are found: by reading every document or a sample of them.
 */
public class ScanSettings {
    public boolean fullScan;
    /**
     * Read only when fullScan is false.
     */
    public int sampleSize = 1000;

    public ScanSettings copy() {
        ScanSettings copy = new ScanSettings();
        copy.fullScan = fullScan;
        copy.sampleSize = sampleSize;
        return copy;
    }

    /**
     * The number of documents to read, 0 for all.
     */
    public int getLimit() {
        // ExportSources.read takes 0 as "every document".
        return fullScan ? 0 : sampleSize;
    }
}
