/*
 * Callbacks a TableSelectionPanel invokes when the user asks to choose or clear a table.
 */
package t3.utils.export.source;

public interface TableSelectionHandler {
	void selectTable();
	void unsetTable();
}
