/*
 * Builds a scrollable tab with a BSON document editor for an index's custom collation and keeps it
 * in step with the index model. createControl builds the widgets and then calls load, which fills
 * the editor from the model. After that, each editor change calls save, which writes the document
 * back and flags the editor as changed.
 */
package t3.eldanex.gui.index.options;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import app.eldanex.gui.DocumentEditor;
import t3.eldanex.gui.index.model.IndexModel;
import t3.eldanex.gui.index.support.CollationChecks;
import t3.utils.document.FieldNode;
import t3.utils.gui.DialogFonts;
import t3.utils.gui.FontFactory;
import app.utils.uuid.BsonConverter;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * Collation options panel.
 */
public class CollationEditorPanel {

	private DocumentEditor editor;
	private IndexEditor model;
	/**
	 * True while createControl builds and loads the tab. save ignores editor changes during that
	 * time, so filling the editor from the model is not written back as though the user had edited
	 * it.
	 */
	private boolean updating;

	/**
	 * Construct the contents of the tab.
	 */
	public ScrolledComposite createControl( final IndexEditor il, Composite parentComposite ) {

		updating = true;
		this.model = il;

		ScrolledComposite sashForm = new ScrolledComposite( parentComposite , SWT.V_SCROLL );
		sashForm.setLayoutData(GridDataBuilder.create().setGrab(true, false).build());

		Composite otherPanel = new Composite( sashForm, SWT.NONE );
		otherPanel.setLayout( LayoutBuilder.create().build() );
		otherPanel.setLayoutData( GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build() );

		Label comment = new Label( otherPanel, SWT.NONE );
		comment.setText("Custom collation");
		comment.setFont( FontFactory.getFont( DialogFonts.DIALOG_TITLE_MAIN_FONT, Display.getDefault() ) );

		editor = DocumentEditor.create(otherPanel, SWT.NONE, null);

		if ( editor != null ) {
			// The handler reads il's index model each time it fires, so edits go to whichever
			// model il holds at that moment.
			editor.setOnChange((e) -> {
				save(il.getIndexModel());
			});
			editor.setLayoutData( GridDataBuilder.createFilled().setAlignment(SWT.FILL,SWT.FILL).setGrab(true, false).build() );
		}

		// load runs while updating is still true, so a change event raised by setDocument here
		// does not reach the model.
		load( il.getIndexModel() );

		if ( il.isReadOnly() ) {
			if ( !WidgetUtils.isNullOrDisposed(editor)) {
				editor.setReadOnly();
			}
		}

		sashForm.setContent( otherPanel );
		sashForm.setExpandVertical(true);
		sashForm.setExpandHorizontal(true);
		// The minimum size is the panel's preferred height at 500 pixels wide. When the viewport
		// is shorter than that, the vertical scrollbar takes over.
		sashForm.setMinSize(otherPanel.computeSize(500, SWT.DEFAULT));

		updating = false;

		return sashForm;
	}

	public void load( IndexModel m ) {

		FieldNode collation = m.getCollation();
		if ( collation == null ) {
			editor.setDocument(null);
			return;
		}

		// Only a collation with no errors from CollationChecks is shown. Otherwise setDocument is
		// not called and the editor keeps its previous content.
		if ( CollationChecks.errors(collation).isEmpty() ) {
			Document doc = BsonConverter.toDocument(collation);
			this.editor.setDocument(doc);
		}

		if ( model.isReadOnly() && null != editor ) {
			editor.setEditable(false);
		}

	}

	public void save( IndexModel m ) {
		if ( null != this.editor && !this.updating )
		{
			// An empty editor stores null, which removes the custom collation from the model.
			// markChanged goes to the IndexEditor, not to the IndexModel passed in.
			m.setCollation((Document) this.editor.getDocument().orElse(null));
			model.markChanged();
		}
	}

}
