/*
 * Modal dialog that gathers connection settings from the clipboard, a chosen file, or the
 * connection manager's extra items, lists them in a checkable table with a source column, and
 * imports the checked ones into a chosen folder. Parsed connections accumulate in foundConnections
 * and connectionPairs, which keep each connection's relative folder path, and refresh rebuilds the
 * table from found plus local connections with check marks taken from the license store.
 * importInProgress guards a pending file load, and importFromString clears it when done. On
 * Import, okPressed reads the folder combo, then performImport recreates folder paths under it,
 * renames connections to be unique among siblings, inserts folders before connections, saves store
 * keys and closes.
 */
package app.utils.connman;

import static app.utils.connman.FolderSelector.getSelectedFolder;
import static app.utils.connman.FolderSelector.selectFolder;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.math3.util.Pair;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.pmw.tinylog.Logger;

import t3.tree.NodeRecord;
import t3.tree.PathNode;
import t3.sqlnosql.connection.SqlConnection;
import t3.utils.Clipboard;
import t3.utils.ConnectionTypesProvider;
import t3.utils.ConnectionUtils;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.dialogs.MessageDialogs;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.shortcuts.CommandId;
import t3.utils.shortcuts.ShortcutBinder;
import t3.utils.shortcuts.ShortcutSupport;
import t3.utils.shortcuts.Shortcuts;
import t3.utils.settings.LicenseStore;
import t3.utils.telemetry.Telemetry;
import t3.utils.swt.FileOpenDialog;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

public class ImportDialog extends BaseDialog implements ConnectionTypesProvider {

    protected ConnectionManagerBase connectionManager;
    /**
     * Set while a file load is pending; importFromFile refuses a second load and performImport
     * refuses to run until importFromString or the dialog's error callback clears it.
     */
    protected AtomicBoolean importInProgress = new AtomicBoolean(false);

    /**
     * Connections parsed from clipboard or file text; the list also serves as the lock that keeps
     * it and connectionPairs growing together across threads.
     */
    protected final List<ConnectionNode> foundConnections = new ArrayList<>();
    /**
     * Extra items from a draggable manager, listed after the found connections.
     */
    protected final List<ConnectionNode> localConnections = new ArrayList<>();
    /**
     * Replaced on every refresh and used as the table input; performImport reads it only for its
     * emptiness and for the store keys it saves.
     */
    protected List<ConnectionNode> visibleConnections = new ArrayList<>();

    /**
     * Each parsed connection paired with the folder path it came with; the table gets this list as
     * its sources, and performImport turns it into a map to rebuild those folders under the
     * target.
     */
    private List<Pair<ConnectionNode, FolderPath>> connectionPairs = new ArrayList<>();

    Label messageLabel;

    protected ConnectionCheckTable connectionTable;
    protected Label folderLabel;
    /**
     * Folder that imported connections go under; null means top level, and a null parent id is
     * then passed on.
     */
    protected PathNode targetFolder;
    private Combo folderCombo;

    private final List<ConnectionType> connectionTypes;

    public ImportDialog(Shell parent, ConnectionManagerBase connectionManager, PathNode targetFolder) {
        super(parent);

        // Captured once here and handed out unchanged by getConnectionTypes.
        connectionTypes = connectionManager.getFolderResources();

        setBlockOnOpen(true);
        setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
        setDialogTitle("Import Connections");
        this.connectionManager = connectionManager;
        this.targetFolder = targetFolder;
        // Only a draggable manager contributes its extra items as pre-listed local connections.
        if (connectionManager.isDraggable()) {
            localConnections.addAll(connectionManager.getExtraItems());
        }
    }

    /**
     * Reads the combo's current choice, which may be null; okPressed calls it first so a folder
     * picked after opening is the one used.
     */
    void updateTargetFolder() {
        targetFolder = getSelectedFolder(folderCombo);
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        Composite c = (Composite) super.createDialogArea(parent);
        c.setLayout(LayoutBuilder.create().numColumns(2).margins(10, 10).build());
        c.setLayoutData(ImportSupport.fillGridData().build());

        folderLabel = new Label(c, SWT.NONE);
        folderLabel.setLayoutData(GridDataBuilder.createFilled().setGrab(false, false).setSpan(1, 1).setAlignment(SWT.FILL, SWT.CENTER).build());

        // Passed to FolderSelector and updated by the listener below; true while the chosen folder
        // cannot take imports, which disables the Import button.
        AtomicBoolean notImportTarget = new AtomicBoolean(false);
        folderCombo = new FolderSelector(c, notImportTarget).createCombo();
        folderCombo.addListener(SWT.Selection, event -> {
            PathNode pn = getSelectedFolder(folderCombo);
            // A null selection leaves the flag as it was, so the Import button keeps its last
            // state.
            if (pn != null) {
                notImportTarget.set(!pn.isImportTarget());
            }
            Button okButton = getButton(IDialogConstants.OK_ID);
            if (!WidgetUtils.isNullOrDisposed(okButton)) {
                okButton.setEnabled(!notImportTarget.get());
            }
        });

        ToolBar tools = (ToolBar) WidgetFactory.TOOLBAR.create(c);
        tools.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.END).setSpan(2, 1).setGrab(false, false).build());

        messageLabel = new Label(c, SWT.NONE);
        messageLabel.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).setAlignment(SWT.FILL, SWT.CENTER).setSpan(2, 1).build());
        messageLabel.setText("Please select connection settings to import:");

        ToolItem copyButton = new ToolItem(tools, SWT.PUSH);
        copyButton.setText("Import from &Clipboard");
        copyButton.setImage(IconLoader.getImage(IconName.Paste));
        copyButton.addSelectionListener(new ClipboardImportListener(this));

        ToolItem openButton = new ToolItem(tools, SWT.PUSH);
        openButton.setText("&Open Connection URI File");
        openButton.setImage(IconLoader.getImage(IconName.Open));
        openButton.addSelectionListener(new FileImportListener(this));

        connectionTable = new ConnectionCheckTable(c, true);
        connectionTable.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setSpan(2, 1).setGrab(true, true).build());
        connectionTable.setSources(connectionPairs);
        connectionTable.setConnectionLookup(connectionManager::getConnection);
        // The source column and the context menu both attach to the table, so they must come after
        // it is created.
        createSourceColumn();
        createContextMenu();

        // Space toggles the selected rows, the add/remove item keys include or exclude them
        ShortcutSupport shortcutSupport = new ShortcutSupport();
        shortcutSupport.bindKey(32).perform(this::toggleCheckedSelection);
        shortcutSupport.bindKey(Shortcuts.addItemStroke()).perform(() -> setAllChecked(true));
        shortcutSupport.bind(CommandId.GENERAL_REMOVE_ITEM).perform(() -> setAllChecked(false));
        ShortcutBinder.install(connectionTable.getTable(), shortcutSupport);

        // the connections found on this computer and the target folder show at once
        refresh();
        return c;
    }

    /**
     * Adds include and exclude entries to the table's right-click menu; each entry's listener
     * receives this dialog.
     */
    protected void createContextMenu() {
        Menu ctxMenu = new Menu(connectionTable.getTable());
        MenuItem ctxSelAll = new MenuItem(ctxMenu, SWT.PUSH);
        ctxSelAll.setText("Include in import");
        ctxSelAll.addSelectionListener(new IncludeSelectionListener(this));
        MenuItem ctxDeselAll = new MenuItem(ctxMenu, SWT.PUSH);
        ctxDeselAll.setText("Exclude from import");
        ctxDeselAll.addSelectionListener(new ExcludeSelectionListener(this));
        connectionTable.getTable().setMenu(ctxMenu);
    }

    /**
     * Adds a Source column with weight 15; the cast requires the table's parent to use a
     * TableColumnLayout, otherwise a ClassCastException is thrown.
     */
    protected void createSourceColumn() {
        TableColumn tc1 = new TableColumn(connectionTable.getTable(), SWT.NONE);
        tc1.setText("Source");
        ((TableColumnLayout) connectionTable.getTable().getParent().getLayout()).setColumnData(tc1, new ColumnWeightData(15));
        TableViewer tv = connectionTable.getViewer();
        TableViewerColumn tvc1 = new TableViewerColumn(tv, tc1);
        tvc1.setLabelProvider(new SourceLabelProvider(this));
    }

    /**
     * The longer wording appears only when local connections exist; otherwise the default prompt
     * stays, and the nested relayout lets the label take the new text's size.
     */
    private void updateMessage() {
        if (!localConnections.isEmpty()) {
            messageLabel.setText("The following connection settings were found on your computer. Please select connection settings to import:");
            messageLabel.getParent().layout(true, true);
        }
    }

    /**
     * Rebuilds the table from found then local connections and resets every row's check mark. A
     * row starts checked when its type is null, its store key is empty, or that key was saved by
     * an earlier import; for example, a type whose key was never saved starts unchecked until the
     * user ticks it.
     */
    @Override
    public void refresh() {
        Shell shell = getShell();
        // Before the dialog opens or after it closes there are no widgets to update, so nothing
        // happens.
        if (WidgetUtils.isNullOrDisposed(shell)) {
            return;
        }

        visibleConnections = new ArrayList<>();
        updateMessage();

        folderLabel.setText("Import into folder: ");
        folderLabel.getParent().layout();
        selectFolder(folderCombo, targetFolder);

        visibleConnections.addAll(foundConnections);
        visibleConnections.addAll(localConnections);

        connectionTable.getViewer().setInput(visibleConnections);
        connectionTable.setSources(connectionPairs);
        for (int i = 0; i < visibleConnections.size(); i++) {
            ConnectionType ct = visibleConnections.get(i).getType();
            boolean isChecked = ct == null || ct.getStoreKey().isEmpty() || LicenseStore.getInstance().contains(ct.getStoreKey());
            connectionTable.setChecked(visibleConnections.get(i), isChecked);
        }
        // setChecked only records state; the viewer refresh and relayout make new rows and their
        // marks visible.
        connectionTable.getViewer().refresh();
        connectionTable.getTable().getParent().layout(true, true);
    }

    /**
     * Parses text into connections and appends the non-null ones to foundConnections and
     * connectionPairs under the lock; when any were found it refreshes on the UI thread and
     * selects the new rows, otherwise it shows a no-connections notice. Its shape matches the file
     * dialog's content callback, and the clipboard path passes a null uri.
     */
    protected void importFromString(String uri, String content) {
        try {
            int nullcount = 0;
            int size = 0;
            // Text longer than 1,048,576 characters (1024 * 1024) is rejected before parsing, with
            // the notice shown on the UI thread.
            if (content.length() > 1024 * 1024) {
                WidgetUtils.runOnUiThread(this.getParentShell(), () -> MessageDialog.openInformation(getParentShell(), "Import Connections", "The connection string is too long."));
                return;
            }
            ConnectionNode cn;
            Collection<ConnectionNode> foundList = new ArrayList<>();
            // Parsing and both appends happen under the same lock that the UI-thread refresh below
            // takes, so found connections and their pairs are added together.
            synchronized (foundConnections) {

                List<Pair<ConnectionNode, FolderPath>> list = connectionManager.parseTokens(content);
                for (Pair<ConnectionNode, FolderPath> item : list) {
                    cn = item.getKey();
                    // Null connections from the parser are skipped and add nothing to the table.
                    if (cn == null) {
                        nullcount++;
                    }
                    else {
                        ConnectionUtils.prepareForImport(cn);
                        foundList.add(cn);
                        foundConnections.add(cn);
                        connectionPairs.add(item);
                        size = size + 1;
                    }
                }
            }
            if (size > 0) {
                // syncExec runs on the UI thread, which takes the lock only while it refreshes the
                // table. The new rows end up selected.
                Display.getDefault().syncExec(() -> {
                    synchronized (foundConnections) {
                        refresh();
                    }
                    connectionTable.getTable().setFocus();
                    connectionTable.getViewer().setSelection(new StructuredSelection(foundList.toArray()));
                });
            }
            else {
                // asyncExec lets this thread finish without waiting for the notice; the shell is
                // checked again because it may be gone by the time the notice runs.
                Display.getDefault().asyncExec(() -> {
                    Shell shell = getParentShell();
                    if (shell != null && !shell.isDisposed()) {
                        MessageDialog.openInformation(shell, "Import Connections", "No connections found");
                    }
                });
            }
        }
        finally {
            // Cleared even when parsing throws or the text is too long, so a failed load never
            // blocks later imports.
            importInProgress.set(false);
        }
    }

    /**
     * Only a null clipboard text shows the empty-clipboard notice; any other text, even empty, is
     * parsed like file text.
     */
    protected void importFromClipboard() {
        String content = Clipboard.getText();
        if (content == null) {
            MessageDialogs.showInformation(getShell(), "Import from Clipboard", "Clipboard is empty. Cannot import any connection from it.");
        }
        else {
            importFromString(null, content);
        }
    }

    /**
     * compareAndSet checks and claims the flag in one step, so only one file load can be pending
     * at a time. The flag is released by the error callback, by importFromString's finally block,
     * or below when open returns null.
     */
    protected void importFromFile() {
        if (!importInProgress.compareAndSet(false, true)) {
            MessageDialog.openInformation(getShell(), "Import Connections", "Loading from file is still in progress");
            return;
        }

        Shell shell = getShell();

        /* Load Connection in a Separate Thread */
        if (((FileOpenDialog) new FileOpenDialog(shell, "Import connections from file...").filters(ImportSupport.uriFileFilters)).open(
                (e) -> {
                    Logger.error(e, "ImportDialog.fromFilePressed()");
                    importInProgress.set(false);
                },
                this::importFromString) == null) {
            importInProgress.set(false);
        }
    }

    /**
     * Acts on the selected rows only. Map.replace changes only connections already present in the
     * checked-state map, so a row missing from it changes on screen but not in what performImport
     * reads.
     */
    protected void setAllChecked(boolean checked) {
        for (TableItem item : connectionTable.getTable().getSelection()) {
            item.setChecked(checked);
            connectionTable.getCheckedStates().replace((ConnectionNode) item.getData(), checked);
        }
    }

    /**
     * Each selected row is flipped on its own, so a mixed selection stays mixed with every mark
     * inverted; the map receives the new state read back from the item.
     */
    protected void toggleCheckedSelection() {
        for (TableItem item : connectionTable.getTable().getSelection()) {
            item.setChecked(!item.getChecked());
            connectionTable.getCheckedStates().replace((ConnectionNode) item.getData(), item.getChecked());
        }
    }

    /**
     * The import set comes from the table's checked-state map, not from the visible rows, and
     * follows that map's key order. Any early return leaves the dialog open.
     */
    protected void performImport() {
        // Refuses while a file load is pending, since its connections may not be in the table yet.
        if (importInProgress.get()) {
            MessageDialog.openInformation(getShell(), "Import Connections", "Loading from file is still in progress");
            return;
        }
        List<ConnectionNode> selection = new ArrayList<>();
        for (ConnectionNode key : connectionTable.getCheckedStates().keySet()) {
            if (connectionTable.getCheckedStates().get(key)) {
                selection.add(key);
            }
        }

        if (selection.isEmpty()) {
            MessageDialog.openInformation(getShell(), "Import Connections", "No connections selected");
            return;
        }

        // toMap throws IllegalStateException if one connection appears in two pairs; connections
        // with no pair get an empty path in assignFolders.
        Map<ConnectionNode, FolderPath> connectionFolderMap = connectionPairs.stream().collect(Collectors.toMap(Pair::getKey, Pair::getValue));

        // Must run before the renaming: it sets each connection's parent id, which the grouping
        // below reads.
        List<ConnectionNode> newFolders = assignFolders(targetFolder, selection, connectionFolderMap);

        // Give imported connections names that are unique among their new siblings
        Map<Optional<UUID>, List<ConnectionNode>> connsByFolder = selection.stream().collect(Collectors.groupingBy(cxn -> Optional.ofNullable(cxn.getParentId())));
        connsByFolder.forEach((parent, siblings) -> {
            List<String> records = new ArrayList<>();
            // Matches existing nodes whose record's parent id, parsed from its string form, equals
            // this group's parent; nodes without a record never match, and a null on both sides
            // means both are top level.
            Predicate<PathNode> isSibling = (PathNode siblng) -> {
                NodeRecord rec = siblng.getRecord();
                if (rec == null) {
                    return false;
                }
                String parentUUID = rec.getParentId();
                return Objects.equals(parent.orElse(null), parentUUID == null ? null : UUID.fromString(parentUUID));
            };
            // The first sibling's class decides which manager's nodes supply the existing names,
            // so each group is taken as holding one kind of connection.
            if (siblings.get(0) instanceof MongoConnection) {
                List<String> newNames = siblings.stream().map(ConnectionNode::getName).collect(Collectors.toList());
                List<String> siblingNames = ConnectionManager.getInstance().getNodes().stream()
                      .filter(isSibling)
                      .map(PathNode::getName)
                      .collect(Collectors.toList());
                // The loop below indexes records by position, so it relies on one returned name
                // per new name, in the same order.
                records = ConnectionUtils.uniqueNames(newNames, siblingNames);
            }
            else if (siblings.get(0) instanceof SqlConnection) {
                List<String> newNames = siblings.stream().map(ConnectionNode::getName).collect(Collectors.toList());
                List<String> siblingNames = SqlConnectionManager.getInstance().getNodes().stream()
                      .filter(isSibling)
                      .map(PathNode::getName)
                      .collect(Collectors.toList());
                records = ConnectionUtils.uniqueNames(newNames, siblingNames);
            }
            for (int i = 0; i < siblings.size(); i++) {
                siblings.get(i).setName(records.get(i));
            }
        });

        if (visibleConnections.isEmpty()) {
            MessageDialog.openInformation(getShell(), "Import Connections", "No connections to import");
        }
        else {
            // Folders go in before connections so each connection's parent folder exists when it
            // is added; both calls pass -1 as the position.
            connectionManager.insertAndRefresh(-1, newFolders);
            connectionManager.insertAndRefresh(-1, selection);
            for (ConnectionNode cxn : selection) {
                if (Telemetry.isEnabled()) {
                    UsageTracker.record(ZonedDateTime.now(), "Connection Manager", cxn.getName(), "Import", true);
                }
            }

            // Every visible connection's store key is saved, not only the imported ones, so next
            // time refresh starts those types checked.
            visibleConnections.stream()
                  .map(ConnectionNode::getType)
                  .filter(Objects::nonNull)
                  .map(ConnectionType::getStoreKey)
                  .forEach(LicenseStore.getInstance()::add);
            LicenseStore.getInstance().save();

            // Closes with OK; since okPressed is overridden, this is the only path that closes the
            // dialog through Import.
            super.okPressed();
        }
    }

    /**
     * For each selected connection, resolves its folder path below the target, sets its parent to
     * the deepest folder or to the target when the path is empty, and collects only folders that
     * are new. New folders join allFolders, so later connections with the same path reuse them:
     * two connections with path [Prod, East] and no Prod yet make the first create Prod and East
     * and the second add nothing.
     */
    private List<ConnectionNode> assignFolders(PathNode targetFolder, List<ConnectionNode> selection, Map<ConnectionNode, FolderPath> connectionFolderMap) {
        List<ConnectionNode> newFolders = new ArrayList<>();

        List<ConnectionNode> allFolders = connectionManager.getFolderTree().getFolders();

        for (ConnectionNode cxn : selection) {

            FolderPath folderPath = connectionFolderMap.getOrDefault(cxn, FolderPath.empty());

            UUID targetFolderId = targetFolder == null ? null : targetFolder.getNodeId();

            List<ConnectionNode> pathFolders = resolveFolderPath(targetFolderId, folderPath, allFolders);

            UUID parentFolderId = targetFolderId;
            if (!pathFolders.isEmpty()) {
                parentFolderId = pathFolders.get(pathFolders.size() - 1).getId();
            }
            cxn.setParentId(parentFolderId);
            // Drops folders that already existed, leaving only those created for this path.
            pathFolders.removeAll(allFolders);
            newFolders.addAll(pathFolders);
            allFolders.addAll(pathFolders);
        }
        return newFolders;
    }

    /**
     * Walks the path names from the given parent, matching each against existing folders with that
     * parent, case-insensitively and first match first; it stops at the first miss. The remaining
     * names become a new chain under the last match, and the result lists matched then created
     * folders, root first: for [A, B, C] where A and B exist, it returns [A, B, new C] with C
     * under B.
     */
    private List<ConnectionNode> resolveFolderPath(UUID parentFolderId, FolderPath folderPath, List<ConnectionNode> allFolders) {
        List<String> missing = new LinkedList<>(folderPath.getPath());

        List<ConnectionNode> list = new ArrayList<>();
        UUID parentId = parentFolderId;

        for (String folderName : folderPath.getPath()) {
            final UUID currentParentId = parentId;
            List<ConnectionNode> siblings = allFolders
                  .stream()
                  .filter(folder -> Objects.equals(currentParentId, folder.getParentId()))
                  .collect(Collectors.toList());
            ConnectionNode subFolder = siblings
                  .stream()
                  .filter(folder -> folderName.equalsIgnoreCase(folder.getName()))
                  .findFirst()
                  .orElse(null);
            if (subFolder != null) {
                list.add(subFolder);
                // Removing from the front keeps missing equal to the path's unmatched tail.
                missing.remove(0);
                parentId = subFolder.getId();
            }
            else {
                break;
            }

        }

        connectionManager.getFolderTree().expand(list);

        List<ConnectionNode> impList = createMissingFolders(missing, parentId);

        list.addAll(impList);
        return list;
    }

    /**
     * Builds group nodes in order, each a child of the previous one, so the names form one nested
     * chain; they are returned for performImport to insert.
     */
    private List<ConnectionNode> createMissingFolders(List<String> names, UUID parent) {
        List<ConnectionNode> list = new ArrayList<>();
        for (String fn : names) {
            ConnectionNode cxn = connectionManager.createConnection();
            cxn.setGroup(true);
            cxn.setName(fn);
            cxn.setParentId(parent);
            list.add(cxn);
            parent = cxn.getId();
        }
        return list;
    }

    @Override
    protected void okPressed() {
        updateTargetFolder();
        performImport();
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        // create Import and Cancel buttons
        createButton(parent, IDialogConstants.OK_ID, "Import", true);
        createButton(parent, IDialogConstants.CANCEL_ID, "Cancel", false);
        WidgetUtils.runOnUiThread(Display.getDefault(), () -> {
            if (getButton(IDialogConstants.OK_ID) != null) {
                getButton(IDialogConstants.OK_ID).setFocus();
            }
        });
    }

    @Override
    public List<ConnectionType> getConnectionTypes() {
        return connectionTypes;
    }
}
