package t3.eldanex.gui.scan;

/** How many documents of a collection a schema scan reads. */
public class ScanContext {

	/**
	 * Fixed at construction. No range check is made here.
	 */
	private final int sampleSize;

	public ScanContext(int sampleSize) {
		this.sampleSize = sampleSize;
	}

	public int getSampleSize() {
		return sampleSize;
	}
}
