package app.eldanex.gui;

/**
 * What a {@link SourceSelector} is for.
 */
public enum HostMode
{
	/**
	 * Choosing the source collections of a task.
	 */
	SELECT_SOURCE
}
