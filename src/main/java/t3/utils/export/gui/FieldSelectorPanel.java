/*
 * Shows the fields of a ConnectionSource as a table of check boxes. scanFields reads documents on
 * a NamedThread through ExportSources.read with the settings' limit and turns them into field
 * paths. Back on the UI thread it refills the table, builds a document tree from the paths for
 * treeHandler and reports the checked paths to selectionHandler. Clicking a box, the select-all or
 * select-none links and a finished scan all end in fireSelection; setFieldSelection changes the
 * boxes without reporting them. setSource only changes which source the next scan reads.
 */
package t3.utils.export.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.pmw.tinylog.Logger;

import t3.utils.DocumentTreeBuilder;
import t3.utils.NamedThread;
import t3.utils.export.ExportSources;
import t3.utils.export.ScanSettings;
import t3.utils.export.source.ConnectionSource;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * The fields of a source as a check list: scanned from its documents (all or a sample) in the
 * background; the checked ones, in list order, are the selection.
 */
public class FieldSelectorPanel extends Composite implements FieldSelector {
    /**
     * Replaced by setSource and read once at the start of each scan.
     */
    private ConnectionSource source;
    private final Runnable sourceChangeHandler;
    private final Consumer<t3.utils.sqlexport.model.DocumentTree> treeHandler;
    private final Consumer<List<String>> selectionHandler;
    private final Supplier pathSupplier;
    private final Table table;
    /**
     * Shows the scan in progress, the number of fields found or the scan error.
     */
    private final Label status;

    public FieldSelectorPanel(Composite parent, ConnectionSource source, Runnable sourceChangeHandler, Consumer<t3.utils.sqlexport.model.DocumentTree> treeHandler, Consumer<List<String>> selectionHandler,
            Supplier pathSupplier, Runnable scanMethodAction) {
        super(parent, SWT.NONE);
        this.source = source;
        this.sourceChangeHandler = sourceChangeHandler;
        this.treeHandler = treeHandler;
        this.selectionHandler = selectionHandler;
        this.pathSupplier = pathSupplier;
        setLayout(LayoutBuilder.create().margins(0, 0).numColumns(2).build());
        setLayoutData(GridDataBuilder.createFilled().grab(true, false).span(2, 1).build());
        Label title = new Label(this, SWT.NONE);
        title.setText("Fields");
        Link links = new Link(this, SWT.NONE);
        // The "Scan method..." link exists only when a scanMethodAction is given, so the listener
        // can only receive "method" when that action is non-null.
        links.setText("<a href=\"all\">Select all</a>   <a href=\"none\">Select none</a>" + (scanMethodAction == null ? "" : "   <a href=\"method\">Scan method...</a>"));
        links.setLayoutData(GridDataBuilder.create().align(SWT.END, SWT.CENTER).grab(true, false).build());
        links.addListener(SWT.Selection, e -> {
            if ("method".equals(e.text)) {
                scanMethodAction.run();
                return;
            }
            // The remaining link texts are "all", which checks every row, and "none", which clears
            // every row.
            checkAll("all".equals(e.text));
        });
        table = new Table(this, SWT.CHECK | SWT.BORDER | SWT.V_SCROLL);
        table.setLayoutData(GridDataBuilder.createFilled().grab(true, false).hint(SWT.DEFAULT, 120).span(2, 1).build());
        table.addListener(SWT.Selection, e -> {
            // Only toggling a check box changes the selection; selecting a row without toggling it
            // is ignored.
            if (e.detail == SWT.CHECK) {
                fireSelection();
            }
        });
        status = new Label(this, SWT.NONE);
        status.setLayoutData(GridDataBuilder.createFilled().grab(true, false).span(2, 1).build());
    }

    @Override
    public void scanFields(ScanSettings settings, Object storedFields) {
        scanFields(settings, storedFields, null);
    }

    @Override
    public void scanFields(ScanSettings settings, Object storedFields, Consumer onDone) {
        status.setText(settings.fullScan ? "Scanning all documents..." : "Scanning " + settings.sampleSize + " documents...");
        // The source is captured now, so a setSource call during the scan does not change which
        // collection is read or which name the tree gets.
        ConnectionSource scanned = source;
        new NamedThread(() -> {
            List<String> paths;
            try {
                // getLimit gives 0 for a full scan and sampleSize otherwise, e.g. 1000 with the
                // default settings.
                List<Document> documents = ExportSources.read(scanned, null, settings.getLimit());
                paths = ExportSources.fieldPaths(documents);
            } catch (RuntimeException e) {
                Logger.warn(e);
                WidgetUtils.runOnUiThread(this, () -> status.setText("The fields could not be scanned: " + e.getMessage()));
                return;
            }
            // SWT widgets may only be changed on the UI thread, so the results are applied there.
            WidgetUtils.runOnUiThread(this, () -> {
                table.removeAll();
                for (String path : paths) {
                    TableItem item = new TableItem(table, SWT.NONE);
                    item.setText(path);
                    // A null storedFields checks every path; otherwise only paths in that list are
                    // checked, and stored paths the scan did not find get no row.
                    item.setChecked(storedFields == null || ((List) storedFields).contains(path));
                }
                status.setText(paths.size() + " fields found");
                // The tree is built from all found paths, checked or not.
                treeHandler.accept(DocumentTreeBuilder.fromPaths(scanned.getCollectionName(), paths, true, true, true));
                fireSelection();
                if (onDone != null) {
                    onDone.accept(paths);
                }
            });
        }, "FieldSelectorPanel::scan").start();
    }

    private void checkAll(boolean checked) {
        for (TableItem item : table.getItems()) {
            item.setChecked(checked);
        }
        fireSelection();
    }

    private void fireSelection() {
        selectionHandler.accept(getFieldSelection());
    }

    @Override
    public List<String> getFieldSelection() {
        // The order follows the table rows: scanned paths first, then any paths appended by
        // setFieldSelection.
        List<String> selection = new ArrayList<>();
        for (TableItem item : table.getItems()) {
            if (item.getChecked()) {
                selection.add(item.getText());
            }
        }
        return selection;
    }

    /**
     * Checks exactly the given paths; paths not in the list yet are added.
     */
    @Override
    public void setFieldSelection(Object selection) {
        // Rows not in the list are unchecked but kept, listed paths without a row are appended as
        // checked rows in list order, and selectionHandler is not called.
        List<String> paths = (List<String>) selection;
        List<String> shown = new ArrayList<>();
        for (TableItem item : table.getItems()) {
            item.setChecked(paths.contains(item.getText()));
            shown.add(item.getText());
        }
        for (String path : paths) {
            if (!shown.contains(path)) {
                TableItem item = new TableItem(table, SWT.NONE);
                item.setText(path);
                item.setChecked(true);
            }
        }
    }

    @Override
    public void setSource(ConnectionSource source) {
        // The table keeps the old source's fields until the next scanFields.
        this.source = source;
    }

    @Override
    public void setActive(boolean active) {
        // Only the table is disabled; the select links still change the check boxes.
        table.setEnabled(active);
    }
}
