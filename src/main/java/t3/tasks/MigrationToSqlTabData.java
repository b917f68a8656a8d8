package t3.tasks;

import t3.tasks.core.TaskType;

/**
 * Tab data of a MongoDB to SQL migration tab.
 */
public class MigrationToSqlTabData extends TabData
{
	private final TargetSettings targetSettings;

	public MigrationToSqlTabData(String name, Object targetSqlNode)
	{
		super(TaskType.MIGRATION_TO_SQL, name);
		// A null target node means none chosen yet.
		this.targetSettings = new TargetSettings(targetSqlNode);
	}

	public TargetSettings getTargetSettings()
	{
		return targetSettings;
	}

	/**
	 * The SQL connection node the migration writes to (null until chosen).
	 */
	public static class TargetSettings
	{
		private final Object targetSqlNode;

		TargetSettings(Object targetSqlNode)
		{
			this.targetSqlNode = targetSqlNode;
		}

		public Object getTargetSqlNode()
		{
			return targetSqlNode;
		}
	}
}
