package t3.utils.export.source;

/**
 * Kinds of {@link ConnectionSource}, as stored in the "type" entry of a source's map.
 */
public enum SourceType
{
	/**
	 * A database (or one collection of it) of a saved MongoDB connection.
	 */
	COLLECTION
}
