package t3.utils.export.source;

import java.util.Map;
import java.util.UUID;

import org.eclipse.jface.viewers.StyledString;

/**
 * The source a task unit reads from: a saved connection and, optionally, a database and a
 * collection of it. {@link #toMap()} writes a "type" entry naming its {@link SourceType}.
 */
public interface ConnectionSource
{
	/**
	 * The id of the saved connection.
	 */
	UUID getId();

	String getSourceName();

	String databaseName();

	String collectionName();

	String getDatabaseColor();

	String getCollectionColor();

	StyledString getStyledText();

	boolean isValid();

	Map<String, Object> toMap();

	/**
	 * The getConnectionId, getDatabaseName and getCollectionName defaults are aliases of getId,
	 * databaseName and collectionName.
	 */
	default UUID getConnectionId()
	{
		return getId();
	}

	default String getDatabaseName()
	{
		return databaseName();
	}

	default String getCollectionName()
	{
		return collectionName();
	}

	/**
	 * True when the documents come from a result view (they are then read in _id order).
	 */
	default boolean isFromResultView()
	{
		return false;
	}

	/**
	 * Both scan kinds are allowed unless a source overrides these.
	 */
	default boolean supportsFullScan()
	{
		return true;
	}

	default boolean supportsSampleScan()
	{
		return true;
	}
}
