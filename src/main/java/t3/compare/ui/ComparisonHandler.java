package t3.compare.ui;

import java.time.Instant;
import java.util.List;

import t3.utils.widgets.tabs.ResultTabs;

/**
 * Runs comparisons into the main window's tabs; a comparison view calls close when its window
 * should go.
 */
public abstract class ComparisonHandler
{
	/**
	 * @param connections the open connections the source sides are found among (by id)
	 * @param targetConnections the open connections the target sides are found among (by id)
	 */
	public abstract void runComparison(List connections, List targetConnections, CompareModel.ComparisonResult compareContainer, ResultTabs resultTabs);

	/**
	 * Works like runComparison, but names the run and stamps it with the given time.
	 */
	public abstract void runComparisonAt(List connections, List targetConnections, CompareModel.ComparisonResult compareContainer,
		ResultTabs resultTabs, boolean newComparison, String runName, Instant timestamp);

	/**
	 * Called when a comparison view's window should close.
	 */
	public abstract void close();
}
