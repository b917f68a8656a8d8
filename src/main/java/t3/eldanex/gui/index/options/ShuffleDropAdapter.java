/*
 * Lets the user reorder index fields by dragging rows of the fields table onto other rows. drop
 * records the node under the cursor and the drop position, then hands over to ViewerDropAdapter,
 * which calls performDrop with the dragged text. performDrop decodes the row index written by
 * ShuffleDragSource, rebuilds the field list in table order and moves the source before or after
 * the target. It then refreshes the viewer and pushes the new order into the index model.
 */
package t3.eldanex.gui.index.options;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.TableItem;

import t3.utils.ListReorder;
import t3.utils.document.DocumentNode;

/**
 * Listens for drag and drop events on the fields table viewer.
 */
class ShuffleDropAdapter extends ViewerDropAdapter {
	final IndexListPanel panel;
	final IndexEditor editor;
	ShuffleDropAdapter( IndexListPanel panel, Viewer viewer, IndexEditor editor ) {
		super( viewer );
		this.panel = panel;
		this.editor = editor;
	}

	/**
	 * Set by drop just before performDrop reads them.
	 */
	private DocumentNode target = null;
	private int location = -1;

	@Override
	public void drop( DropTargetEvent event ) {
		Object object = this.determineTarget(event);
		if ( object instanceof DocumentNode ) {
			DocumentNode dn = (DocumentNode) object;
			int location = this.determineLocation(event);
			this.location = location;
			this.target = dn;
		}
		// Must come after the fields are set, since super.drop leads to performDrop.
		super.drop(event);
	}
	
	@Override
	public boolean performDrop( Object data ) {

		// Rejects a drop that has no node target, carries non-text data, has no position relative
		// to the target, lacks the shuffle prefix, or has a non-numeric index.
		if ( target == null || !( data instanceof String ) ) return false;
		String dragSourceText = (String) data;
		if ( location == LOCATION_NONE ) return false;
		if ( !dragSourceText.startsWith( ShuffleDragSource.PREFIX_STRING ) ) return false;

		int indexField = -1;
		try {
			indexField = Integer.parseInt( dragSourceText.substring( ShuffleDragSource.PREFIX_STRING.length() ) );
		} catch ( NumberFormatException nfe ) {
			return false;
		}
		List<DocumentNode> fields = new ArrayList<>();
		// The list follows the current row order of the table.
		for ( TableItem fieldTableItem : panel.table.getItems() )
		{
			fields.add( (DocumentNode) fieldTableItem.getData() );
		}
		TableItem sourceItem = panel.table.getItem( indexField );
		Optional<DocumentNode> oSource = fields.stream()
				.filter((e) -> {
					// The dragged node is found by matching the first column's text against node
					// names; if names repeat, the first match wins.
					return sourceItem.getText(0).equals(e.getName());
				})
				.findFirst();
		DocumentNode sourceFragment = null;
		if ( oSource.isPresent() ) {
			sourceFragment = oSource.get();
		}
		Optional<DocumentNode> oTarget = fields.stream()
				.filter((e) -> {
					return target.getName().equals(e.getName());
				})
				.findFirst();
		DocumentNode targetFragment = null;
		if ( oTarget.isPresent() ) {
			targetFragment = oTarget.get();
		}
		if ( sourceFragment == null || targetFragment == null ) return false;
		// Dropping onto a row counts as dropping after it. For example, dragging a from a, b, c
		// onto c asks ListReorder to place a after c.
		if ( location == LOCATION_ON || location == LOCATION_AFTER ) {
			ListReorder.insertAfter( fields, sourceFragment, targetFragment );
		}
		else if ( location == LOCATION_BEFORE ) {
			ListReorder.insertBefore( fields, sourceFragment, targetFragment );
		}
		
		panel.tableViewer.setInput( fields );
		panel.tableViewer.refresh();

		// Writes the reordered fields into the index model held by the editor.
		panel.applyModel( this.editor.getIndexModel() );

		return true;
	}

	@Override
	public boolean validateDrop( Object target, int operation, TransferData transferType ) {
		// Accepts any drop over a row; the finer checks happen in performDrop.
		return target != null;
	}

}
