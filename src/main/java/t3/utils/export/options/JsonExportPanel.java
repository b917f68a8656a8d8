/*
 * Builds the JSON export options panel: unit, target, format and output sections, plus advanced
 * radio choices for how documents are separated. Radio clicks go to dedicated listeners, and
 * refreshSelections sets every button back from the unit's format and separation flags. The
 * preview joins each document's text in the chosen format with newlines or commas, optionally
 * wrapped as an array. While the panel lives it listens to the unit's masking model; opening the
 * masking dialog first builds a masking tree from the known field paths when the unit has none.
 */
package t3.utils.export.options;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.AppWindow;
import t3.utils.AppConfig;
import t3.utils.ApplyListener;
import t3.utils.DocumentTreeBuilder;
import org.bson.Document;
import t3.utils.export.ExportFormat;
import t3.utils.export.SourceInfo;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;
import app.utils.uuid.DocumentTextWriter;

public class JsonExportPanel extends ExportOptionsPanel implements ApplyListener {

    t3.utils.export.units.JsonExportUnit exportUnit;

    Button mongoShellButton;
    Button mongoExportButton;
    Button noCommasButton;
    Button commaSeparatedButton;
    Button documentArrayButton;

    /**
     * Set in buildContent and laid out again after every data change, so buildContent must run
     * before onDataChanged.
     */
    private Composite contentComposite;

    public JsonExportPanel(Composite parent, t3.utils.export.units.JsonExportUnit exportUnit, Runnable undoHandler, Runnable redoHandler, Function chooseTypeHandler, Supplier sourceGetter, Supplier pathGetter, Consumer documentGetter) {
        super(parent,  SWT.NONE, undoHandler, redoHandler, chooseTypeHandler, sourceGetter, t3.utils.editor.EditorLanguage.JAVA_JSON, pathGetter, documentGetter);
        this.exportUnit = exportUnit;
        // Masking model notifications reach this panel until it is disposed, when the listener is
        // removed.
        exportUnit.getMaskingModel().addListener(this);
        addDisposeListener((e) -> {
            exportUnit.getMaskingModel().removeListener(this);
        });
        createContents();
    }

    @Override
    protected void buildContent(Composite composite) {
        this.contentComposite = composite;

        createUnitSection(composite, exportUnit);

        createTargetSection(composite);
        createSeparator(composite);

        createFormatOptions(composite);

        createOutputSection(composite);
        createSeparator(composite);

        createAdvancedOptions(composite);
    }

    @Override
    public void open(Shell shell) {
        t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingModel masking = exportUnit.getMaskingModel();

        // Build a masking tree for the unit if it has none yet
        if( masking.getMaskingTree() == null ) {
            // With no field paths the tree holds only the collection name and an empty node set;
            // otherwise it is built from the paths.
            List<String> fullPath = getFieldPaths();
            String collectionName = getExportUnit().getSource().getCollectionName();
            if( fullPath.isEmpty() ) {
                masking.setMaskingTree(new t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTree(new t3.utils.sqlexport.model.DocumentTree(null, collectionName, new t3.utils.sqlexport.model.DocumentTreeNodes())));
            } else {
                t3.utils.sqlexport.model.DocumentTree documentTree = DocumentTreeBuilder.fromPaths(collectionName, fullPath, true, true, true);
                masking.setMaskingTree(new t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTree(documentTree));
            }
        }
        // The tree exists before the dialog opens, because the dialog is given the same masking
        // model.
        exportUnit.setMaskingOpened(true);
        maskingDialog = new t3.eldanex.gui.datamasking.datamaskinggui.dialog.MaskingDialog( shell, masking);
        maskingDialog.open();
    }

    private void createFormatOptions(Composite parent) {
        Composite formatComposite = new Composite(parent, SWT.NONE);
        formatComposite.setLayout(LayoutBuilder.create().margins(0, 0).build());
        formatComposite.setLayoutData(GridDataBuilder.create().grab(true, false).align(4, 4).build());

        Label formatLabel = new Label(formatComposite, SWT.NONE);
        formatLabel.setText("Format options");
        formatLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));

        // Each format radio sits in its own composite next to its description, so SWT does not
        // group the two; refreshSelections sets both of them from the unit's format.
        Composite shellFormatComposite = new Composite(formatComposite, SWT.NONE);
        shellFormatComposite.setLayout(LayoutBuilder.create().margins(0, 0).numColumns(2).build());
        shellFormatComposite.setLayoutData(GridDataBuilder.create().grab(true, false).align(4, 4).build());

        mongoShellButton = new Button(shellFormatComposite, SWT.RADIO);
        mongoShellButton.setText("JSON - MongoDB Shell / " + AppConfig.getName());
        WidgetUtils.addDescription(shellFormatComposite, "This produces the rich, type-conserving JSON format that the MongoDB shell uses. You can paste " +
            "this format directly into the shell.\n\n" +
            "Note: the shell currently cannot insert code-with-scope values. Until this changes, we mark such values with a place-holder CodeWScope() function.\n\n" +
            "This format is lossless for imports into "+AppConfig.getName()+".")
            .setLayoutData(GridDataBuilder.create().align(SWT.RIGHT, SWT.CENTER).build());

        Composite mongoExportFormatComposite = new Composite(formatComposite, SWT.NONE);
        mongoExportFormatComposite.setLayout(LayoutBuilder.create().margins(0, 0).numColumns(2).build());
        mongoExportFormatComposite.setLayoutData(GridDataBuilder.create().grab(true, false).align(4, 4).build());

        mongoExportButton = new Button(mongoExportFormatComposite, SWT.RADIO);
        mongoExportButton.setText("JSON - mongoexport");
        WidgetUtils.addDescription(mongoExportFormatComposite, "This produces the JSON format that the mongoexport tool generates.\n\n" +
            "Note that this format is not completely type-preserving e.g. complex types like code or symbols will be converted to simple string values.")
            .setLayoutData(GridDataBuilder.create().align(SWT.RIGHT, SWT.CENTER).build());

        mongoExportButton.addSelectionListener(new MongoExportSelectionListener(this));
        mongoShellButton.addSelectionListener(new MongoShellSelectionListener(this));
    }

    private void createAdvancedOptions( Composite parent) {
        Label otherOptionsLabel = new Label(parent, SWT.NONE);
        otherOptionsLabel.setText("Advanced");
        otherOptionsLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));

        // The three separation radios share one parent, so SWT deselects the others when the user
        // clicks one.
        noCommasButton = new Button(parent, SWT.RADIO);
        noCommasButton.setText("Export without commas between documents");
        noCommasButton.setLayoutData(GridDataBuilder.create().build());

        commaSeparatedButton = new Button(parent, SWT.RADIO);
        commaSeparatedButton.setText("Export with commas between documents");
        commaSeparatedButton.setLayoutData(GridDataBuilder.create().build());

        documentArrayButton = new Button(parent, SWT.RADIO);
        documentArrayButton.setText("Export as document array");
        documentArrayButton.setLayoutData(GridDataBuilder.create().build());

        noCommasButton.addSelectionListener(new NoCommasSelectionListener(this));
        commaSeparatedButton.addSelectionListener(new CommasSelectionListener(this));
        documentArrayButton.addSelectionListener(new DocumentArraySelectionListener(this));
    }

    @Override
    protected String buildText(List<Document> docs) {
        // Without this early return, an empty array-mode preview would come out as "[\n\n]".
        if (docs.isEmpty()) {
            return "";
        }

        StringBuilder builder = new StringBuilder();

        boolean arrayOfDocuments = exportUnit.isDocumentArray();
        boolean delimitedDocuments = exportUnit.isCommaSeparated();

        if (arrayOfDocuments) {
            builder.append("[\n");
        }

        // Example with two documents A and B: array mode gives "[\nA,\nB\n]", comma mode gives
        // "A,\nB", and neither gives "A\nB". Array mode uses commas whether or not the comma flag
        // is set.
        String separator = arrayOfDocuments || delimitedDocuments ? ",\n" : "\n";
        // Each document is written by a fresh writer set to the unit's current format.
        List<String> documentStrings = docs.stream()
            .map((doc) ->
                new DocumentTextWriter()
                    .setFormat(exportUnit.getFormat())
                    .write(doc)
                    .text
            )
            .collect(Collectors.toList());

        builder.append(String.join(separator, documentStrings));

        if (arrayOfDocuments) {
            builder.append("\n]");
        }

        return builder.toString();
    }

    @Override
    public t3.utils.export.units.ExportUnit getExportUnit() {
        return exportUnit;
    }

    @Override
    protected void refreshSelections() {
        super.refreshSelections();

        mongoShellButton.setSelection(exportUnit.getFormat().equals(ExportFormat.JSON_MONGO_SHELL));
        mongoExportButton.setSelection(exportUnit.getFormat().equals(ExportFormat.JSON_MONGOEXPORT));
        commaSeparatedButton.setSelection(exportUnit.isCommaSeparated());
        documentArrayButton.setSelection(exportUnit.isDocumentArray());
        // No-commas is derived rather than stored: it is selected only when neither commas nor
        // array is set.
        noCommasButton.setSelection(!commaSeparatedButton.getSelection() && !documentArrayButton.getSelection());
    }

    @Override
    protected void onDataChanged(DataRefresh data) {
        // Base handling and the preview refresh run at once on every change, with no delay as in
        // the CSV panel.
        super.onDataChanged(data);
        super.refreshPreview();

        // The source supplier's result is cast to SourceInfo, and its sampleOnly flag switches
        // sample mode.
        setSampleOnly(((SourceInfo) sourceSupplier.get()).sampleOnly);

        // Sources from a result view are sorted by _id; all other sources get no sort field.
        if( exportUnit.getSource().isFromResultView() ) {
            exportUnit.setSortField( "_id" );
        } else {
            exportUnit.setSortField( null );
        }
        contentComposite.layout();
    }

    @Override
    public void onApply(Object callingCue) {
        // Refreshes the summary, and recounts documents only when masking rules exist. Errors
        // there are logged, so changeHandler always runs.
        updateSummary();

        try {
            if( t3.eldanex.gui.datamasking.MaskingSupport.hasMaskingRules(exportUnit.getSource()) ) {
                refreshDocumentCount();
            }
        } catch (Exception e) {
            Logger.error(e);
        }

        changeHandler.run();
    }

    @Override
    public void showSource() {
        // Does nothing when there is no unit or no source; otherwise opens the source collection.
        if( getExportUnit() == null || getExportUnit().getSource() == null ) return;
        AppWindow.getInstance().openCollection( getExportUnit().getSource().getConnectionId(), getExportUnit().getSource().getDatabaseName(), getExportUnit().getSource().getCollectionName() );
    }
}
