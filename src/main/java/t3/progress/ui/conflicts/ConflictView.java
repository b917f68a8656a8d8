package t3.progress.ui.conflicts;

import java.util.List;

import app.compare.ComparisonConfig;
import app.utils.connman.Connection;
import t3.utils.widgets.tabs.ContentTab;

/**
 * A view of restore conflicts: one row per conflicting document, with the recorded and the live
 * document side by side.
 */
public interface ConflictView
{
  void dispose();

  /**
   * Paired with setConnection: the rows show documents of that connection.
   */
  void setContentTab( ContentTab contentTab );

  void setConnection( Connection connection );

  /** The columns (field names) of the rows. */
  void setKeys( List<String> keys );

  void setSourceLabel( String label, String collectionName );

  void setComparisonConfig( ComparisonConfig config );

  /** Per row, the names of the fields that differ. */
  void setDifferences( List<? extends java.util.Collection<String>> differences );

  /** The rows: {@link t3.restore.ConflictResult.Conflict}s. */
  void setConflicts( List<?> conflicts );

  /**
   * The same index as in the conflicts list and the differences list.
   */
  void selectRow( int index );
}
