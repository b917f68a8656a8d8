/*
 * Each constant holds three fixed strings, given in the order id, label, tooltip and returned
 * unchanged by the getters. The constants follow declaration order, which values() and ordinal()
 * also use.
 */
package t3.utils;

/**
 * Items of the main toolbar: the id sent with click analytics, the label and the tooltip.
 */
public enum ToolbarIcon
{
	CONNECT("connect", "Connect", "Open the connection manager; the arrow lists recent connections"),
	COLLECTION("collection", "Collection", "Open a collection tab"),
	SQLTOMONGO("sqlToMongo", "SQL → MongoDB", "Migrate SQL tables to MongoDB collections"),
	MONGOTOSQL("mongoToSql", "MongoDB → SQL", "Migrate MongoDB collections to SQL tables"),
	RESCHEMA("reschema", "Reschema", "Restructure collections"),
	VALUE_SEARCH("valueSearch", "Value Search", "Search for a value across databases and collections"),
	FEEDBACK("feedback", "Feedback", "Send us feedback"),
	RESUME_TRIAL("resumeTrial", "Resume Trial", "Resume your paused trial"),
	WANT_MORE("wantMore", "Want More?", "See what the other editions offer");

	private final String id;
	private final String name;
	private final String toolTipText;

	/**
	 * All three arguments are plain strings, so the compiler cannot catch a swap. Swapping name
	 * and toolTipText, for example, would show the tooltip text on the button.
	 */
	ToolbarIcon(String id, String name, String toolTipText)
	{
		this.id = id;
		this.name = name;
		this.toolTipText = toolTipText;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public String getToolTipText()
	{
		return toolTipText;
	}
}
