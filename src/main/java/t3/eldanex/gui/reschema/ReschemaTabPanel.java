/*
 * Shows one reschema task in a tab: labels for the source, the merge and the status, plus buttons
 * to edit the merge, change its source, run, save and schedule. The panel works on a
 * ReschemaTabData set by loadTabData, and the actions read it, so that call has to come before any
 * button is used. Each action builds a fresh ReschemaContext from that data. When the wizard
 * finishes, it writes the chosen collection, target and filter back into the data, refreshes the
 * labels and starts a run. Runs happen on a named background thread and report to the status label
 * through runLater.
 */
package t3.eldanex.gui.reschema;

import org.bson.Document;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.AppWindow;
import app.schedule.dialog.TaskScheduleDialog;
import app.utils.connman.Connection;
import t3.tasks.ReschemaTabData;
import t3.utils.NamedThread;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.wizard.SettingsWizardDialog;
import t3.utils.task.TaskStore;
import t3.utils.task.model.TaskDefinition;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.TabContainer;
import t3.utils.widgets.tabs.TabPanel;

/**
 * The tab of a reschema task: which foreign documents are merged into which collection. The merge
 * is set up in the reschema wizard (opened at once for a new task), run from the tab, and saved
 * as a task that can be scheduled.
 */
public class ReschemaTabPanel extends TabPanel {

    /**
     * Set by loadTabData and null until then; the labels and actions all read it.
     */
    private ReschemaTabData data;
    private final Label source;
    private final Label merge;
    private final Label status;
    private final Button runButton;
    private final Button changeSourceButton;

    private ReschemaTabPanel(TabContainer container) {
        super(container, SWT.NONE);
        setLayout(LayoutBuilder.create().numColumns(1).margins(15, 15).spacing(10, 10).build());
        Label title = new Label(this, SWT.NONE);
        title.setText("Reschema: merge collections");
        title.setFont(org.eclipse.jface.resource.JFaceResources.getFontRegistry().getBold(org.eclipse.jface.resource.JFaceResources.DIALOG_FONT));
        source = new Label(this, SWT.WRAP);
        source.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
        merge = new Label(this, SWT.WRAP);
        merge.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
        Composite buttons = new Composite(this, SWT.NONE);
        // Five columns so the five buttons sit in one row.
        buttons.setLayout(LayoutBuilder.create().numColumns(5).margins(0, 0).build());
        button(buttons, "Edit merge...", () -> openWizard(WizardMode.MERGE));
        changeSourceButton = button(buttons, "Change source...", () -> openWizard(WizardMode.CHANGE_SOURCE));
        runButton = button(buttons, "Run", this::run);
        button(buttons, "Save as task", this::saveTask);
        button(buttons, "Schedule...", this::schedule);
        status = new Label(this, SWT.WRAP);
        status.setLayoutData(GridDataBuilder.fill().grab(true, false).build());
    }

    public static ReschemaTabPanel create(TabContainer container, ContentTab tab, ReschemaTabData data) {
        return new ReschemaTabPanel(container);
    }

    /**
     * Wires the action to the push button's selection event. The button is returned so the caller
     * can keep the ones it enables and disables later.
     */
    private static Button button(Composite parent, String text, Runnable action) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(text);
        button.addListener(SWT.Selection, e -> action.run());
        return button;
    }

    /**
     * Resolves the connection where it can, shows the current state, then either asks the user to
     * pick a collection (no connection) or opens the merge wizard (connection present but merge
     * incomplete).
     */
    public void loadTabData(ReschemaTabData data) {
        this.data = data;
        // A task loaded from the saved tasks knows its connection by id only.
        if (data.getConnection() == null && data.getConnectionId() != null && AppWindow.getInstance() != null) {
            data.setConnection(AppWindow.getInstance().getServiceLocator().getConnection(data.getConnectionId(), true));
        }
        refresh();
        if (data.getConnection() == null) {
            status.setText("Select a collection in the connection tree, then open Reschema again.");
        } else if (!isComplete()) {
            // Deferred through runLater instead of being opened inside this call.
            runLater(() -> openWizard(WizardMode.MERGE));
        }
    }

    /**
     * Local field, foreign collection and foreign field only need to be non-null, but an empty
     * target field counts as unset.
     */
    private boolean isComplete() {
        MergeSpec spec = data.getMergeSpec();
        return spec.getLocalField() != null && spec.getForeignCollection() != null && spec.getForeignField() != null
                && spec.getTargetField() != null && !spec.getTargetField().isEmpty();
    }

    private void refresh() {
        MergeSpec spec = data.getMergeSpec();
        source.setText("Source: " + Connection.describe(data.getConnection(), data.getDatabase(), data.getCollection())
                + (data.getSourceFilter().isEmpty() ? "" : "  filter " + data.getSourceFilter())
                + "   Target: " + data.getTargetCollection());
        // Example: foreign collection orders, foreign field customerId, local field _id and target
        // field orders read "Merge: orders documents whose customerId equals _id go into orders
        // (…)", with the field key's label in lower case.
        merge.setText(isComplete()
                ? "Merge: " + spec.getForeignCollection() + " documents whose " + spec.getForeignField() + " equals " + spec.getLocalField()
                        + " go into " + spec.getTargetField() + " (" + spec.getFieldKey().getLabel().toLowerCase() + ")"
                : "Merge: not set up yet");
        // Run and Change source need both a complete merge and a connection. Edit merge is never
        // disabled, so an incomplete merge can still be set up.
        runButton.setEnabled(isComplete() && data.getConnection() != null);
        changeSourceButton.setEnabled(isComplete() && data.getConnection() != null);
        layout(true, true);
    }

    /**
     * Builds the context from the data each time, so the wizard and the run start from what is
     * stored. The source query's filter is parsed from the stored string, with an empty string
     * read as {} (all documents); Document.parse throws on text that is not valid JSON.
     */
    private ReschemaContext createContext(WizardMode mode) {
        ReschemaContext context = new ReschemaContext(mode, data.getConnection(), data.getDatabase(), data.getCollection(), data.getMergeSpec());
        context.setTargetCollection(data.getTargetCollection());
        ReschemaQuery query = context.buildQuery();
        query.setFilter(Document.parse(data.getSourceFilter().isEmpty() ? "{}" : data.getSourceFilter()));
        context.setSourceQuery(query);
        return context;
    }

    private void openWizard(WizardMode mode) {
        if (data.getConnection() == null) {
            return;
        }
        ReschemaContext context = createContext(mode);
        context.loadLocalDocument();
        // On finish, the wizard's choices are copied into the data, and a null source query stores
        // an empty filter. The run then starts at once, matching the wizard's Run finish label.
        ReschemaWizard wizard = new ReschemaWizard(context, finished -> {
            data.setCollection(finished.getCollectionName());
            data.setTargetCollection(finished.getTargetCollection());
            data.setSourceFilter(finished.getSourceQuery() == null ? "" : finished.getSourceQuery().getFilter().toJson());
            refresh();
            run();
        });
        new SettingsWizardDialog(getShell(), wizard, null, false, false, false).open();
    }

    /** Writes the merged documents in the background (also the run of the saved task). */
    public void run() {
        // Returns silently when the merge is incomplete or there is no connection. The saved
        // task's run and the button both pass through this same guard.
        if (!isComplete() || data.getConnection() == null) {
            return;
        }
        // Built before the thread starts, so the thread works only with this context and the
        // data's names.
        ReschemaContext context = createContext(WizardMode.MERGE);
        // Stays disabled until the thread reports back, so the button cannot start a second run
        // meanwhile.
        runButton.setEnabled(false);
        status.setText(timestampPrefix() + "Merging " + data.getMergeSpec().getForeignCollection() + " into " + data.getTargetCollection() + "...");
        new NamedThread(() -> {
            String result;
            try {
                context.runMerge();
                result = "Merged into " + data.getDatabase() + "." + data.getTargetCollection() + ".";
            } catch (RuntimeException e) {
                Logger.error(e, "Reschema failed");
                result = "The merge failed: " + e.getMessage();
            }
            // Copied into an effectively final local so the lambda can capture it.
            String text = result;
            // SWT widgets may only be used from the UI thread, so the updates are posted through
            // runLater instead of being made here.
            runLater(() -> {
                status.setText(timestampPrefix() + text);
                runButton.setEnabled(true);
                layout(true, true);
            });
        }, "ReschemaTab::run").start();
    }

    /**
     * Looks for a task whose tab data has this data's id and updates it. If there is none, it
     * creates a task named "name: database.collection". Either way the store saves the task, which
     * is returned for schedule.
     */
    private TaskDefinition saveTask() {
        TaskStore store = TaskStore.getInstance();
        TaskDefinition task = store.getTasks().stream().filter(t -> t.getTabData() instanceof ReschemaTabData
                && ((ReschemaTabData) t.getTabData()).getId().equals(data.getId())).findFirst().orElse(null);
        if (task == null) {
            task = new TaskDefinition(data.getName() + ": " + data.getDatabase() + "." + data.getCollection(), data);
        } else {
            task.setTabData(data);
        }
        store.save(task);
        status.setText(timestampPrefix() + "Saved as the task \"" + task.getName() + "\".");
        return task;
    }

    private void schedule() {
        // Saves first so there is a task to attach the schedule to. Cancelling the dialog leaves
        // the task saved with its schedule unchanged.
        TaskDefinition task = saveTask();
        TaskScheduleDialog dialog = new TaskScheduleDialog(getShell(), task.getSchedule());
        if (dialog.open() == Window.OK) {
            task.setSchedule(dialog.getSchedule());
            TaskStore.getInstance().save(task);
            status.setText(timestampPrefix() + "Scheduled: " + task.getSchedule().toDisplayString());
        }
    }
}
