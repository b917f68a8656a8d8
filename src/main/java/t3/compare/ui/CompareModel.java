package t3.compare.ui;

import java.util.ArrayList;
import java.util.List;

import app.compare.ComparisonConfig;

/**
 * What the user asked to compare.
 */
public class CompareModel
{
	/**
	 * One request to compare: the comparisons to run, each shown in its own tab.
	 */
	public static class ComparisonResult
	{
		private final List<ComparisonConfig> comparisons = new ArrayList<>();

		public ComparisonResult(List<ComparisonConfig> comparisons)
		{
			// The comparisons are copied into a list of this object's own, and getComparisons
			// hands out that same list, which callers can change.
			this.comparisons.addAll(comparisons);
		}

		public List<ComparisonConfig> getComparisons()
		{
			return comparisons;
		}

		@Override
		public String toString()
		{
			return comparisons.size() + " comparison(s)";
		}
	}
}
