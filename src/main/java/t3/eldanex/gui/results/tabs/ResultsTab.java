package t3.eldanex.gui.results.tabs;

/**
 * A tab showing the results of a query; the result views implement it.
 */
public interface ResultsTab
{
	/**
	 * Closes this results tab; each result view decides how.
	 */
	void closeTab();
}
