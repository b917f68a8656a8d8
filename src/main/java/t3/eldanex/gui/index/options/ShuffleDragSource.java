/*
 * Drag source that encodes the dragged table row as text. The prefix lets the drop adapter tell
 * its own drags apart from other text.
 */
package t3.eldanex.gui.index.options;

import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;

/**
 * A drag source for moving index fields.
 */
class ShuffleDragSource extends DragSourceAdapter {
	static final String PREFIX_STRING = "$Example_shuffle$";
	final IndexListPanel panel;
	ShuffleDragSource(IndexListPanel panel) {
		this.panel = panel;
	}
	public void dragSetData (DragSourceEvent event) {
		String locator = String.valueOf( this.panel.table.getSelectionIndex() );
		if ( TextTransfer.getInstance().isSupportedType(event.dataType) ) {
			// The payload is the prefix followed by the row index, for example the prefix plus "2"
			// for the third row. Other transfer types get no data.
			event.data = ShuffleDragSource.PREFIX_STRING + locator;
		}
	}
}
