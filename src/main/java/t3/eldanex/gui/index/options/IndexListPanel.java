/*
 * Builds the Fields tab of the index dialog on top of ShuffleTablePanel. It holds a table of the
 * model's key fields with a Value column, a name box with Add, and a Remove button. Each add,
 * remove or move builds a new list from getRows and sets it as the table input. It then copies
 * that list into the IndexModel with applyModel, which also marks the dialog changed. A read-only
 * dialog gets no value editing and no drag and drop.
 */
package t3.eldanex.gui.index.options;

import java.util.List;

import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import t3.eldanex.gui.index.model.IndexModel;
import t3.utils.document.DocumentNode;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * The key fields of an index in their order: fields are added by name, reordered by drag and drop
 * or the Move menu, their kind edited in the Value column, and removed.
 */
class IndexListPanel extends ShuffleTablePanel {

	/**
	 * The Remove button; it starts disabled and is disabled again after each removal.
	 */
	final Button collationButton;
	private final IndexEditor editor;

	IndexListPanel( Composite parent, IndexEditor editor ) {
		super( parent );
		this.editor = editor;
		TableViewerColumn value = new TableViewerColumn( tableViewer, SWT.LEFT );
		value.getColumn().setText( "Value" );
		value.getColumn().setWidth( 140 );
		value.setLabelProvider( new ValueLabelProvider( this, editor ) );
		// The model's own list is the first input; later changes work on the copies that getRows
		// returns.
		tableViewer.setInput( editor.getIndexModel().getFields() );

		Composite buttons = new Composite( parent, SWT.NONE );
		buttons.setLayout( LayoutBuilder.create().margins(0, 0).numColumns(4).build() );
		buttons.setLayoutData( GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build() );
		new Label( buttons, SWT.NONE ).setText( "Field:" );
		Text fieldText = new Text( buttons, SWT.BORDER );
		fieldText.setLayoutData( GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build() );
		Button add = new Button( buttons, SWT.PUSH );
		add.setText( "Add" );
		collationButton = new Button( buttons, SWT.PUSH );
		collationButton.setText( "Remove" );
		collationButton.setEnabled( false );

		boolean readOnly = editor.isReadOnly();
		fieldText.setEnabled( !readOnly );
		add.setEnabled( !readOnly );
		add.addListener( SWT.Selection, e -> {
			String name = fieldText.getText().trim();
			// A blank name, or one already in the table, is ignored: adding a twice leaves a
			// single row a.
			if ( name.isEmpty() || getRows().stream().anyMatch( f -> f.getName().equals( name ) ) ) return;
			List<DocumentNode> rows = getRows();
			// A new key starts as the int 1, an ascending key; its kind is changed in the Value
			// column.
			rows.add( new DocumentNode( name, t3.utils.document.FieldType.NUMBER_INT, 1 ) );
			tableViewer.setInput( rows );
			fieldText.setText( "" );
			applyModel( editor.getIndexModel() );
		});
		collationButton.addListener( SWT.Selection, e -> {
			List<DocumentNode> rows = getRows();
			// With no row selected, getSelectedField is null and nothing is removed, but the model
			// is still rewritten and marked changed.
			rows.remove( getSelectedField() );
			tableViewer.setInput( rows );
			collationButton.setEnabled( false );
			applyModel( editor.getIndexModel() );
		});
		table.addSelectionListener( new OptionEnableListener( this, editor ) );

		if ( !readOnly ) {
			value.setEditingSupport( new ValueEditingSupport( this, tableViewer, editor ) );
			tableViewer.addDragSupport( DND.DROP_MOVE, new Transfer[] { TextTransfer.getInstance() }, new ShuffleDragSource( this ) );
			tableViewer.addDropSupport( DND.DROP_MOVE, new Transfer[] { TextTransfer.getInstance() }, new ShuffleDropAdapter( this, tableViewer, editor ) );
		}
	}

	@Override
	void installMoveMenu() {
		table.addMenuDetectListener( new OwnerMoveMenuListener( this ) );
	}

	DocumentNode getSelectedField() {
		Object selected = tableViewer.getStructuredSelection().getFirstElement();
		return selected instanceof DocumentNode ? (DocumentNode) selected : null;
	}

	void moveItem( int from, int to ) {
		// The direction comes from the order of the two indexes, and move acts only on neighbours.
		// So moveItem(1, 0) swaps rows 1 and 0, while moveItem(3, 1) does nothing.
		move( from, to, to < from ? MOVE_UP : MOVE_DOWN );
	}

	@Override
	void moved() {
		applyModel( editor.getIndexModel() );
	}

	/** Writes the table's fields, in their order, to the model. */
	void applyModel( IndexModel model ) {
		model.setFields( getRows() );
		editor.markChanged();
	}
}
