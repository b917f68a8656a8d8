/*
 * Label provider that turns a field node's value into a value type description, resolved against
 * the editor's version.
 */
package t3.eldanex.gui.index.options;

import org.eclipse.jface.viewers.ColumnLabelProvider;

import t3.eldanex.gui.index.support.ValueType;
import t3.utils.document.DocumentNode;

/**
 * Provides the value type labels for the index fields.
 */
class ValueLabelProvider extends ColumnLabelProvider {
	final IndexListPanel panel;
	final IndexEditor editor;
	ValueLabelProvider( IndexListPanel panel, IndexEditor editor ) {
		this.panel = panel;
		this.editor = editor;
	}
	@Override
	public String getText(Object element) {
		if ( element instanceof DocumentNode ) {
			DocumentNode node = (DocumentNode) element;
			// Empty text is shown when the value maps to no ValueType or the element is not a
			// node.
			ValueType valueType = ValueType.fromValue(node.getValue(), editor.getVersion());
			if ( valueType == null ) return "";
			return valueType.getDescription();
		}
		return "";
	}
}
