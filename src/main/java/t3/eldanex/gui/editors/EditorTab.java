package t3.eldanex.gui.editors;

/**
 * A tab holding an editor (query, aggregation, SQL, shell); the editors implement it.
 */
public interface EditorTab
{
	/**
	 * Closes the tab that holds this editor.
	 */
	void closeTab();
}
