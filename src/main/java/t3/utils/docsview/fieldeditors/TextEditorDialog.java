package t3.utils.docsview.fieldeditors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import t3.app.history.HistoryOptions;
import t3.utils.FieldAccessor;
import t3.utils.docsview.base.BaseDialog;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * Text values editor dialog.
 */
public class TextEditorDialog extends BaseDialog {
	/**
	 * Collection history options
	 */
	final HistoryOptions historyHandler;

	Text textWidget;
	/**
	 * The field's text when it took the focus.
	 */
	String savedText = "";
	/**
	 * While true, leaving the field reverts it to the text it had when it gained focus.
	 */
	boolean restoring;

	private String text = "";

	public TextEditorDialog(Shell parentShell, FieldAccessor valueFormatter, HistoryOptions historyOptions) {
		super(parentShell, valueFormatter);

		historyHandler = historyOptions;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("Editor: Text");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite content = (Composite) super.createDialogArea(parent);
		content.setLayout(LayoutBuilder.create().numColumns(1).equalWidth(false).margins(10, 10).spacing(10, 10).build());

		textWidget = new Text(content, SWT.BORDER);
		textWidget.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true, false).setHint(450, SWT.DEFAULT).build());
		textWidget.setText(text);
		textWidget.addFocusListener(new TextFieldFocusListener(this));

		if (historyHandler != null && historyHandler.isAvailable()) {
			Button chkbx = new Button(content, SWT.CHECK);
			chkbx.setText("Add documents updated through this operation to Collection History.");
			chkbx.setEnabled(historyHandler.isEnabled() && historyHandler.isCollecting() && historyHandler.isRecording());
			chkbx.setSelection(historyHandler.isRecording());
			chkbx.addSelectionListener(new FieldHistoryListener(this, chkbx));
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

	@Override
	public void setInitialValue(Object value) {
		if (null == value) return;
		text = value.toString();
		if (null != textWidget) {
			textWidget.setText(text);
		}
	}

	@Override
	protected void okPressed() {
		text = textWidget.getText();
		super.okPressed();
	}

	/**
	 * Returns the edited text.
	 */
	@Override
	public Object getResult() {
		return text;
	}
}
