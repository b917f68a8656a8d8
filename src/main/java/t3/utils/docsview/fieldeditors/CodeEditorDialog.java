/*
 * Edits the JavaScript text of a BSON Code value in a resizable dialog, with an optional checkbox
 * that switches history recording on or off. setInitialValue stores the value, and refreshCodeText
 * copies its text into the editor once both the value and the editor exist, so the value may be
 * set before or after the dialog area is built. open starts the history handler before the window
 * opens. getCode and getResult wrap the editor's current text in a new Code.
 */
package t3.utils.docsview.fieldeditors;

import org.bson.types.Code;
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
import t3.utils.Platform;
import t3.utils.docsview.base.BaseDialog;
import t3.utils.editor.EditorLanguage;
import t3.utils.editor.controls.JsonEditorWidget;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * Code values editor dialog.
 */
public class CodeEditorDialog extends BaseDialog {
	/**
	 * Collection history options
	 */
	final HistoryOptions historyHandler;
	
	/**
	 * Created in createDialogArea and null before then, which is why refreshCodeText checks it and
	 * why getCode must not run before the dialog area exists.
	 */
	private JsonEditorWidget codeEditor;
	/**
	 * Expected to be a Code, because refreshCodeText casts it; it stays null until setInitialValue
	 * receives a non-null value.
	 */
	private Object codeValue;
	
	
	public CodeEditorDialog(Shell parentShell, FieldAccessor valueFormatter, HistoryOptions historyOptions) {
		super(parentShell, valueFormatter);
		
		// May be null; every use of the handler in this class checks for that first.
		historyHandler = historyOptions;
	}

	/**
	 * Set to true to enable support for maximize button
	 */
	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Editor: Code");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		// get reference to dialog's content pane
		Composite content = (Composite) super.createDialogArea(parent);
		// A single column, so the editor fills the width and the history panel is not placed
		// beside it.
		content.setLayout(LayoutBuilder.create().numColumns(1).equalWidth(false).margins(10, 10).spacing(10, 10).build());

		// create the code editor
		codeEditor = new JsonEditorWidget(
				content, 
				Platform.isMac() ? SWT.NONE : SWT.BORDER, 
				EditorLanguage.JAVA_JSON,
				6);
		// The height hint is ten editor lines, so a 15 pixel line height gives 150 pixels; the
		// width hint is 450 pixels.
		GridData data = GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL)
				.setGrab(true, true)
				.setHint(450, WidgetUtils.getLineHeight(codeEditor.getControl()) * 10).build();
		codeEditor.setLayoutData(data);
		// Fills the editor when setInitialValue ran before the dialog area was created.
		refreshCodeText();
		
		// History Options section
		if (historyHandler != null && historyHandler.isAvailable()) {
			// sub-panel
			Composite cbPanel = new Composite(parent, SWT.NONE);
			cbPanel.setLayout(LayoutBuilder.create().numColumns(1).equalWidth(false).margins(10, 10).spacing(10, 10).build());
			
			// checkbox
			Button chkbx = new Button(cbPanel, SWT.CHECK);
			chkbx.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
			chkbx.setText("Add documents updated through this operation to Collection History.");
			// The checkbox can be changed only while history is enabled, collecting and recording;
			// its checked state follows isRecording alone.
			chkbx.setEnabled(historyHandler.isEnabled() && historyHandler.isCollecting() && historyHandler.isRecording());
			chkbx.setSelection(historyHandler.isRecording());
			chkbx.addSelectionListener(new CodeHistoryListener(this, chkbx));
			
			// description on new line
			Text desc = new Text(cbPanel, SWT.WRAP);
			desc.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, false).build());
			desc.setBackground(parent.getBackground());
			desc.setText("This may increase the time necessary to complete this operation.");
			desc.setEnabled(historyHandler.isEnabled() && historyHandler.isCollecting() && historyHandler.isRecording());
		}

		return content;
	}

	@Override
	public int open() {
		// The history handler is started before the window is created and shown, so the panel
		// built in createDialogArea reads its started state.
		if (historyHandler != null) {
			historyHandler.start();
		}
		
		return super.open();
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		// create OK and Cancel buttons by default
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	@Override
	public void setInitialValue(Object value) {
		// A null value is ignored and leaves any earlier value and editor text in place.
		if (null == value) return;
		codeValue = value;
		refreshCodeText();
	}

	private void refreshCodeText() {
		if (null != codeEditor && codeValue != null) {
			// Throws ClassCastException if the stored value is not a Code.
			codeEditor.setText(((Code)codeValue).getCode());
		}
	}

	public Code getCode() {
		// A new Code is built from whatever text the editor holds, whether or not the user changed
		// it.
		return new Code(codeEditor.getText());
	}

	/**
	 * Adjusts the minimum dialog size.
	 */
	@Override
	protected void initializeBounds() {
		super.initializeBounds();
		// Fixes the minimum to the size computed at first layout, so the user can enlarge the
		// dialog but not shrink it below that size.
		getShell().setMinimumSize(getShell().getSize());
	}
	
	/**
	 * Returns the edited code.
	 */
	@Override
	public Object getResult() {
		return getCode();
	}
}
