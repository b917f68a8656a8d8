package t3.tasks;

import t3.tasks.core.TaskType;

/**
 * Tab data of an SQL to MongoDB migration tab.
 */
public class MigrationFromSqlTabData extends TabData
{
	private final SourceSettings sourceSettings;

	public MigrationFromSqlTabData(String name, Object sourceNode)
	{
		super(TaskType.MIGRATION_FROM_SQL, name);
		// A null source node means none chosen yet.
		this.sourceSettings = new SourceSettings(sourceNode);
	}

	public SourceSettings getSourceSettings()
	{
		return sourceSettings;
	}

	/**
	 * The SQL connection node the migration reads from (null until chosen).
	 */
	public static class SourceSettings
	{
		private final Object sourceNode;

		SourceSettings(Object sourceNode)
		{
			this.sourceNode = sourceNode;
		}

		public Object getSourceNode()
		{
			return sourceNode;
		}
	}
}
