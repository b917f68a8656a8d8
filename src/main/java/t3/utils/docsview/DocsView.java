package t3.utils.docsview;

/**
 * The documents view of a tab (tree, JSON or table), as the main menu drives it; the documents
 * views implement it.
 */
public interface DocsView
{
	void attach(DocsViewMode mode);

	void refresh();

	void setViewEnabled(boolean enabled);

	DocsViewMode getViewMode();

	void showJsonView();

	void showTableView();

	void showDocuments();
}
