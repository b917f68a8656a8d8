/*
 * Preview tab that checks a restore task for conflicts against one collection and shows the
 * outcome. startCalculation cancels any running scan, shows the busy pane, builds a conflicts
 * request from the task's restore settings and starts a ConflictsScan, returning its future.
 * showConflicts takes a request, reads its result and either shows a timestamped no-conflicts
 * message or fills a new conflict view. A StackLayout switches between the empty, busy, success
 * and conflict panes; connection, scan state, progress indicator and cleanup list come from the
 * base class.
 */
package t3.collectionhistory.preview;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import app.compare.CollectionConfig;
import app.compare.CompareMode;
import app.compare.ComparisonConfig;
import app.compare.ConflictList;
import t3.progress.ui.conflicts.ConflictView;
import t3.restore.ConflictResult;
import t3.collectionhistory.ConflictState;
import t3.collectionhistory.RestoreTask;
import t3.restore.conflicts.ConflictsRequest;
import t3.restore.conflicts.ConflictsRequestBuilder;
import t3.restore.conflicts.ConflictsScan;
import t3.restore.exceptions.scan.ScanException;
import t3.restore.options.RestoreMode;
import t3.restore.options.RestoreOptions;
import app.utils.connman.Connection;
import t3.utils.docsview.DocumentViewMode;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.TabHost;
import t3.utils.widgets.WidgetUtils;
import t3.utils.widgets.tabs.ContentTab;

public class RestoreConflictsPanel extends AbstractPreviewComposite {


    /**
     * Every pane is a child of this composite; the stack layout shows only one at a time, and
     * showPane picks which.
     */
    private final StackLayout stackLayout = new StackLayout();
    private final Composite emptyPane;
    private final Composite busyPane;
    private final Composite successPane;
    /**
     * Created in createSuccessPane; its text is rewritten by showNoConflicts each time a check
     * finds nothing.
     */
    private Label lblSuccess;
    /**
     * Replaced on each showConflicts call; the previous view is disposed first, so only one
     * conflict pane stays alive.
     */
    private ConflictView conflictView;
    private final ContentTab contentTab;

    /**
     * Builds the three fixed panes up front, starts on the empty pane, and adds a tab to tabHost
     * whose control is this panel.
     */
    public RestoreConflictsPanel(TabHost tabHost, int style, Connection connection, String databaseName, String collectionName, ContentTab contentTab) {
        super(tabHost, style, connection, collectionName, databaseName);
        setLayout(stackLayout);
        this.contentTab = contentTab;
        busyPane = createScanPane(this);
        // createSuccessPane assigns lblSuccess before calling showNoConflicts, so the label
        // already exists when its text is set.
        successPane = createSuccessPane(this);
        emptyPane = createEmptyPane(this);
        stackLayout.topControl = emptyPane;
        CTabItem tabItem = WidgetUtils.createTabItem(tabHost, 0);
        tabItem.setText("Calculate restore conflicts");
        tabItem.setControl(this);
    }

    @Override
    public void showEmptyPane() {
        showPane(emptyPane, stackLayout);
    }

    @Override
    protected String getWaitMessage() {
        return "Calculating restore conflicts. Please wait, this may take a while.";
    }

    /**
     * The callback is only stored in the inherited cleanupTasks list, not run here.
     */
    public void addDoneCallback(Runnable doneCallback) {
        this.cleanupTasks.add(doneCallback);
    }

    public boolean isRunning() {
        // False when no scan has been started yet.
        return activeScan != null && activeScan.isRunning();
    }

    public void cancel() {
        if(activeScan != null && activeScan.isRunning())
            activeScan.cancel();
    }

    @Override
    public CompletableFuture startCalculation(RestoreTask task) throws ScanException {
        // If a scan is running, abort it first.
        if(activeScan != null && activeScan.isRunning()) {
            activeScan.cancel();
        }
        // The busy pane and progress indicator are shown before the scan starts, so the wait is
        // visible for the whole scan.
        showPane(busyPane, stackLayout);
        progressIndicator.start();

        String uri = connection.getUri();
        // Source and target configs are identical: same URI, collection and database, with an
        // empty JSON document for both string arguments.
        CollectionConfig from = new CollectionConfig(uri,collectionName,databaseName,"{}", "{}");
        CollectionConfig to = new CollectionConfig(uri,collectionName,databaseName,"{}", "{}");
        ComparisonConfig config = new ComparisonConfig(from, to, true, new ConflictList(), CompareMode.ALL_FIELDS, new ConflictList(), new ConflictList());

        // Mode and options come from the task's context, so the scan checks exactly what that task
        // will restore.
        RestoreOptions restoreOptions = task.context.getRestoreOptions();
        RestoreMode restoreMode = task.context.getRestoreMode();
        ConflictsRequest request = new ConflictsRequestBuilder()
                .connection(connection)
                .restoreMode(restoreMode)
                .restoreOptions(restoreOptions)
                .dryRun(false)
                .comparison(config)
                .build();

        // The new scan replaces activeScan, so isRunning and cancel act on it from now on.
        activeScan = new ConflictsScan(request);
        return activeScan.start();
    }

    /**
     * A ScanException from these steps is rethrown as an unchecked CompletionException, so the
     * method can run inside a future's completion callback without declaring it.
     */
    public void showConflicts(ConflictsRequest request, RestoreTask task) {
        try {
            if(conflictView != null)
                conflictView.dispose();
            // A conflict pane is built on every call, even when no conflicts exist; in that case
            // it stays as conflictView but is never shown.
            AsyncConflictsPane conflictPane = new AsyncConflictsPane(this,this,DocumentViewMode.DEFAULT,connection,true,true,request,task);
            this.conflictView = conflictPane;
            conflictPane.setContentTab(contentTab);
            ConflictResult conflictResult = request.getResult();
            RestoreMode restoreMode = request.getRestoreMode();
            ComparisonConfig config = request.getComparisonConfig();
            CollectionConfig targetCollection = config.getTargetConfig();


            // For example, a result with zero conflicts marks the task NO_CONFLICTS and shows the
            // success pane; one or more conflicts mark it CONFLICTS_EXIST and show the filled
            // view.
            if (conflictResult.getConflicts().isEmpty()) {
                task.state = ConflictState.NO_CONFLICTS;
                showNoConflicts();
                showPane(successPane,stackLayout);

            } else {
                task.state = ConflictState.CONFLICTS_EXIST;
                // Columns are computed before the view receives the keys, differences and
                // conflicts.
                conflictResult.computeColumns();
                conflictView.setConnection(connection);

                conflictView.setKeys(conflictResult.getKeys());

                // In Update mode the source side is labelled as history merged with live data;
                // every other mode labels it as plain collection history. Both use the target
                // collection's name.
                if(restoreMode == RestoreMode.Update) {
                    conflictView.setSourceLabel("Virtual document (Collection History + Live data)", targetCollection.getName());
                }
                else {
                    conflictView.setSourceLabel("Collection History", targetCollection.getName());
                }

                conflictView.setComparisonConfig(config);
                conflictView.setDifferences(conflictResult.getDifferences());
                conflictView.setConflicts(conflictResult.getConflicts());
                // At least one conflict exists on this branch, so there is a first row to select.
                conflictView.selectRow(0);
                showPane(conflictPane,stackLayout);
            }
        }
        catch (ScanException e) {
            throw new CompletionException(e);
        }

    }

    /**
     * The pane is created with a vertical scroll style, but its scrollbar is hidden. Empty filler
     * labels above and below grab the spare height, which keeps the icon and message centred
     * vertically.
     */
    private Composite createEmptyPane(Composite parent) {
        Composite emptyPane = new Composite(parent, SWT.V_SCROLL);
        GridLayout layout = LayoutBuilder.create().build();
        emptyPane.setLayout(layout);
        GridData data = GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setSpan(1,1).setGrab(true,true).build();
        emptyPane.setLayoutData(data);
        emptyPane.getVerticalBar().setVisible(false);

        new Label(emptyPane, SWT.NONE).setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());

        Label infoIcon = new Label(emptyPane, SWT.NONE);
        infoIcon.setImage(IconLoader.getImage(IconName.Info));
        infoIcon.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.CENTER).setGrab(true,false).build());
        infoIcon.setAlignment(SWT.CENTER);

        Label message = new Label(emptyPane, SWT.WRAP);
        message.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.CENTER, SWT.CENTER).setGrab(true, false).build());
        message.setText("Please select an action from the list to see conflicts.");
        message.setAlignment(SWT.CENTER);
        new Label(emptyPane, SWT.NONE).setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());
        return emptyPane;
    }

    /**
     * Uses zero margins and spacing, and grabbing filler labels above and below centre the icon
     * and message vertically.
     */
    private Composite createSuccessPane(Composite parent) {
        Composite successPane = new Composite(parent, SWT.NONE);
        GridLayout layout = LayoutBuilder.create().numColumns(1).equalWidth(false).margins(0, 0).spacing(0, 0)
                .extendedMargins(0, 0, 0, 0).build();
        successPane.setLayout(layout);
        GridData data = GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setSpan(1,1).setGrab(true,true).build();
        successPane.setLayoutData(data);

        new Label(successPane, SWT.NONE)
                .setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());

        Label lblSuccessIcon = new Label(successPane, SWT.WRAP);
        lblSuccessIcon.setImage(IconLoader.getImage(IconName.Success));
        lblSuccessIcon.setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.CENTER, SWT.CENTER).setGrab(true, false).build());
        lblSuccess = new Label(successPane, SWT.WRAP);
        lblSuccess.setLayoutData(GridDataBuilder.createFilled().setIndent(-1,10).setAlignment(SWT.CENTER, SWT.CENTER).setGrab(true, false).build());
        showNoConflicts();
        lblSuccess.setAlignment(SWT.CENTER);
        new Label(successPane, SWT.NONE)
                .setLayoutData(GridDataBuilder.createFilled().setAlignment(SWT.FILL, SWT.FILL).setGrab(true, true).build());

        return successPane;
    }

    /**
     * Uses the current local time in the default locale's medium date-time style, so the message
     * records when the check ran.
     */
    private void showNoConflicts() {
        LocalDateTime localDateTime = LocalDateTime.now();
        DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM);
        String shownTime = localDateTime.format(formatter);
        lblSuccess.setText("No restore conflicts found as of " + shownTime + ".\nThis action is safe to restore.");
    }
}
