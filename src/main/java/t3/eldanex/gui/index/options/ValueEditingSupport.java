/*
 * Cell editing for the value column. After the base class stores the edited value, the whole
 * fields table is applied to the editor's current index model so the edit reaches the index.
 */
package t3.eldanex.gui.index.options;

import org.eclipse.jface.viewers.TableViewer;

import t3.eldanex.gui.index.editing.BaseEditingSupport;

class ValueEditingSupport extends BaseEditingSupport {
	final IndexListPanel panel;
	final IndexEditor editor;
	ValueEditingSupport( IndexListPanel panel, TableViewer tableViewer, IndexEditor editor ) {
		super( tableViewer );
		this.panel = panel;
		this.editor = editor;
	}
	@Override
	protected void setValue( Object element, Object value ) {
		super.setValue( element, value );
		this.panel.applyModel( this.editor.getIndexModel() );
	}
}
