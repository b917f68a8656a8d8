package t3.utils.docsview;

/**
 * How a documents view shows its documents.
 */
public enum DocsViewMode
{
	TREE,
	JSON,
	TABLE;

	/**
	 * TABLE has no test of its own; callers compare with the constant.
	 */
	public boolean isTreeView()
	{
		return this == TREE;
	}

	public boolean isJsonView()
	{
		return this == JSON;
	}
}
