package t3.utils;

/** Content with changes that can be saved. */
public interface Savable {

	/**
	 * True while there are changes not yet saved.
	 */
	boolean isDirty();

	/** Saves; false when it failed or was cancelled. */
	boolean save();
}
