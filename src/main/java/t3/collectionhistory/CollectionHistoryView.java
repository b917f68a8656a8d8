/*
 * Shows one collection's recorded delete and update actions in a table loaded from the history
 * store. For the selected action it previews the documents and calculates restore conflicts in the
 * background. Both calculations finish through futures whose callbacks run on the UI thread and
 * return early once the control is disposed. Opening goes through create, which may first ask to
 * switch Collection History on, and then through show, which attaches the control to a tab item
 * and keeps the view registered until that item is disposed. A restore runs through an
 * ActionRunner and then reloads the list.
 */
package t3.collectionhistory;

import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeoutException;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;
import org.pmw.tinylog.Logger;

import app.utils.connman.Connection;
import app.utils.uuid.BsonConverter;
import t3.collectionhistory.model.ChangeType;
import t3.collectionhistory.model.HistoryEntry;
import t3.collectionhistory.scan.ScanConfig;
import t3.collectionhistory.preview.ConflictsPreviewTab;
import t3.collectionhistory.preview.RestoreConflictsPanel;
import t3.collectionhistory.restore.RestoreWork;
import t3.collectionhistory.selection.DocumentSelection;
import t3.collectionhistory.storage.access.ChangeFetcher;
import t3.collectionhistory.storage.access.FetchException;
import t3.core.collectionhistory.HistoryTab;
import t3.restore.ConflictResult;
import t3.restore.conflicts.ConflictsRequest;
import t3.utils.document.RootDocument;
import t3.utils.UserCancelledException;
import t3.core.history.HistoryTabRegistry;
import t3.core.persistence.history.store.HistoryStore;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.settings.LicenseStore;
import t3.utils.tabs.SettingsMap;
import t3.utils.tabs.ViewPart;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.TabHost;
import t3.utils.widgets.WidgetUtils;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.ResultTabs;
import t3.utils.widgets.tabs.TabContainer;

/**
 * The Collection History tab of one collection: the recorded delete and update actions, newest
 * first; the selected action's recorded documents; its restore conflicts (recorded documents
 * whose id is taken in the collection now); and its restore, applied to all documents with one
 * id policy.
 */
public class CollectionHistoryView implements ViewPart, HistoryTab
{
  /**
   * These keys are used both in the tab's map and in the settings map. Under CONNECTION the tab
   * holds the connection's client, while the settings map holds the Connection itself.
   */
  static final String CONNECTION = "connection";
  static final String DATABASE = "database";
  static final String COLLECTION = "collection";
  /**
   * Formats instants in the system time zone. For example, an entry at 12:00:00 UTC shows as
   * 14:00:00 in a UTC+2 zone.
   */
  private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern( "yyyy-MM-dd HH:mm:ss" ).withZone( ZoneId.systemDefault() );

  final String databaseName;
  final String collectionName;
  final Connection connection;
  /**
   * Holds one RestoreTask per history entry, in the order HistoryStore.list returns them. The
   * table uses this list object as its input, so load refills it in place rather than replacing
   * it.
   */
  private final List<RestoreTask> rows = new ArrayList<>();
  /**
   * Created in createControl and null until then, which is why isRestoring checks it.
   */
  private ActionRunner runner;
  private Composite control;
  private CTabItem tabItem;
  private TableViewer viewer;
  private ConflictsPreviewTab preview;
  private Label conflictLabel;
  RestoreResultsTab restoreTab;
  private Button restoreButton;
  private RestoreConflictsPanel conflictsPanel;

  /**
   * Rows are read from the history store here, before any widget exists.
   */
  CollectionHistoryView( CollectionHistoryTab tab, SettingsMap options ) throws FetchException, TimeoutException
  {
    this.connection = (Connection) options.get( CONNECTION );
    this.databaseName = (String) tab.get( DATABASE );
    this.collectionName = (String) tab.get( COLLECTION );
    load();
  }

  /**
   * Opens the Collection History of a collection as a new tab of the folder. When Collection
   * History is off, the user is first asked to enable it; a refusal opens nothing.
   */
  static CollectionHistoryView open( CTabFolder folder, Connection connection, String database, String collection )
  {
    // Null when the user declines to enable Collection History.
    CollectionHistoryView view = create( folder.getShell(), connection, database, collection );
    if ( view == null ) return null;
    view.show( new CTabItem( folder, SWT.CLOSE ), folder );
    folder.setSelection( view.tabItem );
    return view;
  }

  /** Opens the Collection History of a collection as a new tab of the main tab area, as above. */
  public static CollectionHistoryView open( ResultTabs tabs, Connection connection, String database, String collection )
  {
    CollectionHistoryView view = create( tabs.getShell(), connection, database, collection );
    if ( view == null ) return null;
    TabContainer container = tabs.newContainer();
    ContentTab tab = tabs.newTab( container, false );
    tab.setShowClose( true );
    view.show( tab, container );
    tabs.addTab( tab );
    return view;
  }

  private static CollectionHistoryView create( Shell shell, Connection connection, String database, String collection )
  {
    LicenseStore settings = LicenseStore.getInstance();
    // When the user accepts, all three preferences are saved before the view is built. The
    // per-kind recording flags come from the dialog's checkboxes.
    if ( !settings.isCollectionHistoryEnabled() ) {
      CollectionHistoryDialog dialog = new CollectionHistoryDialog( shell );
      // Any result other than ENABLE_INDEX, such as closing the dialog, leaves the settings
      // unchanged and opens nothing.
      if ( dialog.open() != CollectionHistoryDialog.ENABLE_INDEX ) return null;
      settings.setCollectionHistoryEnabled( true );
      settings.setRecordDeletesEnabled( dialog.isRecordDeletion() );
      settings.setRecordUpdatesEnabled( dialog.isRecordUpdate() );
      settings.save();
    }
    CollectionHistoryTab tab = new CollectionHistoryTab();
    // The tab's map gets the client, while the view's constructor reads the Connection from the
    // settings map.
    tab.put( CONNECTION, connection.getClient() );
    tab.put( DATABASE, database );
    tab.put( COLLECTION, collection );
    SettingsMap options = new SettingsMap();
    options.put( CONNECTION, connection );
    return tab.createView( options );
  }

  private void show( CTabItem item, Composite parent )
  {
    tabItem = item;
    tabItem.setText( "History: " + collectionName );
    // tabItem is assigned before createControl runs, because createControl checks whether it is a
    // ContentTab before passing it to the two panels.
    tabItem.setControl( createControl( parent ) );
    // Disposing the tab item, for example by closing the tab, removes the view from the registry
    // again.
    tabItem.addDisposeListener( e -> HistoryTabRegistry.remove( this ) );
    HistoryTabRegistry.add( this );
  }

  @Override
  public Widget getTabItem()
  {
    // Before show has run, tabItem is null and the content composite is returned instead.
    return tabItem != null ? tabItem : control;
  }

  private void load()
  {
    // Cleared first, so a refresh replaces the rows instead of appending duplicates.
    rows.clear();
    for ( HistoryEntry entry : HistoryStore.list( connection.getClient(), databaseName, collectionName ) ) {
      rows.add( new RestoreTask( entry ) );
    }
  }

  Control createControl( Composite parent )
  {
    control = new Composite( parent, SWT.NONE );
    control.setLayout( LayoutBuilder.create().setMargins( 5, 5 ).setSpacing( 5, 5 ).build() );
    // The runner is recreated each time a control is built and uses the parent's shell for its
    // dialogs.
    runner = new ActionRunner( this, parent.getShell(), connection, databaseName );

    Composite top = new Composite( control, SWT.NONE );
    top.setLayout( LayoutBuilder.create().setNumColumns( 2 ).setMargins( 0, 0 ).build() );
    top.setLayoutData( GridDataBuilder.createFilled().setGrab( true, false ).build() );
    Label title = new Label( top, SWT.NONE );
    title.setText( "Collection History of " + databaseName + "." + collectionName );
    title.setLayoutData( GridDataBuilder.createFilled().setGrab( true, false ).build() );
    // The button row takes the second column, to the right of the title.
    new ButtonRow( top, this );

    viewer = new TableViewer( control, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE );
    viewer.getTable().setHeaderVisible( true );
    viewer.getTable().setLayoutData( GridDataBuilder.createFilled().setGrab( true, true ).build() );
    column( "Time", 160, new ColumnLabelProvider() {
      @Override
      public String getText( Object element )
      {
        return TIME.format( ((RestoreTask) element).entry.getTime() );
      }
    } );
    column( "Action", 80, new StatusLabelProvider( this ) );
    column( "Documents", 90, new CountLabelProvider( this ) );
    column( "Restore conflicts", 140, new ColumnLabelProvider() {
      @Override
      public String getText( Object element )
      {
        RestoreTask task = (RestoreTask) element;
        // Blank while no calculation has set a state, "None" when there are no conflicts, and
        // otherwise the count, for example "3".
        return task.state == ConflictState.NOT_DEFINED ? "" : task.state == ConflictState.NO_CONFLICTS ? "None" : String.valueOf( task.conflicts );
      }
    } );
    viewer.setContentProvider( ArrayContentProvider.getInstance() );
    viewer.setInput( rows );
    viewer.addSelectionChangedListener( e -> showSelected() );

    TabHost details = new TabHost( control, true );
    details.setLayoutData( GridDataBuilder.createFilled().setGrab( true, true ).build() );
    // The results tab calls restoreSelected when its restore action is used.
    restoreTab = new RestoreResultsTab( details, this::restoreSelected );
    conflictLabel = restoreTab.conflictLabel;
    restoreButton = restoreTab.restoreButton;
    details.addTab( "Restore", restoreTab );
    // Only a ContentTab is passed on to the panels. When opened in a plain CTabFolder they get
    // null.
    ContentTab contentTab = tabItem instanceof ContentTab ? (ContentTab) tabItem : null;
    conflictsPanel = new RestoreConflictsPanel( details, SWT.NONE, connection, databaseName, collectionName, contentTab );
    preview = new ConflictsPreviewTab( details, SWT.NONE, connection, collectionName, new ChangeFetcher(), databaseName, contentTab );
    // The Restore tab is selected first. showSelected then fills the panels, which start empty
    // because nothing is selected yet.
    details.setSelection( 0 );
    showSelected();
    return control;
  }

  private void column( String title, int width, ColumnLabelProvider labels )
  {
    TableViewerColumn column = new TableViewerColumn( viewer, SWT.NONE );
    column.getColumn().setText( title );
    column.getColumn().setWidth( width );
    column.setLabelProvider( labels );
  }

  TableViewer getViewer()
  {
    return viewer;
  }

  RestoreTask getSelected()
  {
    // Null when no row is selected.
    return (RestoreTask) ((IStructuredSelection) viewer.getSelection()).getFirstElement();
  }

  /** Shows the selected action's recorded documents and calculates its restore conflicts. */
  private void showSelected()
  {
    RestoreTask task = getSelected();
    // Stays disabled while a restore is running, even with a row selected.
    restoreButton.setEnabled( task != null && !runner.isRunning() );
    if ( task == null ) {
      preview.showEmptyPane();
      conflictsPanel.showEmptyPane();
      // The message appears only when there are no rows at all. With rows but no selection, the
      // label is cleared.
      conflictLabel.setText( rows.isEmpty() ? "No deletes or updates of this collection have been recorded." : "" );
      return;
    }
    try {
      if ( task.entry.getType() == ChangeType.Update ) {
        // an update is previewed as its documents before it and as they are now
        preview.startCalculation( task ).whenComplete( ( result, error ) -> WidgetUtils.runOnUiThread( control, () -> {
          // The tab may have closed while the calculation ran.
          if ( control.isDisposed() ) return;
          if ( error == null ) {
            preview.showConflicts( (ScanConfig) result, task );
          } else if ( !(cause( error ) instanceof UserCancelledException) ) {
            Logger.error( (Throwable) error );
            preview.showEmptyPane();
          }
        } ) );
      } else {
        // A delete has no background step; its recorded documents are shown directly.
        preview.showResults( task.entry.getConflictSource() );
      }
      conflictLabel.setText( "Calculating restore conflicts..." );
      // The conflict calculation runs for both deletes and updates.
      conflictsPanel.startCalculation( task ).whenComplete( ( result, error ) -> WidgetUtils.runOnUiThread( control, () -> {
        if ( control.isDisposed() ) return;
        if ( error != null ) {
          if ( !(cause( error ) instanceof UserCancelledException) ) {
            Logger.error( (Throwable) error );
            // String.valueOf keeps a missing message from failing, so the label reads "null" in
            // that case.
            conflictLabel.setText( String.valueOf( ((Throwable) error).getMessage() ) );
          }
          return;
        }
        ConflictsRequest request = (ConflictsRequest) result;
        conflictsPanel.showConflicts( request, task );
        // Stored on the task so the table's "Restore conflicts" column can show it after the row
        // update below.
        task.conflicts = request.getResult().getConflicts().size();
        List<Object> ids = new ArrayList<>();
        Set<Object> taken = new HashSet<>();
        Set<Object> conflicted = new HashSet<>();
        List<RootDocument> now = request.getDocuments().getRightFields();
        // Walks both lists with one index, driven by the right list's size. The _id comes from the
        // left entry and counts as taken when the right entry is not null. For example, ids a, b,
        // c with right entries doc, null, doc give taken {a, c}.
        for ( int i = 0; i < now.size(); i++ ) {
          Object id = BsonConverter.toDocument( request.getDocuments().getLeftFields().get( i ) ).get( "_id" );
          ids.add( id );
          if ( now.get( i ) != null ) taken.add( id );
        }
        // The conflicted set is built only from the conflict results' ids, separately from the
        // taken set.
        for ( ConflictResult.Conflict c : request.getResult().getConflicts() ) conflicted.add( c.getId() );
        restoreTab.setDocuments( ids, taken, conflicted );
        // For example, 2 conflicts among 10 recorded documents gives "2 of 10 recorded documents
        // conflict...".
        conflictLabel.setText( task.conflicts == 0
          ? "No restore conflicts found as of " + TIME.format( java.time.Instant.now() ) + ". This action is safe to restore."
          : task.conflicts + " of " + task.entry.getCount() + " recorded documents conflict with the collection as it is now (see \"Calculate restore conflicts\")." );
        // Redraws only this row, so its conflict column picks up the new count.
        viewer.update( task, null );
        control.layout( true, true );
      } ) );
    } catch ( FetchException e ) {
      Logger.error( e );
      conflictLabel.setText( e.getMessage() );
    }
    // Lays the control out again now, since the label text changed before the futures complete.
    control.layout( true, true );
  }

  private static Throwable cause( Object error )
  {
    // Unwraps one level of CompletionException, which futures use to wrap a failure passed on to a
    // dependent stage.
    return error instanceof CompletionException ? ((CompletionException) error).getCause() : (Throwable) error;
  }

  private void restoreSelected()
  {
    RestoreTask task = getSelected();
    if ( task == null ) return;
    // Disabled right away so a second restore cannot start. The refresh afterwards enables it
    // again through showSelected.
    restoreButton.setEnabled( false );
    // one by one: the chosen documents overwrite or go in as new, every other one only where its _id is free
    runner.run( task.entry.getType(), task.entry.getConflictSource(), restoreTab.insertionMode, restoreTab.getIdMode(),
      restoreTab.getRest(), restoreTab.getInsertedAsNew(), restoreTab.getOverwritten() ).whenComplete( ( result, error ) ->
      WidgetUtils.runOnUiThread( control, () -> {
        if ( control.isDisposed() ) return;
        if ( error != null ) {
          MessageDialogs.showError( control.getShell(), "Restore failed", (Throwable) error );
        } else {
          RestoreWork work = (RestoreWork) result;
          MessageDialogs.showInformation( control.getShell(), "Restore",
            work.getWritten() + " documents restored" + (work.getSkipped() > 0 ? ", " + work.getSkipped() + " skipped." : ".") );
        }
        // Runs after both success and failure, so the list and the button state are always
        // reloaded.
        refresh();
      } ) );
  }

  /** Reloads the recorded actions. */
  void refresh()
  {
    load();
    // load refilled the same list object, so refreshing the viewer is enough and no new input is
    // needed.
    viewer.refresh();
    showSelected();
  }

  boolean isRestoring()
  {
    // False before the control has been created.
    return runner != null && runner.isRunning();
  }
}
