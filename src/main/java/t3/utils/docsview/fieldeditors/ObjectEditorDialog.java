/*
 * Edits an embedded BSON Document as JSON text. setInitialValue converts the Document into a
 * FieldNode, which refreshJsonText renders through a DocumentTextWriter formatter once the editor
 * exists. The Validate and Format JSON buttons and okPressed all parse the text with QueryBuilder;
 * a failed parse shows the error position and moves the caret there. A successful OK rebuilds
 * documentValue from the parsed children, and getDocument and getResult convert it back to a
 * Document, while open starts the history options as in the other editor dialogs.
 */
package t3.utils.docsview.fieldeditors;

import java.util.List;

import org.bson.Document;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.app.history.HistoryOptions;
import t3.utils.FieldAccessor;
import t3.utils.JsonFormatOptions;
import t3.utils.Platform;
import app.utils.uuid.BsonConverter;
import app.utils.uuid.DocumentTextWriter;
import t3.utils.json.extended.parse.QueryBuilder;
import t3.utils.docsview.base.BaseDialog;
import t3.utils.document.RootDocument;
import t3.utils.document.DocumentNode;
import t3.utils.document.FieldNode;
import t3.utils.editor.EditorLanguage;
import t3.utils.editor.controls.JsonEditorWidget;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.common.QueryParseException;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * Object (json) values editor dialog.
 */
public class ObjectEditorDialog extends BaseDialog {
	/**
	 * Collection history options
	 */
	final HistoryOptions historyHandler;

	/**
	 * Holds the initial value until OK succeeds, then the parsed result; getDocument converts
	 * whatever is held, so after Cancel it returns the initial value.
	 */
	FieldNode documentValue;
	JsonEditorWidget jsonEditor;
	
	/**
	 * Custom button ids, handled in buttonPressed; they differ from the JFace OK and Cancel ids, 0
	 * and 1, so they never reach the default handling.
	 */
	protected static final int FORMAT_JSON_BUTTON = 100;
	private static final int VALIDATE_BUTTON = 101;

	/**
	 * Written by each successful validateJson; okPressed reads it directly after validating, so it
	 * matches the current text.
	 */
	private RootDocument parsedJson;

	public ObjectEditorDialog(Shell parentShell, FieldAccessor valueFormatter, HistoryOptions historyOptions) {
		super(parentShell, valueFormatter);

		historyHandler = historyOptions;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Editor: Object");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// get reference to dialog's content pane
		Composite content = (Composite) super.createDialogArea(parent);
		content.setLayout(LayoutBuilder.create().numColumns(1).equalWidth(false).margins(10, 10).spacing(10, 10).build());

		// create the code editor
		jsonEditor = new JsonEditorWidget(
				content, 
				Platform.isMac() ? SWT.NONE : SWT.BORDER, 
				EditorLanguage.JAVA_JSON,
				1030);
		GridData data = GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL)
				.setGrab(true, true)
				.setHint(450, WidgetUtils.getLineHeight(jsonEditor.getControl()) * 10).build();
		jsonEditor.setLayoutData(data);
		// setInitialValue does not refresh the editor, so the value must be set before the dialog
		// area is created to appear here.
		refreshJsonText();
		
		// History Options section
		if (historyHandler != null && historyHandler.isAvailable()) {
			// sub-panel
			Composite cbPanel = new Composite(parent, SWT.NONE);
			cbPanel.setLayout(LayoutBuilder.create().numColumns(1).equalWidth(false).margins(10, 10).spacing(10, 10).build());
			
			// checkbox
			Button chkbx = new Button(cbPanel, SWT.CHECK);
			chkbx.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
			chkbx.setText("Add documents updated through this operation to Collection History.");
			chkbx.setEnabled(historyHandler.isEnabled() && historyHandler.isCollecting() && historyHandler.isRecording());
			chkbx.setSelection(historyHandler.isRecording());
			chkbx.addSelectionListener(new ObjectEditorHistoryListener(this, chkbx));
			
			// description on new line
			Text desc = new Text(cbPanel, SWT.WRAP);
			desc.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
			desc.setEditable(false);
			desc.setBackground(parent.getBackground());
			desc.setText("This may increase the time necessary to complete this operation.");
			desc.setEnabled(historyHandler.isEnabled() && historyHandler.isCollecting() && historyHandler.isRecording());
		}


		return content;
	}

	@Override
	public int open() {
		if (historyHandler != null) {
			historyHandler.start();
		}
		
		return super.open();
	}


	private void refreshJsonText() {
		if (null != jsonEditor && documentValue != null) {
			DocumentTextWriter fieldTextWriter = new DocumentTextWriter();
			// The formatter's text output replaces the whole editor content.
			jsonEditor.setText(fieldTextWriter.getFormatter().format(documentValue, JsonFormatOptions.FIELD_VALUE_ONLY).text);
		}
	}
	
	private void formatJson() {
		// make sure the JSON is valid
		if (!validateJson(jsonEditor.getText())) {
			return;
		}

		jsonEditor.formatText();
	}
	
	private boolean validateJson(String jsonText) {
		boolean parsed = true;
		try {
			QueryBuilder qb = new QueryBuilder();
			parsedJson = qb.parse(jsonText, true);
		} catch (QueryParseException pe) {
			MessageDialogs.showInformation(getShell(), "JSON Validation", 
					pe.getMessage() + " at line " + pe.getLine() + ", col " + pe.getColumn());
			// A zero-length selection at the error offset places the caret at the error.
			jsonEditor.setSelectionRange(pe.getOffset(), pe.getOffset());
			jsonEditor.getViewer().getTextWidget().setFocus();
			parsed = false;
		}
		return parsed;
	}
	
	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	public void setInitialValue(Object value) {
		// Expects a Document; any other type throws ClassCastException.
		documentValue = BsonConverter.asObjectField((Document)value);
	}

	public Document getDocument() {
		return BsonConverter.toDocument(documentValue);
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, VALIDATE_BUTTON, "Validate", false);
		createButton(parent, FORMAT_JSON_BUTTON, "Format JSON", false);
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	protected void buttonPressed(int buttonId) {
		if (buttonId == VALIDATE_BUTTON) {
			if (validateJson(jsonEditor.getText())) {
				MessageDialogs.showInformation(getShell(), "JSON Validation", "The text contains valid JSON.");
			}
		} else if (buttonId == FORMAT_JSON_BUTTON) {
			formatJson();
		} else {
			// OK and Cancel fall through to the default handling, which leads to okPressed or
			// cancelPressed.
			super.buttonPressed(buttonId);
		}
	}

	@Override
	protected void okPressed() {
		// make sure the JSON is valid
		if (!validateJson(jsonEditor.getText())) {
			return;
		}

		// save the resulting document
		FieldNode field = new FieldNode("");
		List<DocumentNode> children = (List<DocumentNode>) parsedJson.getChildren();
		for (DocumentNode node : children) {
			field.addChild(node);
		}
		documentValue = field;
		
		// Closes the dialog only after documentValue has been replaced.
		super.okPressed();
	}
	
	@Override
	public Object getResult() {
		return getDocument();
	}
}
