package t3.eldanex.gui.index.options;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

import app.utils.uuid.BsonConverter;
import t3.eldanex.gui.index.model.IndexModel;
import t3.utils.document.FieldNode;
import t3.utils.gui.ColorFactory;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * The partial filter option of an index: a check box and the filter document (JSON) that chooses
 * the documents the index covers.
 */
class CollationPanel {

	private final Composite partialGroup;
	final Button partialButton;
	private final Text partialText;
	private final IndexModel model;
	private final IndexOptionsPanel optionsPanel;

	CollationPanel( Composite parent, boolean readOnly, IndexModel model, IndexOptionsPanel optionsPanel ) {
		this.model = model;
		this.optionsPanel = optionsPanel;
		partialGroup = new Composite( parent, SWT.NONE );
		partialGroup.setLayout( LayoutBuilder.create().build() );
		partialGroup.setLayoutData( GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build() );
		partialButton = new Button( partialGroup, SWT.CHECK );
		partialButton.setText( "Partial filter" );
		// The check box's listener gets the panel, the options panel, the parent and the model.
		partialButton.addSelectionListener( new PartialIndexSelectionListener( this, optionsPanel, parent, model ) );
		Label label = new Label( partialGroup, SWT.WRAP );
		label.setLayoutData( GridDataBuilder.createFilled().setGrab(true, false).build() );
		label.setText("Only index the documents that match this filter expression, e.g. { \"qty\": { \"$gt\": 10 } }.");
		label.setEnabled( !readOnly );
		partialText = new Text( partialGroup, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL );
		partialText.setLayoutData( GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).setHint(SWT.DEFAULT, 60).build() );
		// Starts disabled; reset enables it once the box is checked.
		partialText.setEnabled( false );
		partialText.addModifyListener( e -> {
			// While the box is unchecked, typing leaves the model alone.
			if ( partialButton.getSelection() ) {
				// Clears the error colour first, so buildFilter marks the text again only if it is
				// still invalid.
				reset();
				// No dialog on each keystroke; text that does not parse sets the model's filter to
				// null.
				model.setPartialFilter( buildFilter( false ) );
				optionsPanel.notifyChanged();
			}
		});
	}

	Composite getPartialGroup() {
		return partialGroup;
	}

	Button getPartialButton() {
		return partialButton;
	}

	Text getPartialText() {
		return partialText;
	}

	/** The filter field follows the check box and loses its error colour. */
	void reset() {
		if ( WidgetUtils.isNullOrDisposed( partialText ) ) return;
		// Enabled only when the box is both checked and enabled.
		partialText.setEnabled( partialButton.getSelection() && partialButton.getEnabled() );
		// Null brings back the default background.
		partialText.setBackground( null );
	}

	/** A checked partial filter must be a JSON document; otherwise an error is shown. */
	boolean isValid() {
		// An unchecked box is always valid, whatever the text holds.
		if ( !partialButton.getSelection() ) return true;
		return buildFilter( true ) != null;
	}

	/** The filter typed in, or null when it is not a JSON document (then marked, and with showErrors also reported). */
	FieldNode buildFilter( boolean showErrors ) {
		String text = partialText.getText().trim();
		try {
			// Empty or blank text is taken as {}, a filter with no conditions.
			return BsonConverter.asRootField( Document.parse( text.isEmpty() ? "{}" : text ) );
		} catch ( RuntimeException e ) {
			// Marked whether or not the error is reported.
			partialText.setBackground( ColorFactory.getErrorBackground() );
			if ( showErrors ) {
				MessageDialogs.showError( partialText.getShell(), "Invalid Partial Filter", "The partial filter is not a valid JSON document: " + e.getMessage() );
			}
			return null;
		}
	}
}
