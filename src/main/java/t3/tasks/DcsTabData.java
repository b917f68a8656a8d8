package t3.tasks;

import t3.compare.dcs.ComparisonResult;
import t3.tasks.core.TaskType;

/**
 * Tab data of a data compare and sync tab.
 */
public class DcsTabData extends TabData
{
	private final DcsSettings dcsSettings;

	public DcsTabData(String name, ComparisonResult comparison)
	{
		super(TaskType.DCS, name);
		// Stored by reference; shallow copies of the tab data share the comparison.
		this.dcsSettings = new DcsSettings(comparison);
	}

	public DcsSettings getDcsSettings()
	{
		return dcsSettings;
	}

	/**
	 * The stored comparison the tab shows.
	 */
	public static class DcsSettings
	{
		private final ComparisonResult comparison;

		DcsSettings(ComparisonResult comparison)
		{
			this.comparison = comparison;
		}

		public ComparisonResult getComparison()
		{
			return comparison;
		}
	}
}
