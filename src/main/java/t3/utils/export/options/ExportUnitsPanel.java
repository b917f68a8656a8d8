/*
 * Holds a list of export units in step with their options panels, shows one panel at a time in a
 * stack layout, and lets the user swap a unit's format. Running the export checks every target
 * path, then reads each unit's documents on a background thread and wraps them in an ExportJob for
 * the replaceable job runner. Each job reports back on the UI thread. A pending counter, also
 * touched only on the UI thread, turns the Run button back on once every unit has finished or been
 * skipped.
 */
package t3.utils.export.options;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

import t3.utils.NamedThread;
import t3.utils.export.ExportSources;
import t3.utils.export.SourceInfo;
import t3.utils.export.source.ConnectionSource;
import t3.utils.export.source.CursorTimeoutPanel;
import t3.utils.export.units.BsonExportUnit;
import t3.utils.export.units.CsvExportUnit;
import t3.utils.export.units.ExportUnit;
import t3.utils.export.units.JsonExportUnit;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.tasks.output.writers.ExportWriter;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetUtils;

/**
 * The content of an export tab: the export units (a source and a target file each) in a list, the
 * options panel of the chosen unit, its format, and the button that runs the export.
 */
public class ExportUnitsPanel extends Composite {
    /**
     * The order is a contract: index 0 is CSV, 1 is JSON and 2 is BSON, as both showUnit and
     * changeFormat assume.
     */
    private static final String[] FORMATS = { "CSV", "JSON", "BSON" };

    /**
     * units, panels and the items of unitList are parallel: index i in each refers to the same
     * unit, so every add or replace must update all three.
     */
    private final List<ExportUnit> units = new ArrayList<>();
    private final List<ExportOptionsPanel> panels = new ArrayList<>();
    private final org.eclipse.swt.widgets.List unitList;
    private final Combo formatCombo;
    private final Composite optionsArea;
    private final StackLayout stack = new StackLayout();
    private final Label statusLabel;
    private final Button runButton;
    private final CursorTimeoutPanel cursorTimeoutPanel;
    /** Writes the documents of one unit; the tab may hand them to the window's flush task. */
    private Consumer<ExportJob> jobRunner = job -> new NamedThread(job::run, "Export::" + job.unit.getTargetPath()).start();

    /**
     * The documents of one unit and the writer for them.
     */
    public static class ExportJob implements Runnable {
        public final ExportUnit unit;
        public final ExportWriter writer;
        public final List<Document> documents;
        /** Told the failure of the export, or null when it was written. */
        public final Consumer<Exception> done;

        /**
         * The writer is created here from the unit, so an ExportJob is bound to the unit's
         * settings at the moment the job is built.
         */
        ExportJob(ExportUnit unit, List<Document> documents, Consumer<Exception> done) {
            this.unit = unit;
            this.writer = new ExportWriter(unit);
            this.documents = documents;
            this.done = done;
        }

        @Override
        public void run() {
            // The writer is closed and done is called in finally, so the callback runs once even
            // when writing fails. It gets null on success and the RuntimeException on failure.
            Exception failure = null;
            try {
                writer.begin();
                writer.writeAll(documents);
            } catch (RuntimeException e) {
                failure = e;
            } finally {
                writer.close();
                done.accept(failure);
            }
        }
    }

    public ExportUnitsPanel(Composite parent) {
        super(parent, SWT.NONE);
        setLayout(LayoutBuilder.create().numColumns(2).build());
        Composite header = new Composite(this, SWT.NONE);
        header.setLayout(LayoutBuilder.create().margins(0, 0).numColumns(5).build());
        header.setLayoutData(GridDataBuilder.createFilled().grab(true, false).span(2, 1).build());
        new Label(header, SWT.NONE).setText("Format of the unit:");
        formatCombo = new Combo(header, SWT.READ_ONLY);
        formatCombo.setItems(FORMATS);
        // A format change acts on the unit that is selected in the list, not on an index carried
        // by the combo.
        formatCombo.addListener(SWT.Selection, e -> changeFormat(formatCombo.getSelectionIndex()));
        statusLabel = new Label(header, SWT.NONE);
        statusLabel.setLayoutData(GridDataBuilder.createFilled().grab(true, false).build());
        cursorTimeoutPanel = new CursorTimeoutPanel(header, SWT.NONE);
        runButton = new Button(header, SWT.PUSH);
        runButton.setText("Run export");
        runButton.addListener(SWT.Selection, e -> runExport());

        unitList = new org.eclipse.swt.widgets.List(this, SWT.BORDER | SWT.SINGLE);
        unitList.setLayoutData(GridDataBuilder.createFilled().grab(false, true).hint(180, SWT.DEFAULT).build());
        unitList.addListener(SWT.Selection, e -> showUnit(unitList.getSelectionIndex()));
        optionsArea = new Composite(this, SWT.NONE);
        optionsArea.setLayout(stack);
        optionsArea.setLayoutData(GridDataBuilder.createFilled().grab(true, true).build());
    }

    public void setJobRunner(Consumer<ExportJob> jobRunner) {
        this.jobRunner = jobRunner;
    }

    /**
     * Adds a CSV unit for the source and shows it.
     */
    public ExportOptionsPanel addUnit(ConnectionSource source) {
        // The new CSV unit starts with a null target path, which the target section fills in
        // through updateTargetPath when it is built.
        return addUnit(new CsvExportUnit(source, null));
    }

    public ExportOptionsPanel addUnit(ExportUnit unit) {
        units.add(unit);
        panels.add(createPanel(unit));
        unitList.add(label(unit));
        // The new unit is the last entry of all three parallel lists, so showing size - 1 selects
        // it and brings its panel to the top.
        showUnit(units.size() - 1);
        return panels.get(panels.size() - 1);
    }

    private static String label(ExportUnit unit) {
        // For example, collection "people" with extension "csv" gives "people → CSV".
        return unit.getSource().getCollectionName() + " \u2192 " + unit.getFileExtension().toUpperCase();
    }

    private ExportOptionsPanel createPanel(ExportUnit unit) {
        // The index is looked up each time the options change, not captured once, because
        // changeFormat can put a new unit at the same position. A replaced unit is no longer in
        // the list, so its index is -1 and the callback does nothing.
        Runnable changed = () -> {
            int index = units.indexOf(unit);
            if (index >= 0 && !unitList.isDisposed()) {
                unitList.setItem(index, label(unit));
                // The preview follows the options (chosen fields, separators...) at once.
                if (index < panels.size()) {
                    panels.get(index).rebuildPreview();
                }
            }
        };
        ExportOptionsPanel panel;
        if (unit instanceof CsvExportUnit) {
            // The redo and type handlers are null and activation is a no-op; only the change
            // callback, source info and default folder are wired in.
            panel = new CsvExportPanel(optionsArea, (CsvExportUnit) unit, changed, null, null, this::sourceInfo, this::defaultFolder, p -> {});
        } else if (unit instanceof JsonExportUnit) {
            panel = new JsonExportPanel(optionsArea, (JsonExportUnit) unit, changed, null, null, this::sourceInfo, this::defaultFolder, p -> {});
        } else {
            panel = new BsonExportPanel(optionsArea, (BsonExportUnit) unit, changed, null, null, this::sourceInfo, this::defaultFolder, p -> {});
        }
        return panel;
    }

    private SourceInfo sourceInfo() {
        // Each call returns a fresh SourceInfo(false).
        return new SourceInfo(false);
    }

    private String defaultFolder() {
        return System.getProperty("user.home");
    }

    private void showUnit(int index) {
        // The list reports -1 when nothing is selected, and that is ignored.
        if (index < 0) {
            return;
        }
        unitList.select(index);
        ExportUnit unit = units.get(index);
        // Maps the unit's class back to its FORMATS index, so the combo shows the right format
        // after any selection.
        formatCombo.select(unit instanceof CsvExportUnit ? 0 : unit instanceof JsonExportUnit ? 1 : 2);
        stack.topControl = panels.get(index);
        optionsArea.layout(true, true);
    }

    /**
     * Replaces the chosen unit by one of the given format, on the same source, its target file
     * renamed to the format's extension.
     */
    private void changeFormat(int format) {
        int index = unitList.getSelectionIndex();
        if (index < 0) {
            return;
        }
        ExportUnit old = units.get(index);
        String path = old.getTargetPath();
        // The new unit keeps the old source and target path; any format index other than 0 or 1
        // gives BSON.
        ExportUnit unit = format == 0 ? new CsvExportUnit(old.getSource(), path) : format == 1 ? new JsonExportUnit(old.getSource(), path) : new BsonExportUnit(old.getSource(), path);
        if (path != null) {
            // Only an extension in the last path segment is stripped, since the regex allows no
            // dot or slash after the final dot. For example, "/home/u/people.csv" becomes
            // "/home/u/people.json", while "C:\dir.v2\file" becomes "C:\dir.v2\file.json".
            unit.setTargetPath(path.replaceFirst("\\.[^.\\\\/]*$", "") + "." + unit.getFileExtension());
        }
        // The old panel is disposed before its slot is reused, so the stack never holds two panels
        // for one unit.
        panels.get(index).dispose();
        units.set(index, unit);
        panels.set(index, createPanel(unit));
        unitList.setItem(index, label(unit));
        showUnit(index);
    }

    public List<ExportUnit> getUnits() {
        return units;
    }

    public List<ExportOptionsPanel> getPanels() {
        return panels;
    }

    /**
     * Reads the documents of every unit in the background, then hands each unit's job to the job
     * runner.
     */
    public void runExport() {
        // Every unit is checked before anything starts, so one blank target path stops the whole
        // export.
        for (ExportUnit unit : units) {
            if (StringUtils.isBlank(unit.getTargetPath())) {
                MessageDialogs.showError(getShell(), "Export", "No target file is chosen for " + label(unit) + ". Nothing is exported.");
                return;
            }
        }
        runButton.setEnabled(false);
        statusLabel.setText("Exporting " + units.size() + " units...");
        // The thread works on a copy, so adding or replacing units while it runs does not change
        // what is exported.
        List<ExportUnit> toRun = new ArrayList<>(units);
        // The checkbox is read here on the UI thread, because the background thread must not touch
        // widgets.
        boolean noCursorTimeout = cursorTimeoutPanel.isCursorTimeoutDisabled();
        new NamedThread(() -> {
            // One-element arrays act as mutable counters inside the lambdas. pending starts at the
            // total number of units and counts down as jobs finish.
            int[] pending = { toRun.size() };
            int[] skipped = { 0 };
            for (ExportUnit unit : toRun) {
                // A null selection means all fields are written, so a CSV unit is skipped only
                // when its selection exists and is empty.
                if (unit instanceof CsvExportUnit && ((CsvExportUnit) unit).getCsvOptions().fieldSelection != null
                        && ((CsvExportUnit) unit).getCsvOptions().fieldSelection.isEmpty()) {
                    WidgetUtils.runOnUiThread(this, () -> statusLabel.setText("No fields are chosen for " + unit.getSource().getCollectionName() + "; it is not exported."));
                    skipped[0]++;
                    continue;
                }
                List<Document> documents;
                try {
                    // Reads with a limit of 0, where the preview passes PREVIEW_SIZE, and with the
                    // timeout choice taken on the UI thread.
                    documents = ExportSources.read(unit.getSource(), unit.getSortField(), 0, noCursorTimeout);
                } catch (RuntimeException e) {
                    Logger.error(e);
                    WidgetUtils.runOnUiThread(this, () -> statusLabel.setText("Export failed: " + e.getMessage()));
                    documents = null;
                }
                // A failed read counts as skipped, just like an empty field selection.
                if (documents == null) {
                    skipped[0]++;
                    continue;
                }
                // The callback switches to the UI thread, so updating the label, the counter and
                // the button, and showing the error dialog, all happen there.
                jobRunner.accept(new ExportJob(unit, documents, failure -> WidgetUtils.runOnUiThread(this, () -> {
                    statusLabel.setText((failure != null ? "Export failed: " : "Exported ") + unit.getSource().getCollectionName() + " to " + new File(unit.getTargetPath()).getName());
                    if (--pending[0] <= 0) {
                        runButton.setEnabled(true);
                    }
                    if (failure != null) {
                        MessageDialogs.showError(getShell(), "Export failed", "The export of " + label(unit) + " to " + unit.getTargetPath() + " failed.", failure);
                    }
                })));
            }
            // Skipped units never trigger a callback, so they are taken off pending here. Because
            // all updates run on the UI thread, the order does not matter. For example, with 3
            // units and 1 skipped, if both jobs finish first, pending goes 3 → 2 → 1 and the
            // button stays off, then 1 - 1 = 0 turns it on. If everything is skipped, 3 - 3 = 0
            // turns it on here.
            WidgetUtils.runOnUiThread(this, () -> {
                pending[0] -= skipped[0];
                if (pending[0] <= 0) {
                    runButton.setEnabled(true);
                }
            });
        }, "Export::read").start();
    }
}
