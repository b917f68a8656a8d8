/*
 * Composite holding a toolbar with one Find button above a read-only text pane that lists
 * documents as indented relaxed JSON. Subclasses implement find, which the button calls with new
 * default ExportOptions. Callers pass the documents with setItems and then call setLoaded(true) to
 * render them. setLoaded(false) clears the pane, and setItems on its own changes nothing on
 * screen.
 */
package t3.utils.docsview;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.bson.json.JsonMode;
import org.bson.json.JsonWriterSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import app.utils.uuid.BsonConverter;
import t3.utils.document.FieldNode;
import t3.utils.export.ExportOptions;
import t3.utils.viewer.DocumentView;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.tabs.ContentTab;

/**
 * A read-only documents view with a toolbar whose find item calls {@link #find(ExportOptions)}.
 */
public abstract class ToolbarItemBase extends Composite
{
  /**
   * Relaxed output mode with indentation, shared by every instance.
   */
  private static final JsonWriterSettings JSON = JsonWriterSettings.builder().outputMode( JsonMode.RELAXED ).indent( true ).build();

  protected final DocumentViewMode viewMode;
  protected final Shell searchContext;
  private final StyledText text;
  private final int labelStyle;
  private List<?> items = new ArrayList<>();
  private boolean loaded;
  private ContentTab contentTab;

  public ToolbarItemBase( Composite parent, DocumentViewMode viewMode, Shell searchContext, DocumentView options, int labelStyle )
  {
    super( parent, SWT.NONE );
    this.viewMode = viewMode;
    this.searchContext = searchContext;
    this.labelStyle = labelStyle;
    setLayout( LayoutBuilder.create().setMargins( 0, 0 ).setSpacing( 0, 2 ).build() );
    createToolItem( new ToolBar( this, SWT.FLAT | labelStyle ) );
    text = new StyledText( this, SWT.BORDER | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL );
    text.setLayoutData( GridDataBuilder.createFilled().setGrab( true, true ).build() );
    // A font is created only when the options name one, and it is disposed together with the text
    // control because SWT fonts are not freed automatically.
    if ( options != null && options.getFont() != null ) {
      Font font = new Font( getDisplay(), options.getFont() );
      text.setFont( font );
      text.addDisposeListener( e -> font.dispose() );
    }
  }

  /** The find item; its label shows only where the toolbar shows labels. */
  public ToolItem createToolItem( ToolBar toolBar )
  {
    ToolItem item = new ToolItem( toolBar, SWT.PUSH );
    // The label is set only when the style includes SWT.RIGHT; the tooltip is always set.
    if ( (labelStyle & SWT.RIGHT) != 0 ) item.setText( "Find" );
    item.setToolTipText( "Find" );
    item.addListener( SWT.Selection, e -> find( new ExportOptions() ) );
    return item;
  }

  public abstract void find( ExportOptions options );

  public void setContentTab( ContentTab contentTab )
  {
    this.contentTab = contentTab;
  }

  /** The documents shown: {@link FieldNode}s or BSON documents. */
  public void setItems( List<?> items )
  {
    this.items = items;
  }

  /** Shows the items once they are loaded. */
  public void setLoaded( boolean loaded )
  {
    this.loaded = loaded;
    StringBuilder out = new StringBuilder();
    if ( loaded ) {
      for ( Object item : items ) {
        // FieldNodes are converted to driver Documents; any other item must already be a Document,
        // or the cast throws.
        Document doc = item instanceof FieldNode ? BsonConverter.toDocument( (FieldNode) item ) : (Document) item;
        // Each document is followed by a blank line.
        out.append( doc.toJson( JSON ) ).append( "\n\n" );
      }
    }
    text.setText( out.toString() );
  }
}
