/*
 * Builds the BSON options: the unit and target sections, two check boxes choosing between one
 * archive and the per-collection folder layout, and the output section. The archive box decides
 * the unit's format: BSON_ARCHIVE when it is checked, null for the folder layout. open builds a
 * masking tree from the current field paths the first time, then runs the masking dialog; only a
 * result of 0 refreshes summary and preview. The preview shows each document as one JSON line.
 */
package t3.utils.export.options;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.bson.Document;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import app.eldanex.gui.AppWindow;
import t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTree;
import t3.eldanex.gui.datamasking.datamaskinggui.dialog.MaskingDialog;
import t3.utils.DocumentTreeBuilder;
import t3.utils.editor.EditorLanguage;
import t3.utils.export.ExportFormat;
import t3.utils.export.units.BsonExportUnit;
import t3.utils.export.units.ExportUnit;

/**
 * Options panel for a BSON export unit: one archive file, or the dump layout
 * "database/collection.bson" under the target folder. The preview shows the documents as JSON.
 */
public class BsonExportPanel extends ExportOptionsPanel {
    /**
     * The unit is changed in place; every control writes straight to it.
     */
    final BsonExportUnit exportUnit;
    Button archiveButton;
    Button folderButton;

    public BsonExportPanel(Composite parent, BsonExportUnit exportUnit, Runnable changeHandler, Runnable redoHandler, Function chooseTypeHandler,
            Supplier sourceGetter, Supplier pathGetter, Consumer activationHandler) {
        // The JSON editor language matches buildText, which renders the documents as JSON.
        super(parent, SWT.NONE, changeHandler, redoHandler, chooseTypeHandler, sourceGetter, EditorLanguage.JAVA_JSON, pathGetter, activationHandler);
        this.exportUnit = exportUnit;
        createContents();
    }

    @Override
    protected void buildContent(Composite composite) {
        createUnitSection(composite, exportUnit);
        createTargetSection(composite);
        createSeparator(composite);
        Label label = new Label(composite, SWT.NONE);
        label.setText("BSON output");
        label.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));
        archiveButton = new Button(composite, SWT.CHECK);
        archiveButton.setText("Write one BSON archive file");
        folderButton = new Button(composite, SWT.CHECK);
        folderButton.setText("Write database/collection.bson under the target folder");
        // Both boxes start from the unit, so exactly one of them is checked at first.
        archiveButton.setSelection(exportUnit.isArchive());
        folderButton.setSelection(!exportUnit.isArchive());
        // The folder box drives the archive box: exactly one of them is checked.
        folderButton.addSelectionListener(new BsonArchiveListener(this, archiveButton, folderButton));
        // Either state of the archive box flips the folder box and recomputes the format, e.g.
        // unchecking it leaves the folder box checked and the format null.
        archiveButton.addListener(SWT.Selection, e -> {
            folderButton.setSelection(!archiveButton.getSelection());
            setExportFormat(ExportFormat.BSON_ARCHIVE);
        });
        createOutputSection(composite);
    }

    /**
     * The archive format when the archive box is checked, the folder layout otherwise.
     */
    void setExportFormat(ExportFormat format) {
        // The argument applies only while the archive box is checked, so passing BSON_ARCHIVE with
        // it unchecked still sets null.
        exportUnit.setFormat(archiveButton.getSelection() ? format : null);
        updateSummary();
        // The preview is not refreshed here; buildText does not depend on the format.
        changeHandler.run();
    }

    @Override
    protected String buildText(List<Document> documents) {
        StringBuilder text = new StringBuilder();
        // Each document is on its own line; an empty list gives an empty preview.
        documents.forEach(d -> text.append(d.toJson()).append('\n'));
        return text.toString();
    }

    @Override
    public ExportUnit getExportUnit() {
        return exportUnit;
    }

    @Override
    public void open(Shell shell) {
        // The masking tree is built only once, so later field scans do not replace it.
        if (exportUnit.getMaskingModel().getMaskingTree() == null) {
            exportUnit.getMaskingModel().setMaskingTree(new MaskingTree(DocumentTreeBuilder.fromPaths(exportUnit.getSource().getCollectionName(), getFieldPaths(), true, true, true)));
        }
        // Set before the dialog opens, so it stays set even when the dialog is cancelled.
        exportUnit.setMaskingOpened(true);
        maskingDialog = new MaskingDialog(shell, exportUnit.getMaskingModel());
        // Any result other than 0 leaves the summary and preview as they were.
        if (maskingDialog.open() == 0) {
            updateSummary();
            refreshPreview();
        }
    }

    @Override
    public void showSource() {
        // Opens the source collection in the main window by connection id, database name and
        // collection name.
        AppWindow.getInstance().openCollection(exportUnit.getSource().getConnectionId(), exportUnit.getSource().getDatabaseName(), exportUnit.getSource().getCollectionName());
    }
}
