package t3.tasks;

import app.utils.connman.Connection;
import t3.eldanex.gui.reschema.MergeSpec;
import t3.tasks.core.TaskType;

/**
 * Tab data of a reschema tab: the source collection on its connection, the source filter, the
 * merge and the collection the merged documents are written to.
 */
public class ReschemaTabData extends CollectionTabData
{
	private String targetCollection;
	/**
	 * Setters accept null, so the getter maps null back to "".
	 */
	private String sourceFilter = "";
	/**
	 * Not final so copy can give the copy a merge of its own.
	 */
	private MergeSpec mergeSpec = new MergeSpec();

	public ReschemaTabData(String name)
	{
		super(TaskType.RESCHEMA, name);
	}

	/**
	 * A reschema of the given collection (written back into itself unless the target is changed).
	 */
	public ReschemaTabData(String name, Connection connection, String database, String collection)
	{
		super(TaskType.RESCHEMA, name, connection, database, collection);
		// The target defaults to the source collection; the empty-tab constructor leaves it null.
		this.targetCollection = collection;
	}

	public String getTargetCollection()
	{
		return targetCollection;
	}

	public void setTargetCollection(String targetCollection)
	{
		this.targetCollection = targetCollection;
	}

	public String getSourceFilter()
	{
		return sourceFilter == null ? "" : sourceFilter;
	}

	public void setSourceFilter(String sourceFilter)
	{
		this.sourceFilter = sourceFilter;
	}

	public MergeSpec getMergeSpec()
	{
		return mergeSpec;
	}

	/**
	 * The copy has a merge of its own, so the tab's edits do not change the caller's merge.
	 */
	@Override
	public TabData copy()
	{
		// Only the merge is copied; the other fields, the connection included, stay shared.
		ReschemaTabData copy = (ReschemaTabData) super.copy();
		copy.mergeSpec = mergeSpec.copy();
		return copy;
	}
}
