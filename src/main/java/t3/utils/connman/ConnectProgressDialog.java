/*
 * A non-blocking dialog driven by the background connect through the ConnectCallback methods:
 * connecting opens it, connected closes it, and failed closes it and then reports the error in a
 * connectivity failure dialog. Each callback first moves to the UI thread. Cancel, from the button
 * or the progress panel, runs the cancel handler before closing. The close handler runs once, on
 * the first close, whatever its cause.
 */
package t3.utils.connman;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.utils.connman.ConnectCallback;
import app.utils.connman.ConnectionNode;
import app.utils.connman.ProgressPanel;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.network.ConnectivityFailureDialog;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * Shows that a connect runs, with a Cancel button, while the connection manager connects in the
 * background. It opens when the connect starts and closes when it ends; a failure is then shown
 * in the connectivity failure dialog, which can generate a diagnostic report.
 */
public class ConnectProgressDialog extends BaseDialog implements ConnectCallback {

    private final Shell parent;
    private CancelHandler cancelHandler = () -> {};
    private CloseHandler closeHandler = () -> {};
    private ReadOnlyMode readOnlyMode = ReadOnlyMode.READ_WRITE;
    private ConnectionNode connection;
    /**
     * Set on the first close, so the close handler fires only once and a late connecting callback
     * does not reopen a dialog that is already closed.
     */
    private boolean closed;

    public ConnectProgressDialog(Shell parent) {
        super(parent);
        this.parent = parent;
        // open returns at once, so the caller is not held while the connect runs and the callbacks
        // arrive.
        setBlockOnOpen(false);
        setDialogTitle("Connecting");
    }

    public void onCancel(CancelHandler handler) {
        cancelHandler = handler;
    }

    public void onClose(CloseHandler handler) {
        closeHandler = handler;
    }

    public void setReadOnlyMode(ReadOnlyMode mode) {
        readOnlyMode = mode;
    }

    public ReadOnlyMode getReadOnlyMode() {
        return readOnlyMode;
    }

    public void setConnection(ConnectionNode connection) {
        this.connection = connection;
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        Label label = new Label(area, SWT.WRAP);
        // The connection must be set before open for its description to show; otherwise the label
        // names the server generically.
        label.setText("Connecting to " + (connection == null ? "the server" : connection.describe(true)));
        label.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setHint(400, -1).build());
        ProgressPanel progress = new ProgressPanel(area);
        // Cancelling in the panel takes the same path as the button, so the cancel handler runs
        // there too.
        progress.setCancelHandler(panel -> cancelPressed());
        progress.logMessage("Connecting");
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, true);
    }

    @Override
    protected void cancelPressed() {
        cancelHandler.cancel();
        super.cancelPressed();
    }

    @Override
    public boolean close() {
        // A dialog that was never opened has no shell; close then counts as done, so the close
        // handler still runs.
        boolean result = getShell() == null || super.close();
        if (!closed) {
            closed = true;
            closeHandler.closed();
        }
        return result;
    }

    @Override
    public void connecting(ConnectionNode node) {
        WidgetUtils.runOnUiThread(() -> {
            if (!closed) {
                open();
            }
        });
    }

    @Override
    public void connected(ConnectionNode node) {
        WidgetUtils.runOnUiThread(this::close);
    }

    @Override
    public void failed(ConnectionNode node, Throwable error) {
        WidgetUtils.runOnUiThread(() -> {
            close();
            // The failure dialog is parented to the shell given at construction, because this
            // dialog's own shell is gone after close; it is skipped when that parent is disposed.
            if (!WidgetUtils.isNullOrDisposed(parent)) {
                new ConnectivityFailureDialog(parent, "Cannot connect to " + node.describe(true) + ":\n" + error.getMessage(),
                        null).open();
            }
        });
    }
}
