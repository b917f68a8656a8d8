package t3.collectionhistory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * One page of an action's recorded documents in a table, each with what a one-by-one restore does
 * with it.
 */
class ResultsPager
{
  private final Table table;
  private List<Object> ids = new ArrayList<>();
  private Set<Object> taken = Set.of();
  private Set<Object> conflicts = Set.of();
  /**
   * Holds only overwrite and insert-as-new choices; a missing id means skip. Cleared whenever
   * documents are set.
   */
  final Map<Object, IdInsertionMode> choices = new HashMap<>();
  /**
   * Start of the shown page; table row i is ids.get(start + i).
   */
  private int start;

  ResultsPager( Table table )
  {
    this.table = table;
  }

  /** @param taken ids in use in the collection now; @param conflicts ids found as conflicts */
  void setDocuments( List<Object> ids, Set<Object> taken, Set<Object> conflicts )
  {
    this.ids = ids;
    this.taken = taken;
    this.conflicts = conflicts;
    // Old choices are keyed by the previous list's ids, so they are dropped.
    choices.clear();
  }

  void setRange( int start, int end )
  {
    this.start = start;
    table.removeAll();
    for ( int i = start; i < Math.min( end, ids.size() ); i++ ) {
      Object id = ids.get( i );
      TableItem item = new TableItem( table, SWT.NONE );
      // Conflict is shown over "_id taken" when an id is in both sets.
      item.setText( new String[] { String.valueOf( id ), conflicts.contains( id ) ? "Conflict" : taken.contains( id ) ? "_id taken" : "", label( choice( id ) ) } );
    }
  }

  List<Object> getIds()
  {
    return ids;
  }

  int getTotalCount()
  {
    return ids.size();
  }

  /** Sets what happens to the documents selected in the table. */
  void choose( IdInsertionMode mode )
  {
    for ( int row : table.getSelectionIndices() ) {
      // E.g. row 3 on the page starting at 50 is ids index 53.
      Object id = ids.get( start + row );
      // Skip removes the entry instead of storing it, keeping choices free of skip values.
      if ( mode == IdInsertionMode.SKIP_CONFLICTED_DOCUMENTS ) choices.remove( id );
      else choices.put( id, mode );
      table.getItem( row ).setText( 2, label( mode ) );
    }
  }

  private IdInsertionMode choice( Object id )
  {
    return choices.getOrDefault( id, IdInsertionMode.SKIP_CONFLICTED_DOCUMENTS );
  }

  static String label( IdInsertionMode mode )
  {
    return mode == IdInsertionMode.OVERWRITE_EXISTING_DOCUMENTS ? "Overwrite" : mode == IdInsertionMode.ALWAYS_INSERT_AS_NEW_DOCUMENTS ? "Insert as new" : "Insert if _id is free";
  }
}
