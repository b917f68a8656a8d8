/*
 * Preview panel for one restore action, added as a tab at the front of a TabHost. A StackLayout
 * swaps between four panes: an empty hint pane, the scan pane with spinner, a results view for
 * fetched change records, and a conflicts view rebuilt for every scan. startCalculation cancels
 * any running scan, shows the spinner and starts a conflict-checking ScanTask for the row's change
 * type and conflict source. ConflictsPane.refresh waits on that future and then calls
 * showConflicts with the resulting ScanConfig. showResults skips the scan and fills the results
 * view straight from the change fetcher.
 */
package t3.collectionhistory.preview;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;

import t3.collectionhistory.DocumentSet;
import t3.collectionhistory.conversion.mapping.ChangeRecordMapper;
import t3.collectionhistory.model.ChangeType;
import t3.collectionhistory.model.SourceInfo;
import t3.collectionhistory.scan.ScanConfig;
import t3.collectionhistory.scan.ScanConfigBuilder;
import t3.collectionhistory.scan.ScanTask;
import t3.collectionhistory.storage.access.ChangeFetcher;
import t3.collectionhistory.storage.access.FetchException;
import t3.collectionhistory.storage.data.records.ChangeRecord;
import t3.collectionhistory.RestoreTask;
import app.compare.CollectionConfig;
import app.compare.CompareMode;
import app.compare.ComparisonConfig;
import app.compare.ConflictList;
import t3.compare.ui.diff.ConflictsDiffView;
import app.eldanex.gui.AppWindow;
import app.utils.uuid.BsonConverter;
import app.utils.connman.Connection;
import t3.utils.docsview.DocumentViewMode;
import t3.utils.docsview.ToolbarItemBase;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.settings.LicenseStore;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.TabHost;
import t3.utils.widgets.WidgetUtils;
import t3.utils.widgets.tabs.ContentTab;

/**
 *
 * Previews the conflicts of a selected restore action.
 *
 */
public class ConflictsPreviewTab extends AbstractPreviewComposite
{
  /**
   * This composite's own layout; every pane switch goes through showPane with it.
   */
  private final StackLayout stackLayout;

  private final Composite emptyPane;
  private final Composite scanPane;
  /**
   * Not final, because each showConflicts disposes the old instance and replaces it; it is null
   * until the first call.
   */
  private ConflictsDiffView conflictsPane;
  private final ToolbarItemBase resultsView;
  private final ContentTab contentTab;
  /**
   * Source of the change records that showResults displays.
   */
  private final ChangeFetcher fetcher;


  /**
   * Every pane is created as a child of this composite before the tab is added, and the empty pane
   * starts on top.
   */
  public ConflictsPreviewTab( TabHost parent, int style, Connection connection, String collectionName, ChangeFetcher fetcher, String databaseName, ContentTab contentTab )
  {
    super( parent, style, connection, collectionName, databaseName );

    // -----------
    // input data
    // -----------
    this.fetcher = fetcher;

    // -----------------
    // stack layout
    // -----------------
    stackLayout = new StackLayout();
    // The stack layout is set before any pane is created, so every child is managed by the stack.
    setLayout( stackLayout );

    // -----------------
    // set contentTab
    // -----------------
    this.contentTab = contentTab;

    // -----------------
    // makes scan pane
    // -----------------
    scanPane = createScanPane( this );

    // -----------------
    // results view
    // -----------------
    resultsView = createResultsView( this );
    // The results view and every later conflicts pane share this same contentTab.
    this.resultsView.setContentTab( contentTab );

    // -----------------
    // makes empty pane
    // -----------------
    emptyPane = createEmptyPane( this );

    // -----------------
    // top control
    // -----------------
    stackLayout.topControl = emptyPane;

    // -----------------
    // new tab item
    // -----------------
    CTabItem tabItem = WidgetUtils.createTabItem( parent, 0 );
    tabItem.setText("Action preview" );
    tabItem.setControl(this );
    // The new tab, created at index 0, is selected, and the host's Selection listeners are then
    // notified with an empty Event so they react as if the user had picked it.
    parent.setSelection( tabItem );
    parent.notifyListeners( SWT.Selection, new Event() );
  }

  @Override
  public void showEmptyPane()
  {
    showPane( emptyPane, stackLayout );
  }

  /**
   * The fetch runs on the calling thread before any pane changes, so a FetchException leaves the
   * current pane in place.
   */
  public void showResults( SourceInfo conflictSource ) throws FetchException
  {
    List<ChangeRecord> changes = fetcher.fetch( databaseName, conflictSource, 100 );

    // map ChangeRecord to Document
    List docs = new ArrayList<>();
    for (ChangeRecord record : changes)
    {
      // Each record is mapped to a document and wrapped as a root field so the results view can
      // display it.
      docs.add( BsonConverter.asRootField( ChangeRecordMapper.toDocument( record ) ) );
    }

    // build view
    resultsView.setItems( docs );
    // Items are set and marked loaded before the view is raised, so it appears complete.
    resultsView.setLoaded( true );
    showPane( resultsView, stackLayout );
  }

  /**
   * True only while a started scan still reports itself active; false before the first scan.
   */
  public boolean isScanning()
  {
    return activeScan != null && activeScan.isActive();
  }

  /**
   * Does nothing when no scan is active; unlike the stop button, it switches no panes.
   */
  public void stopScan()
  {
    if (activeScan != null && activeScan.isActive())
    {
      activeScan.cancel();
    }
  }

  /**
   * A still-active scan is cancelled before activeScan is replaced, so the field always refers to
   * the newest scan.
   */
  @Override
  public CompletableFuture startCalculation( RestoreTask row ) throws FetchException
  {
    // ----------------------------------------------------------------------
    // if scan is running, cancel it first
    // ----------------------------------------------------------------------
    if (activeScan != null && activeScan.isActive())
    {
      activeScan.cancel();
    }

    // ----------------------------------------------------------------------
    // show scan pane
    // ----------------------------------------------------------------------
    showPane( scanPane, stackLayout );
    // The spinner is started for the new scan.
    progressIndicator.start( );

    // ----------------------------------------------------------------------
    // Build configuration objects
    // ----------------------------------------------------------------------
    CollectionConfig source = new CollectionConfig( connection.getClient(), collectionName, databaseName, "{}", "{}" );
    // Source and target describe the same collection, built from identical arguments.
    CollectionConfig target = new CollectionConfig( connection.getClient(), collectionName, databaseName, "{}", "{}" );

    // The included, excluded and hidden conflict lists all start empty.
    ConflictList included = new ConflictList();
    ConflictList excluded = new ConflictList();
    ConflictList hidden = new ConflictList();

    ComparisonConfig comparison = new ComparisonConfig(  source, target, true, included,
      CompareMode.ALL_FIELDS, excluded, hidden );

    // The change type and conflict source come from the selected row's entry.
    SourceInfo conflictSource = row.entry.getConflictSource();
    ChangeType changeType = row.entry.getType();

    // Conflict checking is switched on, and the comparison built above is attached to the scan.
    ScanConfig change = new ScanConfigBuilder()
      .with( connection )
      .with( changeType )
      .withConflictSource( conflictSource )
      .withConflictCheck( true )
      .withComparison( comparison )
            .build();

    // The task is stored before it starts, so isScanning, stopScan and the stop button can reach
    // it.
    activeScan = new ScanTask( change );
    // ConflictsPane.refresh chains its UI update onto this future.
    return activeScan.start();
  }

  /**
   * Touches widgets, so it must run on the UI thread; ConflictsPane posts it there with
   * runOnUiThread.
   */
  public void showConflicts( ScanConfig scanConfig, RestoreTask row )
  {
    try
    {
      // ----------------------------------------------------------------------
      // clean previous pane
      // ----------------------------------------------------------------------

      if ( conflictsPane != null )
        conflictsPane.dispose();

      // ----------------------------------------------------------------------
      // new conflicts view
      // ----------------------------------------------------------------------

      conflictsPane = new ConflictsPane( this, this, DocumentViewMode.DEFAULT, connection, true, true, scanConfig, row );
      // This tab is both owner and parent of the new pane, so the pane's refresh starts a fresh
      // calculation here.
      conflictsPane.setContentTab( contentTab );

      // --------------------------
      // fields
      // --------------------------

      ComparisonConfig comparison = scanConfig.getComparison();
      // The document set is prepared before its left and right fields are read below.
      DocumentSet documents = scanConfig.getDocuments();
      documents.prepare();

      // --------------------------
      // update pane
      // --------------------------

      conflictsPane.setConnection( connection );
      conflictsPane.setLeftFields( documents.getLeftFields() );
      conflictsPane.setLabels( "Before", "After" );

      // The left fields carry the Before label and the right fields the After label.
      conflictsPane.setComparisonConfig( comparison );
      conflictsPane.setRightFields( documents.getRightFields() );
      conflictsPane.setSelectedIndex( 0 );

      // --------------------------
      // show pane
      // --------------------------

      showPane( conflictsPane, stackLayout );

    }
    catch ( FetchException e )
    {
      // FetchException is checked, so it is wrapped in the unchecked CompletionException; when
      // this runs inside a runOnUiThread task, the exception leaves that task.
      throw new CompletionException( e );
    }
  }

  // --------------------------------------------------------------------------------------
  // Creates the pane shown while no action is selected.
  // --------------------------------------------------------------------------------------
  private Composite createEmptyPane( Composite parent )
  {
    // V_SCROLL is requested, but the bar is hidden at creation.
    Composite pane = new Composite( parent, SWT.V_SCROLL );
    pane.setLayout( LayoutBuilder.create().setNumColumns( 1 ).setEqualWidth( false ).setMargins( 0, 0 ).setSpacing( 0, 0 ).setExtendedMargins( 0, 0, 0, 0 ).build() );
    pane.setLayoutData( GridDataBuilder.create().setAlignment( SWT.FILL, SWT.FILL ).setSpan( 1, 1 ).setGrab( true, true ).build() );
    pane.getVerticalBar().setVisible( false );

    // --------------------------------------------------------------------------------------
    // filler
    // --------------------------------------------------------------------------------------
    Label filler0 = new Label( pane, SWT.NONE );
    // This filler and the last one grab spare height on both sides, which centers the icon and
    // text vertically.
    filler0.setLayoutData( GridDataBuilder.createFilled().setAlignment( SWT.FILL, SWT.FILL ).setGrab( true, true ).build() );

    // --------------------------------------------------------------------------------------
    // info icon
    // --------------------------------------------------------------------------------------
    Label infoIcon = new Label( pane, SWT.NONE );
    infoIcon.setImage( IconLoader.getImage(IconName.Info ) );
    infoIcon.setLayoutData( GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.CENTER ).setGrab( true, false ).build() );
    infoIcon.setAlignment( SWT.CENTER );

    // --------------------------------------------------------------------------------------
    // info text
    // --------------------------------------------------------------------------------------

    Label text = new Label( pane, SWT.WRAP );
    text.setLayoutData( GridDataBuilder.createFilled().setAlignment( SWT.CENTER, SWT.CENTER ).setGrab( true, false ).build() );
    String info = "Please select an action from the list to see its preview.";

    text.setText( info );
    text.setAlignment( SWT.CENTER );

    // --------------------------------------------------------------------------------------
    // filler
    // --------------------------------------------------------------------------------------

    Label filler1 = new Label( pane, SWT.NONE );
    filler1.setLayoutData( GridDataBuilder.createFilled().setAlignment( SWT.FILL, SWT.FILL ).setGrab( true, true ).build() );

    return pane;
  }

  @Override
  protected String getWaitMessage()
  {
    // createScanPane reads this once during construction.
    return "Fetching changes. Please wait, this may take a while.";
  }

  // --------------------------------------------------------------------------------------
  // Creates the view for displaying the fetched changes.
  // --------------------------------------------------------------------------------------
  private ToolbarItemBase createResultsView( Composite parent )
  {
    // The window comes from AppWindow, and the options and preferences from LicenseStore; all are
    // read once while the tab is built.
    return new FindToolItem(
      this,
      parent,
      DocumentViewMode.DEFAULT,
      AppWindow.getInstance().getMainWindow(),
      LicenseStore.getInstance().getOptions(),
      LicenseStore.getInstance().getPreferences() );
  }
}
