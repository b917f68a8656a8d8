/*
 * Shows the operations in a three-column table that is rebuilt from OperationsModel.INSTANCE each
 * time the model fires. The listener is registered in the constructor and removed when the panel
 * is disposed.
 */
package t3.utils.operations.view;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import t3.utils.operations.OperationsModel;
import t3.utils.time.DateFormatter;
import t3.utils.widgets.WidgetUtils;
import t3.utils.widgets.tabs.TabPanel;

/** The list of operations: name, start time and status; it follows the model. */
public class OperationsEditor extends TabPanel {

    private final Table table;
    /**
     * The model fires on the thread that started or finished an operation, so refresh is handed to
     * runOnUiThread with this panel.
     */
    private final Runnable listener = () -> WidgetUtils.runOnUiThread(this, this::refresh);

    public OperationsEditor(Composite parent) {
        super(parent, SWT.NONE);
        setLayout(new FillLayout());
        table = new Table(this, SWT.FULL_SELECTION | SWT.MULTI | SWT.V_SCROLL);
        table.setHeaderVisible(true);
        for (String title : new String[] { "Operation", "Started", "Status" })
            new TableColumn(table, SWT.NONE).setText(title);
        OperationsModel.INSTANCE.addListener(listener);
        // Without this removal, the long-lived model would keep calling refresh on a disposed
        // table.
        addDisposeListener(e -> OperationsModel.INSTANCE.removeListener(listener));
        refresh();
    }

    public Table getTable() {
        return table;
    }

    public void refresh() {
        // The whole table is rebuilt on every change, so any row selection is lost.
        table.removeAll();
        for (OperationsModel.Operation operation : OperationsModel.INSTANCE.getOperations()) {
            TableItem item = new TableItem(table, SWT.NONE);
            item.setText(new String[] { operation.getName(), DateFormatter.format(operation.getStarted()), operation.getStatus() });
            // Each row carries its Operation so that users of getTable can map selected rows back
            // to operations.
            item.setData(operation);
        }
        // Packing after the rows are added sizes each column to its widest text.
        for (TableColumn column : table.getColumns())
            column.pack();
    }
}
