package t3.utils.export;

/**
 * What the options panels are told about the data of their source.
 */
public class SourceInfo {
    /**
     * True when only a sample of the source's documents was read.
     */
    public boolean sampleOnly;

    public SourceInfo(boolean sampleOnly) {
        this.sampleOnly = sampleOnly;
    }
}
