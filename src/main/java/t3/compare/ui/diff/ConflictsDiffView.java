/*
 * Shows pairs of documents, left and right, as a table of rows over two read-only JSON panes, one
 * pane per side. Documents arrive by index from setConflicts (recorded and live) or from
 * setLeftFields and setRightFields. Each of these rebuilds the table through fillRows. Fillrows
 * also records in shown which pair each row stands for, and selecting a row (by click or
 * setSelectedIndex) goes through that mapping to showPair, which prints both documents.
 */
package t3.compare.ui.diff;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.compare.ComparisonConfig;
import app.utils.connman.Connection;
import app.utils.uuid.BsonConverter;
import t3.collectionhistory.scan.ScanConfig;
import t3.collectionhistory.storage.access.FetchException;
import t3.progress.ui.conflicts.ConflictView;
import t3.restore.ConflictResult;
import t3.utils.document.RootDocument;
import t3.utils.docsview.DocumentViewMode;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.tabs.ContentTab;

/**
 * Pairs of documents side by side (left: recorded, right: as they are now): a row per pair with
 * the fields that differ, and the selected pair's two documents below. Refresh re-runs the scan.
 */
public class ConflictsDiffView extends Composite implements ConflictView
{
  /**
   * Indented relaxed extended JSON, used by json() for both text panes so the documents read
   * easily.
   */
  private static final JsonWriterSettings JSON = JsonWriterSettings.builder().outputMode( JsonMode.RELAXED ).indent( true ).build();

  private final DocumentViewMode viewMode;
  private final boolean showAll;
  private final ScanConfig scanConfig;
  private final Table rows;
  private final Label leftLabel;
  private final Label rightLabel;
  private final StyledText leftText;
  private final StyledText rightText;
  private Connection connection;
  private ContentTab contentTab;
  private ComparisonConfig comparisonConfig;
  private List<String> keys = Collections.emptyList();
  private List<Document> left = new ArrayList<>();
  private List<Document> right = new ArrayList<>();
  /**
   * Per pair index, the names of the fields that differ; when null or shorter than the pairs,
   * fillRows works the names out with ConflictResult.differingFields.
   */
  private List<? extends Collection<String>> differences;
  /** Row index to pair index (rows without differences are left out unless showAll). */
  private final List<Integer> shown = new ArrayList<>();

  /**
   * Builds a toolbar, then a vertical sash with the row table on top and the two sides below; when
   * showBefore is false only the right side is shown, maximized.
   */
  public ConflictsDiffView( Composite parent, DocumentViewMode viewMode, Connection connection, boolean showAll, boolean showBefore, ScanConfig scanConfig ) throws FetchException
  {
    super( parent, SWT.NONE );
    this.viewMode = viewMode;
    this.connection = connection;
    this.showAll = showAll;
    this.scanConfig = scanConfig;
    setLayout( LayoutBuilder.create().setMargins( 0, 0 ).setSpacing( 0, 2 ).build() );

    ToolBar toolBar = new ToolBar( this, SWT.FLAT | SWT.RIGHT );
    ToolItem refreshItem = new ToolItem( toolBar, SWT.PUSH );
    refreshItem.setText( "Refresh" );
    refreshItem.addListener( SWT.Selection, e -> refresh() );

    SashForm sash = new SashForm( this, SWT.VERTICAL );
    sash.setLayoutData( GridDataBuilder.createFilled().setGrab( true, true ).build() );
    rows = new Table( sash, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE );
    rows.setHeaderVisible( true );
    for ( String title : new String[] { "#", "_id", "Differing fields" } ) {
      TableColumn column = new TableColumn( rows, SWT.NONE );
      column.setText( title );
      // The short titles "#" and "_id" get 50 pixels, "Differing fields" gets 250.
      column.setWidth( title.length() > 3 ? 250 : 50 );
    }
    // The selection index is a table row, which showPair maps to a pair through shown.
    rows.addListener( SWT.Selection, e -> showPair( rows.getSelectionIndex() ) );

    SashForm sides = new SashForm( sash, SWT.HORIZONTAL );
    Composite leftSide = side( sides );
    // side() creates the Label first and the StyledText second, so these child indexes depend on
    // that order.
    leftLabel = (Label) leftSide.getChildren()[0];
    leftText = (StyledText) leftSide.getChildren()[1];
    Composite rightSide = side( sides );
    rightLabel = (Label) rightSide.getChildren()[0];
    rightText = (StyledText) rightSide.getChildren()[1];
    if ( !showBefore ) sides.setMaximizedControl( rightSide );
    // Gives the table one third of the height and the documents two thirds.
    sash.setWeights( 1, 2 );
  }

  /**
   * One side: a label across the top and a scrolling read-only text filling the rest.
   */
  private static Composite side( Composite parent )
  {
    Composite side = new Composite( parent, SWT.NONE );
    side.setLayout( LayoutBuilder.create().setMargins( 0, 0 ).setSpacing( 0, 2 ).build() );
    new Label( side, SWT.NONE ).setLayoutData( GridDataBuilder.createFilled().setGrab( true, false ).build() );
    new StyledText( side, SWT.BORDER | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL ).setLayoutData( GridDataBuilder.createFilled().setGrab( true, true ).build() );
    return side;
  }

  /** Re-runs the scan; the owners override it. */
  public void refresh()
  {
  }

  @Override
  public void setContentTab( ContentTab contentTab )
  {
    this.contentTab = contentTab;
  }

  @Override
  public void setConnection( Connection connection )
  {
    this.connection = connection;
  }

  @Override
  public void setKeys( List<String> keys )
  {
    this.keys = keys;
  }

  @Override
  public void setSourceLabel( String label, String collectionName )
  {
    // The left side gets the given label, the right side "Live data: " and the collection name.
    setLabels( label, "Live data: " + collectionName );
  }

  public void setLabels( String leftText, String rightText )
  {
    leftLabel.setText( leftText );
    rightLabel.setText( rightText );
  }

  @Override
  public void setComparisonConfig( ComparisonConfig config )
  {
    this.comparisonConfig = config;
  }

  @Override
  public void setDifferences( List<? extends Collection<String>> differences )
  {
    this.differences = differences;
  }

  /** Sets both sides from the conflicts of a restore conflicts scan. */
  @Override
  public void setConflicts( List<?> conflicts )
  {
    // Fresh lists replace the old ones; every element must be a ConflictResult.Conflict or the
    // cast throws.
    left = new ArrayList<>();
    right = new ArrayList<>();
    for ( Object o : conflicts ) {
      ConflictResult.Conflict c = (ConflictResult.Conflict) o;
      left.add( c.getRecorded() );
      right.add( c.getLive() );
    }
    fillRows();
  }

  public void setLeftFields( List<RootDocument> documents )
  {
    left = toDocuments( documents );
    fillRows();
  }

  public void setRightFields( List<RootDocument> documents )
  {
    right = toDocuments( documents );
    // Clearing the differences makes fillRows compute them for every pair from the two documents
    // now held.
    differences = null;
    fillRows();
  }

  private static List<Document> toDocuments( List<RootDocument> documents )
  {
    List<Document> list = new ArrayList<>();
    // Null entries stay as nulls so that pair indexes on both sides still line up.
    for ( RootDocument d : documents ) list.add( d == null ? null : BsonConverter.toDocument( d ) );
    return list;
  }

  @Override
  public void selectRow( int index )
  {
    setSelectedIndex( index );
  }

  public void setSelectedIndex( int index )
  {
    // The index counts visible rows, not pairs; out-of-range values are ignored.
    if ( index < 0 || index >= shown.size() ) return;
    rows.setSelection( index );
    showPair( index );
  }

  private void fillRows()
  {
    rows.removeAll();
    shown.clear();
    // Pairs run to the longer list and the shorter side reads as null; with 3 left and 2 right,
    // pair 3 has no right document and shows "(missing)".
    int n = Math.max( left.size(), right.size() );
    for ( int i = 0; i < n; i++ ) {
      Document l = i < left.size() ? left.get( i ) : null;
      Document r = i < right.size() ? right.get( i ) : null;
      Collection<String> diff = differences != null && i < differences.size() ? differences.get( i ) : ConflictResult.differingFields( l, r );
      // Unless showAll, pairs whose difference list is empty get no row.
      if ( !showAll && diff.isEmpty() ) continue;
      // The _id comes from the left document when there is one, else from the right.
      Document any = l != null ? l : r;
      TableItem item = new TableItem( rows, SWT.NONE );
      // The "#" column is the 1-based pair number, so hidden pairs leave gaps, e.g. 1, 3. A
      // missing right side reads "(missing)", even when the left one is missing too. Only a
      // missing left side reads "(new)".
      item.setText( new String[] { String.valueOf( i + 1 ), any == null ? "" : String.valueOf( any.get( "_id" ) ),
        r == null ? "(missing)" : l == null ? "(new)" : String.join( ", ", diff ) } );
      // The row just added is at position shown.size(), which keeps row index and list position
      // equal.
      shown.add( i );
    }
  }

  private void showPair( int row )
  {
    // Also returns on -1, which getSelectionIndex gives when nothing is selected.
    if ( row < 0 || row >= shown.size() ) return;
    int i = shown.get( row );
    // A side with no document at this index shows "(no document)".
    leftText.setText( json( i < left.size() ? left.get( i ) : null ) );
    rightText.setText( json( i < right.size() ? right.get( i ) : null ) );
  }

  private static String json( Document d )
  {
    return d == null ? "(no document)" : d.toJson( JSON );
  }
}
