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
		return getSourceName();
	}

	default StyledString describeStyled()
	{
		return new StyledString(describe());
	}

	default String getSourceName()
	{
		return "";
	}

	default String getDatabaseName()
	{
		return null;
	}

	default String getCollectionName()
	{
		return null;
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
