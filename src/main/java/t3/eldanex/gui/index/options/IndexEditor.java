/*
 * Runs the dialog that adds or edits an index. The constructor turns the listIndexes entry into an
 * IndexModel and records the original name. IndexListPanel and the other tabs are built with this
 * dialog and reach the model through getIndexModel. The name field and IndexListPanel report edits
 * through markChanged. On OK the options and fields are checked and the typed name is stored.
 * Unless an edited index is unchanged, the model is then saved to the server, which drops the old
 * index first; a failure keeps the dialog open.
 */
package t3.eldanex.gui.index.options;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import app.utils.connman.Connection;
import t3.eldanex.gui.index.model.IndexModel;
import t3.utils.connman.version.ServerVersion;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * Adds an index to a collection or edits one: its name, key fields, options and collation. OK
 * creates the index on the server (an edited index is dropped and created again).
 */
public class IndexEditor extends BaseDialog {

	/**
	 * Hidden indexes count as supported only from server 4.4.0 on; see isHiddenSupported.
	 */
	private static final ServerVersion HIDDEN_SINCE = ServerVersion.of(4, 4, 0);

	private final Connection connection;
	private final String database;
	private final String collection;
	private final IndexModel indexModel;
	private final String oldName;
	private final boolean readOnly;
	IndexOptionsPanel optionsPanel;
	private Text nameText;
	/**
	 * Set by markChanged. While it is false, okPressed closes an edited index without calling the
	 * server.
	 */
	private boolean changed;

	/** @param index the listIndexes entry of the index to edit, or null for a new index */
	public IndexEditor( Shell parent, Connection connection, String database, String collection, org.bson.Document index ) {
		super( parent, true );
		this.connection = connection;
		this.database = database;
		this.collection = collection;
		this.indexModel = index == null ? new IndexModel() : IndexModel.fromIndex( index );
		// Read back through getName, so an entry with no name gets the default built from its
		// keys: keys {a: 1, b: -1} give a_1_b_-1.
		this.oldName = index == null ? null : indexModel.getName();
		// The _id index cannot be changed.
		this.readOnly = "_id_".equals( oldName ) || connection.getConnectionInfo().isReadOnly();
		setDialogTitle( (index == null ? "Add index to " : "Edit index of ") + database + "." + collection );
	}

	@Override
	protected Control createDialogArea( Composite parent ) {
		Composite area = (Composite) super.createDialogArea( parent );
		area.setLayout( LayoutBuilder.create().numColumns(1).margins(10, 10).build() );
		Composite nameRow = new Composite( area, SWT.NONE );
		nameRow.setLayout( LayoutBuilder.create().numColumns(2).margins(0, 0).build() );
		nameRow.setLayoutData( GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build() );
		new Label( nameRow, SWT.NONE ).setText( "Name:" );
		nameText = new Text( nameRow, SWT.BORDER );
		nameText.setLayoutData( GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).build() );
		// An empty field means setName stores null, so getName builds the name from the keys.
		nameText.setMessage( "default name from the fields" );
		// The old name is filled in before the modify listener is added, so showing it does not
		// count as a change.
		if ( oldName != null ) nameText.setText( oldName );
		nameText.setEnabled( !readOnly );
		nameText.addModifyListener( e -> markChanged() );

		TabFolder tabs = new TabFolder( area, SWT.TOP );
		tabs.setLayoutData( GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).setHint(560, 380).build() );
		TabItem fieldsTab = new TabItem( tabs, SWT.NONE );
		fieldsTab.setText( "Fields" );
		Composite fields = new Composite( tabs, SWT.NONE );
		fields.setLayout( LayoutBuilder.create().numColumns(1).build() );
		new IndexListPanel( fields, this );
		fieldsTab.setControl( fields );

		TabItem optionsTab = new TabItem( tabs, SWT.NONE );
		optionsTab.setText( "Options" );
		Composite options = new Composite( tabs, SWT.NONE );
		options.setLayout( LayoutBuilder.create().numColumns(1).build() );
		optionsPanel = new IndexOptionsPanel();
		optionsPanel.createControl( this, options ).setLayoutData( GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build() );
		optionsTab.setControl( options );

		TabItem collationTab = new TabItem( tabs, SWT.NONE );
		collationTab.setText( "Collation" );
		Composite collationArea = new Composite( tabs, SWT.NONE );
		collationArea.setLayout( LayoutBuilder.create().numColumns(1).build() );
		new CollationEditorPanel().createControl( this, collationArea ).setLayoutData( GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build() );
		collationTab.setControl( collationArea );
		// Clears any markChanged made while the tabs were being built, so only later edits count
		// as changes.
		changed = false;
		return area;
	}

	@Override
	protected void createButtonsForButtonBar( Composite parent ) {
		// Editing shows Save and adding shows Create; a read-only dialog can only be cancelled.
		createButton( parent, IDialogConstants.OK_ID, oldName == null ? "Create" : "Save", true ).setEnabled( !readOnly );
		createButton( parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false );
	}

	@Override
	protected void okPressed() {
		// Options are checked first. When validate returns false the dialog stays open and the
		// model's name is left as it was.
		if ( !optionsPanel.validate() ) return;
		if ( indexModel.getFields().isEmpty() ) {
			MessageDialogs.showError( getShell(), "Index", "Add at least one field to the index." );
			return;
		}
		// Blank text clears the name, so getName falls back to the name built from the keys.
		indexModel.setName( nameText.getText().trim() );
		// An edited index with no recorded change closes without any server call.
		if ( oldName != null && !changed ) {
			super.okPressed();
			return;
		}
		try {
			// A null oldName means create only. Otherwise save drops oldName and creates the new
			// index; if creating fails, it puts the old index back and rethrows.
			indexModel.save( connection.getDatabase( database ), collection, oldName );
		} catch ( RuntimeException e ) {
			Logger.error( e, "Could not save the index " + indexModel.getName() );
			MessageDialogs.showError( getShell(), "Index", "The index could not be saved: " + e.getMessage() );
			return;
		}
		super.okPressed();
	}

	public IndexModel getIndexModel() {
		return indexModel;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isHiddenSupported() {
		// Asks the connection twice through getVersion. A version that cannot be read counts as
		// unsupported.
		return getVersion() != null && getVersion().isAtLeast( HIDDEN_SINCE );
	}

	/**
	 * Returns null instead of throwing when the connection cannot report its version, so callers
	 * must handle null.
	 */
	public ServerVersion getVersion() {
		try {
			return connection.getServerVersion();
		} catch ( RuntimeException e ) {
			Logger.warn( e, "Could not read the server version" );
			return null;
		}
	}

	/**
	 * Called by the name field and by IndexListPanel after each add, remove and move.
	 */
	public void markChanged() {
		changed = true;
	}
}
