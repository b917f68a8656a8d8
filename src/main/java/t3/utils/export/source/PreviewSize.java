package t3.utils.export.source;

/**
 * The sizes offered by the preview size combo, in combo order.
 */
public enum PreviewSize {
	/**
	 * Constant order is combo order, so reordering changes getIndex and the default's position.
	 */
	SIZE_10(10), SIZE_25(25), SIZE_50(50), SIZE_100(100);
	
	private final int size;
	
	PreviewSize(int size) {
		this.size = size;
	}
	
	public String getSizeAsString() {
		return String.valueOf(size);
	}
	
	/**
	 * The position in the combo.
	 */
	public int getIndex() {
		return ordinal();
	}
	
	public static PreviewSize getDefaultSize() {
		return SIZE_10;
	}
	
	public static int getDefaultSizeAsInt() {
		return getDefaultSize().size;
	}
}
