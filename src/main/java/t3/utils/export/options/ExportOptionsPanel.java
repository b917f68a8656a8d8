package t3.utils.export.options;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.bson.Document;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import t3.eldanex.gui.datamasking.datamaskinggui.dialog.MaskingDialog;
import t3.utils.NamedThread;
import t3.utils.editor.EditorLanguage;
import t3.utils.export.ExportSources;
import t3.utils.export.units.CsvExportUnit;
import t3.utils.export.units.ExportUnit;
import t3.utils.sqlexport.model.DocumentTree;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * The options panel of one export unit: its source, target file and format options on the left,
 * a preview of the first documents as they will be written on the right. Subclasses build the
 * format options and the preview text.
 */
public abstract class ExportOptionsPanel extends Composite {
    /** The number of documents the preview shows. */
    static final int PREVIEW_SIZE = 5;

    /**
     * Set by createSubPanel during createContents; null until then.
     */
    protected DocumentPreviewPanel previewPanel;
    /** Run after every change of the unit's options. */
    protected final Runnable changeHandler;
    protected final Runnable redoHandler;
    /** Replaces the unit by one of another format; null when the format is fixed. */
    protected final Function chooseTypeHandler;
    /** Yields the {@link t3.utils.export.SourceInfo} of the unit's data. */
    protected final Supplier sourceSupplier;
    protected final EditorLanguage previewLanguage;
    /** Yields the folder files are written to by default. */
    protected final Supplier pathSupplier;
    /** Told (with this panel) when the panel becomes the active one. */
    protected final Consumer activationHandler;
    protected MaskingDialog maskingDialog;

    private Label summaryLabel;
    private Text targetText;
    /**
     * -1 while the count is unknown or failed; the summary then says "The documents".
     */
    private long documentCount = -1;
    private boolean sampleOnly;
    private List<String> scannedPaths = Collections.emptyList();
    /**
     * The last documents read for the preview, masking applied; rebuildPreview writes them again
     * without reading the source.
     */
    private List<Document> previewDocuments = Collections.emptyList();

    protected ExportOptionsPanel(Composite parent, int style, Runnable changeHandler, Runnable redoHandler, Function chooseTypeHandler,
            Supplier sourceSupplier, EditorLanguage previewLanguage, Supplier pathSupplier, Consumer activationHandler) {
        super(parent, style);
        this.changeHandler = changeHandler;
        this.redoHandler = redoHandler;
        this.chooseTypeHandler = chooseTypeHandler;
        this.sourceSupplier = sourceSupplier;
        this.previewLanguage = previewLanguage;
        this.pathSupplier = pathSupplier;
        this.activationHandler = activationHandler;
    }

    protected abstract void buildContent(Composite composite);

    protected abstract String buildText(List<Document> documents);

    public abstract ExportUnit getExportUnit();

    /**
     * Opens the masking rules of the unit.
     */
    public abstract void open(Shell shell);

    /**
     * Opens the unit's source in the main window.
     */
    public abstract void showSource();

    /**
     * Builds the options next to the preview; subclasses call it once their unit is set.
     */
    protected void createContents() {
        // Two equal columns: the options on the left, the preview on the right.
        setLayout(LayoutBuilder.create().numColumns(2).equalWidth(true).build());
        Composite content = new Composite(this, SWT.NONE);
        content.setLayout(LayoutBuilder.create().margins(0, 0).build());
        content.setLayoutData(GridDataBuilder.createFilled().grab(true, true).build());
        buildContent(content);
        // The preview must exist before the refreshes below, since refreshPreview writes into it.
        createSubPanel(this, getExportUnit());
        // Laid out here rather than in createSubPanel, so an override still fills its column.
        previewPanel.setLayoutData(GridDataBuilder.createFilled().grab(true, true).build());
        refreshSelections();
        refreshDocumentCount();
        refreshPreview();
    }

    /**
     * The preview; it refreshes through {@link #onDataChanged(DataRefresh)}.
     */
    protected void createSubPanel(Composite parent, ExportUnit exportUnit) {
        // No rescan or scan method action, so only the reload link is shown.
        previewPanel = new DocumentPreviewPanel(parent, exportUnit, this::onDataChanged, null, null);
    }

    protected void createUnitSection(Composite parent, ExportUnit exportUnit) {
        Label title = new Label(parent, SWT.NONE);
        title.setText("Source");
        title.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        Label sourceLabel = new Label(parent, SWT.WRAP);
        sourceLabel.setText(exportUnit.getSource().getStyledText().getString());
        sourceLabel.setLayoutData(GridDataBuilder.createFilled().grab(true, false).build());
        // A double-click on the source opens the options editor (the masking rules).
        sourceLabel.addMouseListener(new OptionsDoubleClickListener(this));
        Link links = new Link(parent, SWT.NONE);
        links.setText("<a href=\"source\">Show source</a>   <a href=\"masking\">Data masking...</a>");
        links.addListener(SWT.Selection, e -> {
            if ("source".equals(e.text)) {
                showSource();
            } else {
                editOptions();
            }
        });
    }

    protected void createTargetSection(Composite parent) {
        Composite target = new Composite(parent, SWT.NONE);
        target.setLayout(LayoutBuilder.create().margins(0, 0).numColumns(3).build());
        target.setLayoutData(GridDataBuilder.createFilled().grab(true, false).build());
        new Label(target, SWT.NONE).setText("Target file:");
        targetText = new Text(target, SWT.BORDER);
        targetText.setLayoutData(GridDataBuilder.createFilled().grab(true, false).build());
        // A target path is made first, because SWT's Text refuses a null text.
        if (getExportUnit().getTargetPath() == null) {
            getExportUnit().updateTargetPath();
        }
        targetText.setText(getExportUnit().getTargetPath());
        // This also fires when the text is set in code, so Browse and onSourceChanged reach the
        // unit through it.
        targetText.addModifyListener(e -> {
            getExportUnit().setTargetPath(targetText.getText());
            updateSummary();
            changeHandler.run();
        });
        Button browse = new Button(target, SWT.PUSH);
        browse.setText("Browse...");
        browse.addListener(SWT.Selection, e -> {
            // The dialog starts at the current file name and its folder. The absolute file lets a
            // bare file name still have a parent folder.
            FileDialog dialog = new FileDialog(getShell(), SWT.SAVE);
            dialog.setFileName(new File(targetText.getText()).getName());
            dialog.setFilterPath(new File(targetText.getText()).getAbsoluteFile().getParent());
            String chosen = dialog.open();
            // Null when the dialog is cancelled; the path then stays as it was.
            if (chosen != null) {
                targetText.setText(chosen);
            }
        });
        // A source change from the update options renames the target and reads the data again
        // before the change is reported.
        UpdateOptionsPanel updateOptions = new UpdateOptionsPanel(parent, getExportUnit(), () -> {
            onSourceChanged();
            changeHandler.run();
        });
        updateOptions.setLayoutData(GridDataBuilder.createFilled().grab(true, false).build());
    }

    protected void createSeparator(Composite parent) {
        WidgetUtils.addSeparator(parent).setLayoutData(GridDataBuilder.createFilled().grab(true, false).build());
    }

    protected void createOutputSection(Composite parent) {
        Composite output = new Composite(parent, SWT.NONE);
        output.setLayout(LayoutBuilder.create().margins(0, 0).numColumns(2).build());
        output.setLayoutData(GridDataBuilder.createFilled().grab(true, false).build());
        summaryLabel = new Label(output, SWT.WRAP);
        summaryLabel.setLayoutData(GridDataBuilder.createFilled().grab(true, false).build());
        Button refresh = new Button(output, SWT.PUSH);
        refresh.setText("Refresh");
        refresh.addSelectionListener(new RefreshOnSelectListener(this));
        updateSummary();
    }

    /**
     * Shows what the unit will write: the number of documents, from where, to which file.
     */
    protected void updateSummary() {
        // The label is missing until createOutputSection runs, and disposed once the panel is
        // gone.
        if (WidgetUtils.isNullOrDisposed(summaryLabel)) {
            return;
        }
        ExportUnit unit = getExportUnit();
        // E.g. 1 gives "1 document", 12 gives "12 documents".
        String count = documentCount < 0 ? "The documents" : documentCount + (documentCount == 1 ? " document" : " documents");
        String masked = unit.getMaskingModel().hasRules() ? ", masked fields: " + unit.getMaskingModel().getMaskingTree().getMaskedPaths().size() : "";
        // The fields chosen: a CSV unit's ticked fields, else all that were found.
        List<String> chosen = unit instanceof CsvExportUnit && ((CsvExportUnit) unit).getCsvOptions().fieldSelection != null
                ? ((CsvExportUnit) unit).getCsvOptions().fieldSelection : scannedPaths;
        // Nothing about fields is shown until a scan has found some.
        String fields = scannedPaths.isEmpty() ? "" : ", " + chosen.size() + " fields" + (sampleOnly ? " (from a sample)" : "");
        summaryLabel.setText(count + " of " + unit.getSource().getDatabaseName() + "." + unit.getSource().getCollectionName()
                + " are written to " + unit.getTargetPath() + fields + masked + ".");
        // The text length changes, so the parent is laid out again to fit the wrapped label.
        summaryLabel.getParent().layout(true, true);
    }

    /**
     * Counts the source's documents in the background, then shows them in the summary.
     */
    protected void refreshDocumentCount() {
        ExportUnit unit = getExportUnit();
        // Counting may be slow, so it runs off the UI thread. The result is stored and shown on
        // the UI thread.
        new NamedThread(() -> {
            long count;
            try {
                count = ExportSources.count(unit.getSource());
            } catch (RuntimeException e) {
                Logger.warn(e);
                // A failed count shows as unknown rather than as a wrong number.
                count = -1;
            }
            final long result = count;
            WidgetUtils.runOnUiThread(this, () -> {
                documentCount = result;
                updateSummary();
            });
        }, "ExportOptionsPanel::count").start();
    }

    /**
     * Reads the first documents of the source in the background and shows them as they will be
     * written, masking applied.
     */
    protected void refreshPreview() {
        ExportUnit unit = getExportUnit();
        new NamedThread(() -> {
            List<Document> documents;
            try {
                // Only the first PREVIEW_SIZE (5) documents, in the unit's sort order.
                documents = ExportSources.read(unit.getSource(), unit.getSortField(), PREVIEW_SIZE);
            } catch (RuntimeException e) {
                Logger.warn(e);
                // The documents shown before are kept, so rebuildPreview still has something to
                // write.
                WidgetUtils.runOnUiThread(this, () -> previewPanel.setError("The preview could not be read: " + e.getMessage()));
                return;
            }
            // Masked in the background, so the preview shows values as they will be exported.
            documents.forEach(unit.getMaskingModel()::apply);
            WidgetUtils.runOnUiThread(this, () -> {
                previewDocuments = documents;
                previewPanel.setText(buildText(documents));
            });
        }, "ExportOptionsPanel::preview").start();
    }

    protected void setSampleOnly(boolean sampleOnly) {
        this.sampleOnly = sampleOnly;
        updateSummary();
    }

    /**
     * The field paths of the unit's document tree, else of the last scan, else of the previewed
     * documents.
     */
    protected List<String> getFieldPaths() {
        DocumentTree tree = getExportUnit().getDocumentTree();
        // A tree with no children gives no paths, so the other sources are tried.
        if (tree != null && !tree.getChildren().isEmpty()) {
            List<String> paths = new ArrayList<>();
            collectLeaves(tree, paths);
            return paths;
        }
        // The preview documents are the last fallback, and give only the fields those few
        // documents have.
        return scannedPaths.isEmpty() ? ExportSources.fieldPaths(previewDocuments) : scannedPaths;
    }

    /**
     * Only leaves are collected, e.g. "a.b" and "a.c" but not "a"; the node given is never added
     * itself.
     */
    private static void collectLeaves(DocumentTree node, List<String> paths) {
        for (DocumentTree child : node.getChildren()) {
            if (child.getChildren().isEmpty()) {
                paths.add(child.getPath());
            } else {
                collectLeaves(child, paths);
            }
        }
    }

    /**
     * The source changed: the target path follows it (as the update options say) and the data is
     * read again.
     */
    protected void onSourceChanged() {
        getExportUnit().updateTargetPath();
        // The text is only set when it differs, since setting it fires the modify listener and the
        // change handler.
        if (!WidgetUtils.isNullOrDisposed(targetText) && !targetText.getText().equals(getExportUnit().getTargetPath())) {
            targetText.setText(getExportUnit().getTargetPath());
        }
        onDataChanged(new DataRefresh(true));
    }

    /**
     * A field scan finished with these paths.
     */
    protected void onFieldScanComplete(Object paths) {
        // Copied, so later changes to the list passed in do not reach the summary.
        scannedPaths = new ArrayList<>((List<String>) paths);
        // Field counts from a scan that was not full are marked as coming from a sample.
        sampleOnly = !getExportUnit().getScanSettings().fullScan;
        updateSummary();
        rebuildPreview();
    }

    /**
     * Writes the previewed documents again with the unit's current options.
     */
    void rebuildPreview() {
        // Before the first preview read there is nothing to write again.
        if (previewPanel != null && !previewPanel.isDisposed() && !previewDocuments.isEmpty()) {
            previewPanel.setText(buildText(previewDocuments));
        }
    }

    /**
     * Opens the options editor: the masking rules.
     */
    void editOptions() {
        open(getShell());
    }

    /**
     * Reads the options into the controls again and refreshes the preview.
     */
    void refreshOptions() {
        refreshSelections();
        // Counts and reads the data again without a source change.
        onDataChanged(new DataRefresh(false));
        refreshPreview();
    }

    /**
     * Puts the unit's options into the controls.
     */
    protected void refreshSelections() {
        updateSummary();
    }

    protected void onDataChanged(DataRefresh data) {
        refreshDocumentCount();
        refreshPreview();
    }

    /**
     * The panel became visible.
     */
    protected void onShown() {
        layout(true, true);
    }
}
