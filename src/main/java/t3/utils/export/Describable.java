package t3.utils.export;

import org.eclipse.jface.viewers.StyledString;

/**
 * Something a task reads from or writes to, described for the user. Every method has a default,
 * so each kind describes only what it has.
 */
public interface Describable
{
	default String describe()
	{
		// describe, describeStyled and getTitle all fall back to getSourceName, so overriding it
		// alone sets a plain label.
		return getSourceName();
	}

	default StyledString describeStyled()
	{
		return new StyledString(describe());
	}

	default String getSourceName()
	{
		// Empty rather than null, so describe() yields a string unless overridden.
		return "";
	}

	default String getDatabaseName()
	{
		return null;
	}

	/**
	 * The collection, or for a source of several the names of them all (see getCollectionNames).
	 */
	default String getCollectionName()
	{
		// A source of several collections overrides only getCollectionNames, and this follows it.
		return getCollectionNames();
	}

	/** The names of a source's collections ("a, b"), or null. */
	default String getCollectionNames()
	{
		return null;
	}

	default String getTitle()
	{
		return describe();
	}

	default String getServerName()
	{
		return null;
	}

	/** What a host shows while nothing is chosen, or null. */
	default String getPlaceholder()
	{
		return null;
	}

	default boolean isReadOnly()
	{
		return false;
	}

	default String getDatabaseColor()
	{
		return null;
	}

	default String getCollectionColor()
	{
		return null;
	}
}
