package t3.eldanex.gui.index.options;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;

import t3.utils.document.DocumentNode;
import t3.utils.widgets.GridDataBuilder;

/**
 * A table of named rows that can be put in another order (Move up / Move down menu).
 */
class ShuffleTablePanel {

	/**
	 * Each equals to - from for a one-row move, e.g. 2 - 3 = MOVE_UP.
	 */
	static final int MOVE_UP = -1;
	static final int MOVE_DOWN = 1;

	final Table table;
	final TableViewer tableViewer;

	ShuffleTablePanel( Composite parent ) {
		table = new Table( parent, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION );
		table.setHeaderVisible( true );
		table.setLinesVisible( true );
		table.setLayoutData( GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setHint(SWT.DEFAULT, 120).build() );
		tableViewer = new TableViewer( table );
		tableViewer.setContentProvider( ArrayContentProvider.getInstance() );
		TableViewerColumn name = new TableViewerColumn( tableViewer, SWT.LEFT );
		name.getColumn().setText( "Field" );
		name.getColumn().setWidth( 220 );
		name.setLabelProvider( new NameLabelProvider( this ) );
		// Called from the constructor, so an override runs before the subclass's own fields are
		// set.
		installMoveMenu();
	}

	void installMoveMenu() {
		table.addMenuDetectListener( new TableMoveMenuListener( this ) );
	}

	@SuppressWarnings("unchecked")
	List<DocumentNode> getRows() {
		Object input = tableViewer.getInput();
		// A copy, so callers can change it and set it back with setInput; with no input it is an
		// empty list.
		return input == null ? new ArrayList<>() : new ArrayList<>( (List<DocumentNode>) input );
	}

	/** Moves the row at from to to (one step in the direction) and keeps it selected. */
	void move( int from, int to, int direction ) {
		List<DocumentNode> rows = getRows();
		// Indices out of range, or a step that is not exactly one row in the given direction,
		// leave the rows alone, and moved is not called.
		if ( from < 0 || to < 0 || from >= rows.size() || to >= rows.size() || to - from != direction ) return;
		Collections.swap( rows, from, to );
		tableViewer.setInput( rows );
		// Selected by index, as setInput rebuilds the rows.
		table.setSelection( to );
		moved();
	}

	/** Runs after a move; subclasses write the new order to their model. */
	void moved() {
	}
}
