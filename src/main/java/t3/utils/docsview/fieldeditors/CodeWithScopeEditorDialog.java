package t3.utils.docsview.fieldeditors;

import org.bson.Document;
import org.bson.types.CodeWithScope;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import app.utils.uuid.BsonConverter;
import app.utils.uuid.DocumentTextWriter;
import t3.app.history.HistoryOptions;
import t3.utils.FieldAccessor;
import t3.utils.common.QueryParseException;
import t3.utils.docsview.base.BaseDialog;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.json.extended.parse.QueryBuilder;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;

/**
 * Editor of a Code with scope value: the code, and the scope as a JSON object.
 */
public class CodeWithScopeEditorDialog extends BaseDialog {
    /**
     * Collection history options
     */
    final HistoryOptions historyHandler;

    private Text codeText;
    private Text scopeText;
    private CodeWithScope value;

    public CodeWithScopeEditorDialog(Shell parentShell, FieldAccessor valueFormatter, HistoryOptions historyOptions) {
        super(parentShell, valueFormatter);
        historyHandler = historyOptions;
    }

    @Override
    protected boolean isResizable() {
        return true;
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setText("Editor: Code with scope");
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite content = (Composite) super.createDialogArea(parent);
        content.setLayout(LayoutBuilder.create().numColumns(1).margins(10, 10).spacing(10, 5).build());
        new Label(content, SWT.NONE).setText("Code:");
        codeText = editor(content, 8);
        new Label(content, SWT.NONE).setText("Scope (JSON object):");
        scopeText = editor(content, 5);
        if (value != null) {
            codeText.setText(value.getCode());
            scopeText.setText(new DocumentTextWriter().write(BsonConverter.asObjectField(value.getScope())));
        }
        if (historyHandler != null && historyHandler.isAvailable()) {
            Button chkbx = new Button(content, SWT.CHECK);
            chkbx.setText("Add documents updated through this operation to Collection History.");
            chkbx.setEnabled(historyHandler.isEnabled() && historyHandler.isCollecting() && historyHandler.isRecording());
            chkbx.setSelection(historyHandler.isRecording());
            chkbx.addSelectionListener(new ObjectFieldHistoryListener(this, chkbx));
        }
        return content;
    }

    private static Text editor(Composite parent, int lines) {
        Text text = new Text(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
        text.setFont(JFaceResources.getTextFont());
        text.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true)
                .setHint(450, text.getLineHeight() * lines).build());
        return text;
    }

    @Override
    public int open() {
        if (historyHandler != null) {
            historyHandler.start();
        }
        return super.open();
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
    }

    @Override
    public void setInitialValue(Object value) {
        if (value instanceof CodeWithScope) {
            this.value = (CodeWithScope) value;
        }
    }

    @Override
    protected void okPressed() {
        try {
            Document scope = BsonConverter.toDocument(new QueryBuilder().parse(scopeText.getText(), false));
            value = new CodeWithScope(codeText.getText(), scope);
        } catch (QueryParseException pe) {
            MessageDialogs.showError(getShell(), "Scope", pe.getMessage() + " at line " + pe.getLine() + ", col " + pe.getColumn());
            scopeText.setFocus();
            return;
        }
        super.okPressed();
    }

    public CodeWithScope getCodeWithScope() {
        return value;
    }

    @Override
    public Object getResult() {
        return getCodeWithScope();
    }
}
