/*
 * Builds a page with two mode radios: apply-to-all with three _id policies, or one-by-one, where
 * ResultsPager shows a paged table of documents and takes per-document choices. Only the selected
 * mode's controls are enabled. showPage moves the pager's window and sets the navigation items
 * from pageEnd. The getters turn the radio state and the pager's choices map into
 * DocumentSelections, and the Restore button runs the callback given to the constructor.
 */
package t3.collectionhistory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.collectionhistory.selection.DocumentSelection;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * The restore page of the history tab: apply one _id policy to all documents, or choose per
 * document (one by one, 50 documents a page).
 */
class RestoreResultsTab extends Composite
{
  /**
   * Rows per page. Forward and first step by it, and showPage uses it to decide which navigation
   * items are enabled.
   */
  static final int PAGE = 50;

  /**
   * The all button's listener sets this back to APPLY_TO_ALL. getRest reads it to choose between
   * all documents and the unchosen ids.
   */
  InsertionMode insertionMode = InsertionMode.APPLY_TO_ALL;
  /** The _id policies of "Apply to all". */
  final Composite applyToAllPolicies;
  final ResultsPager resultsPager;
  /**
   * Exclusive end of the page shown. Forward starts the next page here, and showPage derives every
   * navigation state from it.
   */
  int pageEnd;
  final Label conflictLabel;
  final Button restoreButton;
  private final Button[] policyButtons;
  private final Composite oneByOne;
  private final Label pageLabel;
  private final ToolItem firstButton;
  private final ToolItem backButton;
  private final ToolItem forwardButton;

  RestoreResultsTab( Composite parent, Runnable onRestore )
  {
    super( parent, SWT.NONE );
    setLayout( LayoutBuilder.create().setMargins( 10, 10 ).setSpacing( 5, 8 ).build() );
    conflictLabel = new Label( this, SWT.WRAP );
    conflictLabel.setLayoutData( GridDataBuilder.createFilled().setGrab( true, false ).build() );

    // Both mode radios have this composite as parent, so SWT keeps only one of them selected.
    Button allButton = new Button( this, SWT.RADIO );
    allButton.setText( "Apply to all: when a recorded document's _id is taken in the collection" );
    allButton.setSelection( true );
    applyToAllPolicies = new Composite( this, SWT.NONE );
    applyToAllPolicies.setLayout( LayoutBuilder.create().setMargins( 20, 0 ).build() );
    String[] labels = { "Skip the document", "Overwrite the existing document", "Insert it as a new document" };
    policyButtons = new Button[labels.length];
    for ( int i = 0; i < labels.length; i++ ) {
      policyButtons[i] = new Button( applyToAllPolicies, SWT.RADIO );
      policyButtons[i].setText( labels[i] );
    }
    policyButtons[0].setSelection( true );

    Button oneByOneButton = new Button( this, SWT.RADIO );
    oneByOneButton.setText( "One by one: choose for each document" );
    oneByOne = new Composite( this, SWT.NONE );
    oneByOne.setLayout( LayoutBuilder.create().setMargins( 20, 0 ).build() );
    oneByOne.setLayoutData( GridDataBuilder.createFilled().setGrab( true, true ).build() );
    Composite nav = new Composite( oneByOne, SWT.NONE );
    nav.setLayout( LayoutBuilder.create().setNumColumns( 2 ).setMargins( 0, 0 ).build() );
    ToolBar bar = new ToolBar( nav, SWT.FLAT );
    firstButton = tool( bar, "|<", "First page" );
    backButton = tool( bar, "<", "Previous page" );
    forwardButton = tool( bar, ">", "Next page" );
    pageLabel = new Label( nav, SWT.NONE );
    Table table = new Table( oneByOne, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI );
    table.setHeaderVisible( true );
    table.setLayoutData( GridDataBuilder.createFilled().setGrab( true, true ).build() );
    for ( String title : new String[] { "_id", "State", "Restore" } ) {
      TableColumn column = new TableColumn( table, SWT.NONE );
      column.setText( title );
      column.setWidth( 180 );
    }
    resultsPager = new ResultsPager( table );
    Composite choices = new Composite( oneByOne, SWT.NONE );
    choices.setLayout( LayoutBuilder.create().setNumColumns( 3 ).setMargins( 0, 0 ).build() );
    for ( IdInsertionMode mode : IdInsertionMode.values() ) {
      Button choose = new Button( choices, SWT.PUSH );
      choose.setText( ResultsPager.label( mode ) );
      // Acts on the rows selected in the table on the current page; ResultsPager.choose maps each
      // row through its start offset.
      choose.addListener( SWT.Selection, e -> resultsPager.choose( mode ) );
    }

    oneByOneButton.addSelectionListener( new OneByOneSelectionListener( this, oneByOneButton, allButton, oneByOne ) );
    allButton.addListener( SWT.Selection, e -> {
      // SWT also sends Selection to the radio being deselected, so only the newly selected one
      // acts.
      if ( !allButton.getSelection() ) return;
      insertionMode = InsertionMode.APPLY_TO_ALL;
      applyToAllPolicies.setEnabled( true );
      WidgetUtils.setEnabledRecursively( oneByOne, false );
    } );
    backButton.addSelectionListener( new PageNavigationListener( this, pageLabel, backButton, forwardButton, firstButton, oneByOne ) );
    // Example with 120 documents: the pages are 0-50 and 50-100, then 100-120, because the end is
    // capped at the total.
    forwardButton.addListener( SWT.Selection, e -> showPage( pageEnd, Math.min( pageEnd + PAGE, resultsPager.getTotalCount() ) ) );
    firstButton.addListener( SWT.Selection, e -> showPage( 0, Math.min( PAGE, resultsPager.getTotalCount() ) ) );
    WidgetUtils.setEnabledRecursively( oneByOne, false );

    restoreButton = new Button( this, SWT.PUSH );
    restoreButton.setText( "Restore" );
    restoreButton.addListener( SWT.Selection, e -> onRestore.run() );
  }

  private static ToolItem tool( ToolBar bar, String text, String tip )
  {
    ToolItem item = new ToolItem( bar, SWT.PUSH );
    item.setText( text );
    item.setToolTipText( tip );
    return item;
  }

  /** Lists an action's recorded documents for one-by-one choices, from the first page. */
  void setDocuments( List<Object> ids, Set<Object> taken, Set<Object> conflicts )
  {
    resultsPager.setDocuments( ids, taken, conflicts );
    // The cap means a list of 30 ids shows 0 - 30. An empty list shows 0 - 0, with every
    // navigation item disabled.
    showPage( 0, Math.min( PAGE, ids.size() ) );
  }

  private void showPage( int start, int end )
  {
    // Stored first, so the enabling below and the next forward press both use the new end.
    pageEnd = end;
    resultsPager.setRange( start, end );
    pageLabel.setText( start + " - " + end );
    // Back is enabled past the first page (pageEnd over 50) and first only from pageEnd 100. With
    // 70 documents, the second page ends at 70, so back is enabled but first stays disabled.
    backButton.setEnabled( pageEnd - PAGE > 0 );
    forwardButton.setEnabled( pageEnd < resultsPager.getTotalCount() );
    firstButton.setEnabled( pageEnd - PAGE >= PAGE );
    oneByOne.layout( true, true );
  }

  IdInsertionMode getIdMode()
  {
    // Only policies 1 and 2 are read; anything else, including no selection, means skip.
    return policyButtons[1].getSelection() ? IdInsertionMode.OVERWRITE_EXISTING_DOCUMENTS
      : policyButtons[2].getSelection() ? IdInsertionMode.ALWAYS_INSERT_AS_NEW_DOCUMENTS : IdInsertionMode.SKIP_CONFLICTED_DOCUMENTS;
  }

  /** The documents chosen, one by one, to be inserted as new documents. */
  DocumentSelection getInsertedAsNew()
  {
    return chosen( IdInsertionMode.ALWAYS_INSERT_AS_NEW_DOCUMENTS );
  }

  /** The documents chosen, one by one, to overwrite the documents with their _id. */
  DocumentSelection getOverwritten()
  {
    return chosen( IdInsertionMode.OVERWRITE_EXISTING_DOCUMENTS );
  }

  /** All documents in apply-to-all mode; one by one, the listed documents not chosen otherwise. */
  DocumentSelection getRest()
  {
    if ( insertionMode == InsertionMode.APPLY_TO_ALL ) return DocumentSelection.all();
    List<Object> ids = new ArrayList<>( resultsPager.getIds() );
    // choose removes an id when skip is chosen. The ids left are those still at the insert-if-free
    // default, across all pages.
    ids.removeAll( resultsPager.choices.keySet() );
    return DocumentSelection.of( ids );
  }

  private DocumentSelection chosen( IdInsertionMode mode )
  {
    List<Object> ids = new ArrayList<>();
    // Goes through the whole map, so choices made on other pages are included.
    for ( Map.Entry<Object, IdInsertionMode> e : resultsPager.choices.entrySet() )
      if ( e.getValue() == mode ) ids.add( e.getKey() );
    return DocumentSelection.of( ids );
  }
}
