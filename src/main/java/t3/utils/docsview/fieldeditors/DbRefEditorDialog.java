/*
 * Builds a MongoDB DBRef from a collection name, an id whose type is picked from a combo, and an
 * optional database name. setInitialValue must run before the dialog area is built, because
 * createDialogArea reads dbRef once to fill both text fields and preselect the id type. Each type
 * change rebuilds the value editor in valueHolder through updateValueEditor, which loads the
 * original id when its type matches and the type's default otherwise. okPressed validates the
 * inputs and replaces dbRef with the new reference, which getDbRef and getResult return.
 */
package t3.utils.docsview.fieldeditors;

import com.google.common.base.Strings;
import com.mongodb.DBRef;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.app.history.HistoryOptions;
import t3.utils.FieldAccessor;
import app.utils.uuid.DocumentTextWriter;
import t3.utils.docsview.base.BaseDialog;
import t3.utils.docsview.base.ValueEditorFactory;
import t3.utils.docsview.base.widgets.ValueEditorWidget;
import t3.utils.document.FieldType;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

/**
 * Dialog for viewing/editing a Database Reference (DBRef) value.
 */
public class DbRefEditorDialog extends BaseDialog {
	/**
	 * Collection history options
	 */
	final HistoryOptions historyHandler;

	/**
	 * Combo item i stands for fieldTypes[i]; updateValueEditor relies on this matching order.
	 */
	FieldType[] fieldTypes;
	Text collectionNameText;
	Combo typeCombo;
	Composite valueHolder;
	/**
	 * Replaced on every type change; null when no type is selected or the factory has no editor
	 * for the type.
	 */
	ValueEditorWidget valueEditor;
	Text databaseNameText;
	/**
	 * Holds the input on entry and the new reference after a successful OK; on Cancel it is
	 * unchanged, so getDbRef returns the initial value or null.
	 */
	DBRef dbRef;
	/**
	 * Used here only to map an id value to its FieldType.
	 */
	private final DocumentTextWriter fieldTypeMapper = new DocumentTextWriter();
	
	
	public DbRefEditorDialog(Shell parentShell, FieldAccessor valueFormatter, HistoryOptions historyOptions) {
		super(parentShell, valueFormatter);
		
		historyHandler = historyOptions;
		
		fieldTypes = FieldTypeHelper.all();
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Editor: Database Reference (DBRef)");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		String refCollection = "";
		String databaseName = "";
		// Kept when no DBRef was given or its id maps to FieldType.NULL.
		FieldType refType = FieldType.OBJECT_ID; // default reference type
		
		// extract the values from the passed-in DBRef
		if (null != dbRef) {
			refCollection = dbRef.getCollectionName();
			// The database is optional; without one the field starts empty.
			if (dbRef.getDatabaseName() != null) {
				databaseName = dbRef.getDatabaseName();
			}
			FieldType idType = fieldTypeMapper.getFieldType(dbRef.getId());
			// An id whose mapped type is NULL leaves the ObjectId default selected.
			if (FieldType.NULL != idType) {
				refType = idType;
			}
		}

		// get reference to dialog's content pane
		Composite dialogArea = (Composite) super.createDialogArea(parent);
		// A width hint of 500 pixels; -1 lets the height be computed.
		dialogArea.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setHint(500, -1).setGrab(true, true).build());
		// Two columns; most rows span both, and only the Type and Value rows pair a label with a
		// widget.
		dialogArea.setLayout(LayoutBuilder.create().numColumns(2).equalWidth(false).margins(10, 10).spacing(10, 10).build());
		
		dialogArea.addTraverseListener(event -> {
			// keep the Return key from closing the dialog unless Ctrl is held
			if (SWT.TRAVERSE_RETURN == event.detail) {
				// Return normally activates the default OK button; it is blocked unless Ctrl is
				// held, so Enter in a field does not close the dialog but Ctrl+Return still does.
				if ((SWT.CONTROL & event.stateMask) == 0) {
					event.doit = false;
				}
			}
		});
		
		Label requiredFieldsNote = new Label(dialogArea, SWT.NONE);
		Font boldFont;
		FontData[] fontData = requiredFieldsNote.getFont().getFontData();
		if (fontData.length > 0) {
			// The bold font copies the name and height of the label's first font data.
			String name = fontData[0].getName();
			int height = fontData[0].getHeight();
			boldFont = new Font(getShell().getDisplay(), name, height, SWT.BOLD);
			// make sure the font is disposed when the dialog is closed 
			getShell().addDisposeListener(event -> {
				if (boldFont != null && !boldFont.isDisposed()) {
					boldFont.dispose();
				}
			});
		} else {
			// font data wasn't available, so just use the default one
			boldFont = requiredFieldsNote.getFont();
		}
		requiredFieldsNote.setFont(boldFont);
		requiredFieldsNote.setText("Required fields");
		requiredFieldsNote.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setSpan(2, 1).setGrab(true, false).build());
		
		// the collection field
		Label label = new Label(dialogArea, SWT.NONE);
		// Labels span both columns, so each input sits on its own row below its label.
		label.setLayoutData(GridDataBuilder.create().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(2, 1).setGrab(false, false).build());
		label.setText("Name of the collection ($ref):");
		collectionNameText = (Text) WidgetFactory.TEXT.create(dialogArea);
		collectionNameText.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setSpan(2, 1).setGrab(true, true).build());
		collectionNameText.setText(refCollection);
		
		// the docId field
		label = new Label(dialogArea, SWT.NONE);
		label.setLayoutData(GridDataBuilder.create().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(2, 1).setGrab(false, false).build());
		label.setText("The Id field in the referenced document ($id):");

		// field type designation
		label = new Label(dialogArea, SWT.NONE);
		label.setLayoutData(GridDataBuilder.create().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(1, 1).setGrab(false, false).build());
		label.setText("Type:");
		
		typeCombo = (Combo) WidgetFactory.COMBO.create(dialogArea);
		typeCombo.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setSpan(1, 1).setGrab(true, false).build());
		// fill the type list and select the current type
		for (FieldType type : fieldTypes) {
			typeCombo.add(type.toString());
			if (type.equals(refType)) {
				// Selects the item just added, at index getItemCount() - 1; if refType is the
				// third type, index 2 is selected. If refType is not in the list, nothing is
				// selected and no value editor is built.
				typeCombo.select(typeCombo.getItemCount() - 1);
			}
		}
		typeCombo.addSelectionListener(new IdTypeSelectionListener(this));
		
		// value field label
		label = new Label(dialogArea, SWT.NONE);
		label.setLayoutData(GridDataBuilder.create().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(1, 1).setGrab(false, false).build());
		label.setText("Value:");
		
		// add a composite to hold the actual value editor
		valueHolder = new Composite(dialogArea, SWT.NONE);
		// Height hint of 40 pixels, matching the hint given to each value editor.
		valueHolder.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setHint(-1, 40).setGrab(true, true).build());
		valueHolder.setLayout(LayoutBuilder.create().numColumns(1).equalWidth(false).spacing(0, 0).build());
		// add the appropriate field value editor
		updateValueEditor();

		// Optional: The database field
		WidgetUtils.addSpacer(dialogArea, new Point(2, 1));
		label = new Label(dialogArea, SWT.NONE);
		// Reuses the bold font, so the shell's dispose listener covers it as well.
		label.setFont(boldFont);
		label.setText("Optional field");
		label.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setSpan(2, 1).setGrab(true, false).build());
		label = new Label(dialogArea, SWT.NONE);
		label.setLayoutData(GridDataBuilder.create().setAlignment(SWT.LEFT, SWT.CENTER).setSpan(2, 1).setGrab(false, false).build());
		label.setText("Name of the database ($db):");
		databaseNameText = (Text) WidgetFactory.TEXT.create(dialogArea);
		databaseNameText.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setSpan(2, 1).setGrab(true, true).build());
		databaseNameText.setText(databaseName);

		// History Options section
		if (historyHandler != null && historyHandler.isAvailable()) {
			// sub-panel
			Composite cbPanel = new Composite(parent, SWT.NONE);
			cbPanel.setLayout(LayoutBuilder.create().numColumns(1).equalWidth(false).margins(10, 10).spacing(10, 10).build());
			
			// checkbox
			Button chkbx = new Button(cbPanel, SWT.CHECK);
			chkbx.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
			chkbx.setText("Add documents updated through this operation to Collection History.");
			// Same rules as the other history panels: changeable only while enabled, collecting
			// and recording, and checked when recording.
			chkbx.setEnabled(historyHandler.isEnabled() && historyHandler.isCollecting() && historyHandler.isRecording());
			chkbx.setSelection(historyHandler.isRecording());
			chkbx.addSelectionListener(new DbRefHistoryListener(this, chkbx));

			// description on new line
			Text desc = new Text(cbPanel, SWT.WRAP);
			desc.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
			// The description is read-only text.
			desc.setEditable(false);
			desc.setBackground(parent.getBackground());
			desc.setText("This may increase the time necessary to complete this operation.");
			desc.setEnabled(historyHandler.isEnabled() && historyHandler.isCollecting() && historyHandler.isRecording());
		}
		
		return dialogArea;
	}

	@Override
	public int open() {
		if (historyHandler != null) {
			historyHandler.start();
		}
		
		return super.open();
	}

	/**
	 * Creates an appropriate value editor widget according to the selected type and fills it with the current value.
	 */
	final void updateValueEditor() {
		// Disposes the old editor first, so valueHolder never holds more than one value editor.
		if (null != valueEditor) {
			// get rid of current value editor
			valueEditor.dispose();
			valueEditor = null;
		}
		// get the new type
		int typeIdx = typeCombo.getSelectionIndex();
		// With no type selected no editor exists, and OK then reports that $id was not set.
		if (typeIdx < 0) {
			return;
		}
		FieldType type = fieldTypes[typeIdx];
		valueEditor = ValueEditorFactory.create(type, valueHolder);
		if (null != valueEditor) {
			valueEditor.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setHint(-1, 40).setGrab(true, true).build());
			// load the new editor with the proper value, either the current one or the default
			if (dbRef != null && type.equals(fieldTypeMapper.getFieldType(dbRef.getId()))) {
				valueEditor.setValue(dbRef.getId());
			} else {
				valueEditor.setValue(FieldTypeHelper.defaultValue(type));
			}
		}
		// Lays out the whole shell, because the new editor may need a different size than the old
		// one.
		getShell().layout(true, true);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// create OK and Cancel buttons by default
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	public void setInitialValue(Object value) {
		// Casts without checks: null is accepted and other types throw ClassCastException, which
		// is why DbRefFieldEditor converts BsonDbPointer values first.
		dbRef = (DBRef) value;
	}
	
	@Override
	protected void okPressed() {
		// validate input
		String refName = collectionNameText.getText();
		// An empty collection name shows an error, focuses the field and keeps the dialog open.
		if (Strings.isNullOrEmpty(refName)) {
			MessageDialogs.showError(getShell(), "Error", "The $ref field was not set.");
			collectionNameText.setFocus();
			return;
		}
		
		String dbName = databaseNameText.getText();
		
		// OK is refused when no editor exists or its value holder returns null.
		if (null == valueEditor || null == valueEditor.getValueHolder().getValue()) {
			MessageDialogs.showError(getShell(), "Error", "The $id field was not set.");
			return;
		}
		
		// assemble components into a DBRef
		Object refValue = valueEditor.getValueHolder().getValue();
		// A null or empty database name gives the two-argument DBRef; for example, collection
		// "users", id 5 and empty database build new DBRef("users", 5).
		dbRef = Strings.nullToEmpty(dbName).isEmpty() ? 
				new DBRef(refName, refValue) : new DBRef(dbName, refName, refValue);
		
		// The dialog closes with OK only after dbRef has been replaced.
		super.okPressed();
	}

	public DBRef getDbRef() {
		return dbRef;
	}

	/**
	 * Set to true to enable support for maximize button
	 */
	@Override
	protected boolean isResizable() {
		return true;
	}

	/**
	 * Adjusts the minimum dialog size.
	 */
	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		// Fixes the minimum to the initial computed size, so the dialog can grow but not shrink
		// below it.
		getShell().setMinimumSize(getShell().getSize());
	}
	
	/**
	 * Returns the resulting DBRef.
	 */
	@Override
	public Object getResult() {
		return getDbRef();
	}
	
}
