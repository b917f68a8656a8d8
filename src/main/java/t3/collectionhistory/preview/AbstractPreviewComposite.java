/*
 * Base composite for restore previews that run a background scan. It keeps the connection,
 * collection and database names, the active ScanTask, a spinner and two callback lists. Subclasses
 * supply the wait message, the empty pane and startCalculation. createScanPane builds the waiting
 * pane and its stop button; StopScanListener on that button runs cleanupTasks, cancels activeScan
 * and returns to the empty pane. showPane switches which child a StackLayout puts on top.
 */
package t3.collectionhistory.preview;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

import t3.collectionhistory.scan.ScanTask;
import t3.collectionhistory.storage.access.FetchException;
import t3.collectionhistory.RestoreTask;
import app.utils.connman.Connection;
import t3.utils.gui.Spinner;
import t3.utils.gui.SpinnerFactory;
import t3.utils.gui.SpinnerImage;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

public abstract class AbstractPreviewComposite extends Composite
{
  protected final Connection connection;
  protected final String collectionName;
  protected final String databaseName;
  /**
   * Consumers that the conflicts panes call with each successful calculation result, before the
   * result is shown.
   */
  protected final List conflictListeners = new ArrayList<>();
  /**
   * Runnables that the stop button runs before the scan is cancelled.
   */
  protected final List cleanupTasks = new ArrayList<>();
  /**
   * The latest scan started by a subclass; it is null before the first calculation.
   */
  protected ScanTask activeScan;
  /**
   * Only createScanPane assigns this, so the scan pane must be built before anything starts or
   * stops the spinner.
   */
  protected Spinner progressIndicator;

  public AbstractPreviewComposite( Composite parent, int style, Connection connection, String coll, String db )
  {
    super( parent, style );
    this.connection = connection;
    this.collectionName = coll;
    this.databaseName = db;
  }

  protected Composite createScanPane( Composite container )
  {
    Composite pane = new Composite( container, SWT.NONE );
    // A single column with no spacing between rows, so the fillers and the centered widgets stack
    // vertically.
    GridLayout layout = LayoutBuilder.create().setNumColumns( 1 ).setSpacing( 0, 0 ).setMargins( 5, 5 ).setExtendedMargins( 0, 5, 5, 5 ).build();
    pane.setLayout( layout );
    pane.setLayoutData( GridDataBuilder.create().setAlignment( SWT.FILL, SWT.FILL ).setGrab( true, false ).build() );

    // --------------------------------------------------------------------------------------
    // filler
    // --------------------------------------------------------------------------------------
    Label filler0 = new Label( pane, SWT.NONE );
    // This filler and the one after the stop button both grab spare height and split it, which
    // keeps the spinner, text and button vertically centered.
    filler0.setLayoutData( GridDataBuilder.createFilled().setAlignment( SWT.FILL, SWT.FILL ).setGrab( true, true ).build() );

    // --------------------------------------------------------------------------------------
    // spinner
    // --------------------------------------------------------------------------------------
    Composite progressHolder = new Composite( pane, SWT.NONE );
    progressHolder.setLayoutData( GridDataBuilder.createFilled().setAlignment( SWT.CENTER, SWT.CENTER ).setGrab( true, false ).build() );
    progressIndicator = SpinnerFactory.create( progressHolder, SWT.CENTER, SpinnerImage.Spinner16x16 );

    Label text = new Label( pane, SWT.WRAP );
    text.setLayoutData( GridDataBuilder.createFilled().setIndent( -1, 10 ).setAlignment( SWT.CENTER, SWT.CENTER ).setGrab( true, false ).build() );

    // --------------------------------------------------------------------------------------
    // text
    // --------------------------------------------------------------------------------------
    String info = getWaitMessage();

    // The message is read once while the pane is built; a later change in getWaitMessage's result
    // does not update this label.
    text.setText( info );
    text.setAlignment( SWT.CENTER );

    Button stopButton = new Button( pane, SWT.PUSH );
    stopButton.setText( "Stop scan" );
    stopButton.setLayoutData( GridDataBuilder.create().setAlignment( SWT.CENTER, SWT.TOP ).setGrab( true, false ).build() );
    // The listener holds this composite, so stopping acts on this preview's own scan and panes.
    stopButton.addSelectionListener( new StopScanListener( this ) );

    // --------------------------------------------------------------------------------------
    // filler
    // --------------------------------------------------------------------------------------
    Label filler1 = new Label( pane, SWT.NONE );
    filler1.setLayoutData( GridDataBuilder.createFilled().setAlignment( SWT.FILL, SWT.FILL ).setGrab( true, true ).build() );

    return pane;
  }

  protected abstract String getWaitMessage();

  public abstract void showEmptyPane();

  /**
   * Implementations start a scan for the given task and return its future; callers chain their UI
   * updates on it.
   */
  public abstract CompletableFuture startCalculation( RestoreTask row ) throws FetchException;

  /**
   * stackLayout must be this composite's own layout, because only this composite is laid out
   * again. layout(true, true) flushes cached sizes down the tree, so the new top control is sized
   * correctly.
   */
  void showPane( Control pane, StackLayout stackLayout )
  {
    stackLayout.topControl = pane;
    layout( true, true );
  }

  /**
   * Listeners are kept in registration order and are called with each successful result.
   */
  public void addConflictListener( Consumer listener )
  {
    this.conflictListeners.add( listener );
  }
}
