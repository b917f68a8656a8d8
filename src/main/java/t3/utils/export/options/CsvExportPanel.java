/*
 * Builds the CSV export options panel out of unit, target, field selection, CSV format, output and
 * other-options sections, and wires each widget to a listener that writes into the unit's CSV
 * options. The preview text comes from buildText, which writes documents through a CSV writer
 * built from those same options. Data changes from the preview panel are collapsed through a 500
 * ms display timer, which then points the field selector at the unit's source and rescans it if
 * the source changed. While the panel lives it listens to the unit's masking model, so masking
 * updates refresh the summary and, when rules exist, the document count.
 */
package t3.utils.export.options;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.apache.commons.csv.CSVFormat;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.AppWindow;
import t3.eldanex.gui.scan.model.ScanMethodSettings;
import t3.utils.ApplyListener;
import org.bson.Document;
import t3.utils.export.source.ConnectionSource;
import t3.utils.export.units.CsvExportUnit;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.options.OptionsDialog;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

public class CsvExportPanel extends ExportOptionsPanel implements ApplyListener {
    /**
     * Always the first entry of the preset combo, placed ahead of the predefined CSV formats.
     */
    private final static String CUSTOM_PRESET = "Custom";

    CsvExportUnit exportUnit;
    private t3.utils.export.gui.FieldSelector sourcePanel;

    /**
     * Built once in the constructor from the stored delimiter, quote and line-ending options; no
     * method in this class rebuilds it afterwards.
     */
    CSVFormat csvFormat;

    /**
     * True from the moment a delayed refresh is scheduled until its timer runs, so a burst of data
     * changes schedules only one timer.
     */
    private boolean refreshPending;

    /**
     * Whether any of the changes collapsed into the queued refresh marked the source as changed.
     */
    private boolean pendingSourceChanged;

    public CsvExportPanel(Composite parent, CsvExportUnit exportUnit, Runnable undoHandler, Runnable redoHandler, Function chooseTypeHandler, Supplier sourceGetter, Supplier pathGetter, Consumer refreshHandler) {
        super(parent,  SWT.NONE, undoHandler, redoHandler, chooseTypeHandler, sourceGetter, t3.utils.editor.EditorLanguage.NO_LANGUAGE, pathGetter, refreshHandler );
        this.exportUnit = exportUnit;

        // Example: unixLineEndings true makes each record end in "\n", false makes it end in
        // "\r\n".
        csvFormat = CSVFormat.newFormat( exportUnit.getCsvOptions().delimiter )
                .withQuote( exportUnit.getCsvOptions().quoteCharacter )
                .withRecordSeparator( exportUnit.getCsvOptions().unixLineEndings ? "\n" : "\r\n" );

        // Registering here sends masking model notifications to this panel; the dispose listener
        // removes it again, so a closed panel is not called back.
        exportUnit.getMaskingModel().addListener(this);
        addDisposeListener((e) -> {
            exportUnit.getMaskingModel().removeListener(this);
        });

        // Widgets are created only after the unit, the CSV format and the masking listener are in
        // place.
        createContents();
    }

    @Override
    protected void buildContent(Composite composite) {
        createUnitSection(composite, exportUnit);
        createTargetSection(composite);
        createSeparator(composite);
        createSourcePanel(composite);
        createSeparator(composite);
        createCsvFormatOptions(composite);
        createOutputSection(composite);
        createSeparator(composite);
        createOtherOptions(composite);
        // Lays out the composite once, after every section exists.
        composite.layout();
    }

    @Override
    protected void createSubPanel(Composite parent, t3.utils.export.units.ExportUnit exportUnit) {
        // The preview panel's data changes go through the debounced onDataChanged below, and its
        // rescan callback looks up sourcePanel only when it is called, not while this panel is
        // being built.
        previewPanel = new DocumentPreviewPanel(
            parent, exportUnit,
            (DataRefresh data)-> onDataChanged(data),
            () -> sourcePanel.scanFields(getExportUnit().getScanSettings(), null),
            createScanMethodAction());
    }

    private void createSourcePanel(Composite parent) {
        Composite sourceComposite = new Composite(parent, SWT.NONE);
        sourceComposite.setLayout(LayoutBuilder.create()
            .margins(0, 0)
            .numColumns(2)
            .build());
        sourceComposite.setLayoutData(GridDataBuilder.create()
            .grab(true, false)
            .align(4, 4)
            .build());

        // The field selector reports source changes, a new document tree and a new field
        // selection. A selection is stored in the CSV options first, and only then are the summary
        // and the change handler run.
        sourcePanel = new t3.utils.export.gui.FieldSelectorPanel(
                sourceComposite,
                exportUnit.getSource(),
                this::onSourceChanged,
                (t3.utils.sqlexport.model.DocumentTree tree) -> getExportUnit().setDocumentTree(tree),
                (fieldSelection) -> {
                    exportUnit.getCsvOptions().fieldSelection = fieldSelection;
                    updateSummary();
                    changeHandler.run();
                },
                pathSupplier,
                createScanMethodAction()
        );
    }

    @Override
    public void open( Shell shell ) {
        // Marks masking as opened on the unit and shows the dialog over the unit's own masking
        // model; unlike the JSON panel, no masking tree is built here.
        exportUnit.setMaskingOpened(true);
        maskingDialog = new t3.eldanex.gui.datamasking.datamaskinggui.dialog.MaskingDialog( shell, exportUnit.getMaskingModel());
        maskingDialog.open();
    }

    private void createCsvFormatOptions(Composite parent) {
        Label formatOptionsLabel = new Label(parent, SWT.NONE);
        formatOptionsLabel.setText("CSV format");
        formatOptionsLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));

        Composite formatComposite = new Composite(parent, SWT.NONE);
        formatComposite.setLayout(LayoutBuilder.create()
                .margins(0, 0)
                .numColumns(2)
                .equalWidth(false)
                .build());
        formatComposite.setLayoutData(GridDataBuilder.create()
                .grab(true, false)
                .align(4, 4)
                .build());

        Label presetLabel = new Label(formatComposite, SWT.NONE);
        presetLabel.setText("Preset:");
        presetLabel.setLayoutData(GridDataBuilder.create()
                .grab(false,false)
                .align(SWT.LEFT, SWT.CENTER)
                .build());

        Combo formatPresetCombo = (Combo) WidgetFactory.COMBO.create(formatComposite);
        formatPresetCombo.setLayoutData(GridDataBuilder.create()
                .grab(true, false)
                .align(SWT.LEFT, SWT.CENTER)
                .build());

        // Index 0 is Custom and the predefined CSV formats follow in enum order. A stored preset
        // name that is not in the list gives index -1, which SWT's select ignores, so no entry is
        // selected.
        formatPresetCombo.add(CUSTOM_PRESET);
        for( CSVFormat.Predefined p : CSVFormat.Predefined.values() ) formatPresetCombo.add(p.toString());

        formatPresetCombo.select(formatPresetCombo.indexOf(exportUnit.getCsvOptions().presetName));

        // The group has three columns: a label, an input, and a third cell holding the custom
        // delimiter box or an empty filler label.
        Group formatGroup = new Group(formatComposite, SWT.NONE);
        formatGroup.setLayout(LayoutBuilder.create()
                .numColumns(3)
                .equalWidth(false)
                .build());
        formatGroup.setLayoutData(GridDataBuilder.create()
                .grab(true, false)
                .align(4, 4)
                .span(2, 1)
                .build());

        Label delimiterLabel = new Label(formatGroup, SWT.NONE);
        delimiterLabel.setText("Delimiter:");
        delimiterLabel.setLayoutData(GridDataBuilder.create().build());

        Combo fieldDelimiterCombo = (Combo) WidgetFactory.COMBO.create(formatGroup);
        // Adds one entry per known delimiter, followed by a final Other entry that stands for a
        // typed delimiter.
        for(t3.utils.export.formatoptions.Delimiter delimiter : t3.utils.export.formatoptions.Delimiter.values()) {
            fieldDelimiterCombo.add(delimiter.getDescription());
        }
        fieldDelimiterCombo.add("Other");
        fieldDelimiterCombo.setLayoutData(GridDataBuilder.create()
                .align(4, 4)
                .build());

        // Group for a custom delimiter
        Composite customDelimiterComposite = new Composite(formatGroup, SWT.NONE);
        customDelimiterComposite.setLayout(LayoutBuilder.create()
                .numColumns(3)
                .margins(0, 0)
                .build());
        customDelimiterComposite.setLayoutData(GridDataBuilder.create()
                .build());
        WidgetUtils.addSpacer(customDelimiterComposite, GridDataBuilder.create()
                .align(SWT.LEFT, 4)
                .grab(false, false)
                .hint(1, 20)
                .build());

        Label label = new Label(customDelimiterComposite, SWT.NONE);
        label.setText("Other:");

        Text customDelimiterText = new Text(customDelimiterComposite, SWT.BORDER);
        customDelimiterText.addKeyListener(new CustomDelimiterKeyListener(this, customDelimiterText));
        customDelimiterText.setLayoutData(GridDataBuilder.create()
                .hint(30, -1)
                .build());

        // Looks for a known delimiter whose character equals the stored one. For example, if no
        // entry uses '|' and '|' is stored, Other is selected and '|' appears in the text box;
        // when an entry does match, the custom box is hidden instead.
        t3.utils.export.formatoptions.Delimiter initialFormat = Arrays.stream(t3.utils.export.formatoptions.Delimiter.values()).filter((f) -> f.getDelimiter() == exportUnit.getCsvOptions().delimiter ).findAny().orElse(null);
        if( initialFormat == null ) {
            fieldDelimiterCombo.select(fieldDelimiterCombo.indexOf("Other"));
            customDelimiterText.setText(String.valueOf(exportUnit.getCsvOptions().delimiter));
        } else {
            fieldDelimiterCombo.select(fieldDelimiterCombo.indexOf(initialFormat.getDescription()));
            customDelimiterComposite.setVisible(false);
        }
        fieldDelimiterCombo.addSelectionListener(new DelimiterSelectionListener( this, fieldDelimiterCombo, customDelimiterComposite, customDelimiterText, formatPresetCombo ));

        Label fieldQuoteLabel = new Label(formatGroup, SWT.NONE);
        fieldQuoteLabel.setText("Encapsulate complex values with:");
        fieldQuoteLabel.setLayoutData(GridDataBuilder.create().build());

        Text fieldQuoteText = new Text(formatGroup, SWT.BORDER);
        fieldQuoteText.setLayoutData(GridDataBuilder.create().align(4, 4).build());

        String initialEncapsulateString = String.valueOf(exportUnit.getCsvOptions().quoteCharacter);
        // A quote character whose string form is "null" is shown as an empty field rather than as
        // that text.
        fieldQuoteText.setText( initialEncapsulateString.equals( "null") ? "" : initialEncapsulateString);
        fieldQuoteText.addKeyListener( new QuoteKeyListener(this, fieldQuoteText, formatPresetCombo));

        // This empty filler takes the third column of the quote row, so the record separator row
        // starts in column one.
        new Label(formatGroup, SWT.NONE);

        Label recordSeparatorLabel = new Label(formatGroup, SWT.NONE);
        recordSeparatorLabel.setText("Record separator:");
        recordSeparatorLabel.setLayoutData(GridDataBuilder.create().build());

        Combo recordSeparatorCombo = (Combo) WidgetFactory.COMBO.create(formatGroup);
        for(t3.utils.export.formatoptions.RecordSeparator recordSeparator : t3.utils.export.formatoptions.RecordSeparator.values()) {
            recordSeparatorCombo.add(recordSeparator.getDescription());
        }
        // The boolean maps back to one of two entries only: true selects UNIX_LF and false selects
        // WINDOWS_LF.
        t3.utils.export.formatoptions.RecordSeparator initialRecordSeparator = exportUnit.getCsvOptions().unixLineEndings ? t3.utils.export.formatoptions.RecordSeparator.UNIX_LF : t3.utils.export.formatoptions.RecordSeparator.WINDOWS_LF;
        recordSeparatorCombo.select(recordSeparatorCombo.indexOf( initialRecordSeparator.getDescription() ));
        recordSeparatorCombo.addSelectionListener( new RecordSeparatorSelectionListener(this, formatPresetCombo, recordSeparatorCombo, initialRecordSeparator));

        // Registered last because its listener receives the delimiter, quote and record separator
        // widgets, which must already exist at this point.
        formatPresetCombo.addSelectionListener(new PresetSelectionListener( this, formatPresetCombo, customDelimiterText, fieldDelimiterCombo, customDelimiterComposite, fieldQuoteText, recordSeparatorCombo ));
    }

    private void createOtherOptions( Composite parent) {
        Label otherOptionsLabel = new Label(parent, SWT.NONE);
        otherOptionsLabel.setText("Other options");
        otherOptionsLabel.setFont(JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT));

        // Each checkbox starts from the stored CSV option and writes back through its own
        // listener, which holds the panel and the box.
        Button escapeCheckbox = new Button(parent, SWT.CHECK);
        escapeCheckbox.setText("Escape control characters in strings (with \\)");
        escapeCheckbox.setLayoutData(GridDataBuilder.create().build());
        escapeCheckbox.setSelection(exportUnit.getCsvOptions().escapeControlCharacters);
        escapeCheckbox.addSelectionListener( new EscapeControlCharsListener(this, escapeCheckbox));

        Button leaveNullCheckbox = new Button(parent, SWT.CHECK);
        leaveNullCheckbox.setText("Leave null fields empty");
        leaveNullCheckbox.setLayoutData(GridDataBuilder.create().build());
        leaveNullCheckbox.setSelection(exportUnit.getCsvOptions().nullFieldsEmpty);
        leaveNullCheckbox.addSelectionListener( new NullFieldsEmptyListener(this, leaveNullCheckbox));

        Button addHeadersCheckbox = new Button(parent, SWT.CHECK);
        addHeadersCheckbox.setText("Add column headers");
        addHeadersCheckbox.setLayoutData(GridDataBuilder.create().build());
        addHeadersCheckbox.setSelection(exportUnit.getCsvOptions().addColumnHeaders);
        addHeadersCheckbox.addSelectionListener( new ColumnHeadersListener(this, addHeadersCheckbox));
    }

    @Override
    protected String buildText(List<Document> recordsToFormat) {
        // Uses the same writer type and CSV options as the export and writes each document, in
        // list order, into an in-memory buffer.
        t3.utils.text.csv.io.writer.CsvDocumentWriter csvWriter = new t3.utils.text.csv.io.writer.CsvDocumentWriter( exportUnit.getCsvOptions() );
        StringWriter stringWriter = new StringWriter();
        try {
            csvWriter.setOutput( stringWriter );
            for( Document doc : recordsToFormat ) {
                csvWriter.writeDocument( doc );
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return stringWriter.toString();
    }

    @Override
    public t3.utils.export.units.ExportUnit getExportUnit() {
        return exportUnit;
    }

    @Override
    protected void refreshSelections() {
        super.refreshSelections();

        // With no stored field selection, the fields are scanned, seeded with the stored field
        // list, and onFieldScanComplete receives the result; otherwise the saved selection is
        // restored without any scan.
        if( exportUnit.getCsvOptions().fieldSelection == null ) {
            sourcePanel.scanFields(exportUnit.getScanSettings(), exportUnit.getCsvOptions().storedFields, (v) -> onFieldScanComplete(v));
        } else {
            sourcePanel.setFieldSelection( exportUnit.getCsvOptions().fieldSelection );
        }
    }

    @Override
    protected void onDataChanged( DataRefresh data) {
        // The flag is OR-ed in before the pending check, so a source change in a collapsed call is
        // kept. Example: three calls within 500 ms where only the second reports a source change
        // still give one rescan.
        pendingSourceChanged |= data.isSourceChanged();
        // Ignore further refreshes while one is pending
        if( refreshPending ) return;
        refreshPending = true;

        // Apply the refresh after a 500 ms delay
        getDisplay().timerExec(500, () -> {
            // The panel may be disposed during the delay, in which case its widgets are gone and
            // the update is dropped.
            if( isDisposed() ) return;
            // Pending state is cleared first, so any change arriving from here on schedules a new
            // timer; the source flag is read and reset together.
            refreshPending = false;
            boolean sourceChanged = pendingSourceChanged;
            pendingSourceChanged = false;

            // The data forwarded is the object from the call that started the timer; later calls
            // only contributed their source flag.
            super.onDataChanged(data);
            sourcePanel.setSource(exportUnit.getSource());

            if( sourceChanged ) {
                sourcePanel.scanFields(exportUnit.getScanSettings(), null);
            }
        });

        // The preview refresh runs on every call, including calls collapsed into a pending timer,
        // and before the delayed update.
        super.refreshPreview();
    }

    @Override
    protected void onShown() {
        super.onShown();

        // Activates the field selector only after the base class has handled showing.
        sourcePanel.setActive(true);
    }

    private Runnable createScanMethodAction() {
        // The source is fetched once here, and the returned action keeps using this same source
        // object.
        ConnectionSource connectionSource = exportUnit.getSource();
        // Null means no scan method action at all, for sources that support neither full nor
        // sample scans.
        if( !connectionSource.supportsFullScan() && !connectionSource.supportsSampleScan()  ) {
            return null;
        }

        return () -> {
            // The action can outlive the panel; when the panel is disposed, it only shows an
            // information message.
            if (this.isDisposed() ) {
                MessageDialogs.showInformation(
                        AppWindow.getInstance().getShell(),
                        "Unit not available",
                        "The selected unit has been closed and can no longer be accessed. To change the scan method " +
                                " please open the unit once more and click the dropdown option next to 'Change source'.");
                return;
            }

            // Hands this panel to the activation handler before the dialog opens.
            activationHandler.accept(this);

            // Passes the title, the scan kinds this source supports and the unit's current scan
            // settings.
            ScanMethodSettings sds = new ScanMethodSettings(
                    "Change scan method",
                    false,
                    connectionSource.supportsFullScan(),
                    connectionSource.supportsSampleScan(),
                    exportUnit.getScanSettings()
            );

            OptionsDialog dialog = new ScanMethodDialog(this, getShell(), sds);

            // Only an OK close stores the edited scan settings and rescans the fields; cancelling
            // skips both.
            if( dialog.open() == Window.OK ) {
                exportUnit.setScanSettings(sds.getScanSettings());
                sourcePanel.scanFields(getExportUnit().getScanSettings(), null);
            }
        };
    }


    @Override
    public void onApply(Object callingCue) {
        // Refreshes the summary, then recounts documents only when the source has masking rules.
        // Any error there is logged instead of thrown, so changeHandler still runs.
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
        // Does nothing when there is no unit or no source; otherwise opens the source view for the
        // source's connection, database and collection.
        if( getExportUnit() == null || getExportUnit().getSource() == null ) return;
        AppWindow.getInstance().openSourceView( getExportUnit().getSource().getConnectionId(), getExportUnit().getSource().getDatabaseName(), getExportUnit().getSource().getCollectionName() );
    }
}
