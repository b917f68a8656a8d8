/*
 * The constructor scans the database's listCollections for the named collection and keeps its
 * options, or an empty document. The dialog area shows the validator as indented JSON, plus
 * read-only level and action combos that fall back to strict and error. okPressed parses the text,
 * disables OK and hands the values to the context with saved as the callback. saved either closes
 * through the base okPressed, or re-enables OK and reports the error.
 */
package t3.eldanex.gui.validation;

import org.bson.Document;
import org.bson.json.JsonWriterSettings;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.utils.connman.Connection;
import eldanex.mongodb.app.MongoAppContext;
import t3.utils.Platform;
import t3.utils.editor.EditorLanguage;
import t3.utils.editor.controls.JsonEditorWidget;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * Edits the validation of a collection: its validator (JSON), validation level and action, read
 * from the collection's options. OK saves them (collMod); the dialog closes once the server took
 * them and shows the server's error otherwise.
 */
public class ValidatorEditor extends BaseDialog {

	/**
	 * The only values offered in the two combos.
	 */
	private static final String[] LEVELS = { "off", "strict", "moderate" };
	private static final String[] ACTIONS = { "error", "warn" };

	private final MongoAppContext context;
	private final Connection connection;
	private final String database;
	private final String collection;
	private Document options = new Document();
	JsonEditorWidget validatorText;
	Combo levelCombo;
	Combo actionCombo;

	public ValidatorEditor( Shell parent, MongoAppContext context, Connection connection, String database, String collection ) {
		super( parent, true );
		this.context = context;
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		for ( Document info : connection.getDatabase( database ).listCollections() ) {
			// Entries with another name, or with options that are not a document, are skipped; if
			// nothing matches, options stays empty.
			if ( collection.equals( info.get( "name" ) ) && info.get( "options" ) instanceof Document ) options = (Document) info.get( "options" );
		}
		setDialogTitle( "Validator of " + database + "." + collection );
	}

	@Override
	protected Control createDialogArea( Composite parent ) {
		Composite area = (Composite) super.createDialogArea( parent );
		area.setLayout( LayoutBuilder.create().numColumns(2).margins(10, 10).build() );
		new Label( area, SWT.NONE ).setText( "Validator:" );
		// The empty label fills the second column, so the editor starts a new row and spans both
		// columns.
		new Label( area, SWT.NONE );
		validatorText = new JsonEditorWidget( area, Platform.isMac() ? SWT.NONE : SWT.BORDER, EditorLanguage.JAVA_JSON, 1030 );
		validatorText.setLayoutData( GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setSpan(2, 1).setHint(480, 240).build() );
		// A missing or non-document validator is shown as an empty document.
		Document validator = options.get( "validator" ) instanceof Document ? (Document) options.get( "validator" ) : new Document();
		validatorText.setText( validator.toJson( JsonWriterSettings.builder().indent( true ).build() ) );
		levelCombo = addChoice( area, "Validation level:", LEVELS, options.get( "validationLevel" ), "strict" );
		actionCombo = addChoice( area, "Validation action:", ACTIONS, options.get( "validationAction" ), "error" );
		return area;
	}

	private static Combo addChoice( Composite parent, String label, String[] values, Object value, String fallback ) {
		new Label( parent, SWT.NONE ).setText( label );
		Combo combo = new Combo( parent, SWT.READ_ONLY );
		combo.setItems( values );
		combo.setText( value instanceof String ? (String) value : fallback );
		return combo;
	}

	@Override
	protected void okPressed() {
		Document validator;
		try {
			// Blank text is saved as an empty validator.
			validator = Document.parse( validatorText.getText().isBlank() ? "{}" : validatorText.getText() );
		} catch ( RuntimeException e ) {
			MessageDialogs.showError( getShell(), "Validator", "The validator is not a JSON document: " + e.getMessage() );
			// Returning keeps the dialog open so the text can be corrected.
			return;
		}
		// OK stays disabled until saved answers, so the same values cannot be submitted twice
		// meanwhile.
		getButton( IDialogConstants.OK_ID ).setEnabled( false );
		context.updateValidator( connection, database, collection,
			new ValidationOptions( validator, levelCombo.getText(), actionCombo.getText() ), this::saved );
	}

	private Object saved( ValidationOptions result ) {
		// The dialog may already be closed when the answer arrives; then nothing is done.
		if ( getShell() == null || getShell().isDisposed() ) return null;
		if ( result.error == null ) {
			// Closes the dialog with the OK result only after the server accepted the values.
			super.okPressed();
			return null;
		}
		getButton( IDialogConstants.OK_ID ).setEnabled( true );
		MessageDialogs.showError( getShell(), "Validator", "The validator could not be saved: " + result.error.getMessage() );
		return null;
	}
}
