/*
 * Column label provider that shows a document node's field name, and an empty string for any other
 * element.
 */
package t3.eldanex.gui.index.options;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.utils.document.DocumentNode;

class NameLabelProvider extends ColumnLabelProvider {
	final ShuffleTablePanel panel;
	NameLabelProvider( ShuffleTablePanel panel ) {
		this.panel = panel;
	}
	@Override
	public String getText(Object element) {
		if ( !( element instanceof DocumentNode ) ) return "";
		DocumentNode fn = (DocumentNode) element;
		return fn.getName();
	}
}
