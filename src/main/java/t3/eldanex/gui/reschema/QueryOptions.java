package t3.eldanex.gui.reschema;

/** How the merge reads: from which members and how many documents a batch. */
public class QueryOptions {

    private ReadMode readMode = ReadMode.PRIMARY;
    /**
     * Defaults are reading from the primary and 100 documents per batch. The setters do not check
     * their values.
     */
    private int batchSize = 100;

    public ReadMode getReadMode() {
        return readMode;
    }

    public void setReadMode(ReadMode readMode) {
        this.readMode = readMode;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }
}
