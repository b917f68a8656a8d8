/*
 * Shows connection nodes in a tree with a toolbar and a context menu, and connects to the chosen
 * node. createDialogArea builds the toolbar and the tree and routes the tree's selection, open,
 * delete and menu events to this window's methods; onOpen then restores expanded folders and
 * column widths. After each selection change, updateButtons recomputes which actions are enabled
 * from a SelectionState. A connect goes through openSelectedConnection, connectTo and
 * waitForConnection, which stores the result in the connection field and closes with OK for
 * openModal to read. Subclasses supply the tree viewer, the connection manager, the storage key
 * and where column widths are kept.
 */
package t3.utils.connman;

import static t3.utils.Platform.isLinux;
import static t3.utils.Platform.isMac;
import static t3.utils.Platform.isWindows;
import static t3.utils.shortcuts.CommandId.GENERAL_COLLAPSE;
import static t3.utils.shortcuts.CommandId.GENERAL_COLLAPSE_ALL;
import static t3.utils.shortcuts.CommandId.GENERAL_COLLAPSE_RECURSIVELY;
import static t3.utils.shortcuts.CommandId.GENERAL_EXPAND;
import static t3.utils.shortcuts.CommandId.GENERAL_EXPAND_ALL;
import static t3.utils.shortcuts.CommandId.GENERAL_EXPAND_RECURSIVELY;
import static t3.utils.shortcuts.CommandId.GENERAL_REMOVE_ITEM;
import static t3.utils.shortcuts.CommandId.GENERAL_SELECT_ALL;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.concurrent.ConcurrentUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.pmw.tinylog.Logger;

import app.eldanex.gui.AppContext;
import app.utils.connman.ConnectOptions;
import app.utils.connman.ConnectionManagerBase;
import app.utils.connman.ConnectionNode;
import app.utils.connman.ImportDialog;
import app.utils.connman.MongoConnection;
import app.utils.connman.UsageTracker;
import app.eldanex.gui.AppWindow;
import app.eldanex.gui.MenuHelper;
import app.eldanex.gui.UiPreferences;
import t3.model.NodeIds;
import t3.tree.PathNode;
import t3.model.tree.items.ConnectionItem;
import app.sharing.folders.ResourceModel;
import t3.model.tree.items.TreeNode;
import t3.utils.AppConfig;
import t3.utils.NamedThread;
import t3.utils.FeatureFlag;
import t3.utils.Feature;
import t3.utils.connman.store.ConnectionTree;
import t3.utils.telemetry.Telemetry;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.dialogs.BaseDialog;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.shortcuts.ShortcutBinder;
import t3.utils.shortcuts.ShortcutSupport;
import t3.utils.shortcuts.Shortcuts;
import t3.utils.settings.LicenseStore;
import t3.utils.settings.WindowStateStore;
import t3.utils.text.HtmlEscaper;
import t3.utils.usage.UsageLogger;
import t3.utils.widgets.ColorMenuSupport;
import t3.utils.widgets.GridDataBuilder;
import t3.utils.widgets.LayoutBuilder;
import t3.utils.widgets.WidgetFactory;
import t3.utils.widgets.WidgetUtils;

public abstract class ConnectionManagerWindow extends BaseDialog {

    /**
     * Set by waitForConnection from the connect future, on a worker thread, before the UI thread
     * closes the window; openModal and getConnection read it. It stays null until a connect
     * finishes, and becomes null again if the future yields null.
     */
    protected ClientConnection connection = null;
    protected ConnectionTreeViewer connectionTree;
    /**
     * The tree's model, taken from connectionTree in createDialogArea. onOpen uses it for default
     * expansion and setupShortcuts uses it for expand-all and collapse-all.
     */
    protected ConnectionTreeModel treeState;
    private Composite dialogArea;
    private Composite toolBarHolder;
    private ToolBar toolBar;
    private ToolItem newConnectionItem;
    private ToolItem newFolderItem;
    private ToolItem newSharedFolderItem;
    private ToolItem editItem;
    private ToolItem deleteItem;
    private ToolItem duplicateItem;
    private ToolItem toUriItem;
    private ToolItem importItem;
    private ToolItem exportItem;

    /**
     * Each filter is consulted in list order: a matching node is drawn dark gray, shows the first
     * matching filter's message, and connectTo stops at it. setRowFilters replaces the whole list.
     */
    private List<RowFilter> rowFilters = new ArrayList<>();
    /**
     * Maps a node id to a ClientConnection that already exists; when it returns non-null,
     * connectTo uses that client instead of opening a new connection.
     */
    private Function<UUID, ClientConnection> connectionResolver;
    static String defaultTitle;
    /**
     * Applied to the tree after the dialog area is built, and returned by getSelectedItem while no
     * tree exists yet; onOpen also expands it when it is a folder.
     */
    private ConnectionNode initialSelection;
    /**
     * When false, the OK button is hidden and disabled, the Connect menu item is disabled, and
     * connectTo returns at once.
     */
    private boolean actionsEnabled = true;
    /**
     * When false, New connection and Edit stay disabled.
     */
    private boolean allowAddEdit = true;
    /**
     * Widths keyed by column header text, as loaded in restoreColumnWidths. saveColumnWidths
     * starts from a copy of this map, so a stored width for a column the tree no longer shows is
     * kept.
     */
    protected Map<String, Integer> columnWidths;




    public ConnectionManagerWindow( Shell parentShell )
    {
        super(parentShell);
    }

    /**
     * Recomputes every toolbar item and the OK button from one SelectionState snapshot; isVisible
     * is passed through to it. It returns early once the shell is null or disposed, because
     * connect callbacks can call it after the window closed. Example: one writable, unlocked
     * connection selected enables Edit, Duplicate, Delete, Export, To URI and New folder;
     * selecting a folder instead turns off Duplicate, To URI and OK.
     */
    void updateButtons(boolean isVisible){
        if (WidgetUtils.isNullOrDisposed(getShell())) {
            return;
        }

        SelectionState sel = new SelectionState(this, isVisible);
        WidgetUtils.setEnabled(newConnectionItem, sel.writable && allowAddEdit);
        WidgetUtils.setEnabled(newFolderItem, sel.singleSelection);
        WidgetUtils.setEnabled(editItem, sel.singleSelection && !sel.locked && (!sel.containsFolder || sel.writable) && allowAddEdit);
        WidgetUtils.setEnabled(deleteItem, sel.anySelection && !sel.locked && sel.writable);
        WidgetUtils.setEnabled(duplicateItem, sel.singleSelection && !sel.folderSelected && !sel.locked);
        WidgetUtils.setEnabled(importItem, sel.writable);
        WidgetUtils.setEnabled(exportItem, sel.anySelection && !sel.locked);
        WidgetUtils.setEnabled(toUriItem, sel.singleSelection && !sel.folderSelected && !sel.locked);

        // OK stays hidden while actions are disabled. The group window accepts any non-folder
        // selection for OK, while other subclasses need exactly one.
        getButton(IDialogConstants.OK_ID).setVisible(areActionsEnabled());
        if (this instanceof ConnectionGroupWindow)
            getButton(IDialogConstants.OK_ID).setEnabled(sel.anySelection && !sel.folderSelected && areActionsEnabled());
        else
            getButton(IDialogConstants.OK_ID).setEnabled(sel.singleSelection && !sel.folderSelected && areActionsEnabled());
    }

    /**
     * The store returns null when no expansion was saved for this key, and then the model's
     * defaults apply. Otherwise the saved ids are expanded once the tree has loaded, on the UI
     * thread, followed by a column update and scrolling to the selection.
     */
    @Override
    protected void onOpen() {
        final WindowStateStore stateStore = LicenseStore.getInstance().getWindowStateStore();

        final Set<String> expandedNodes = stateStore.getExpanded(getStorageKey());
        if( expandedNodes == null )
        {
            treeState.expandDefaults();
        }
        else
        {
            // Copied so that adding the initial folder does not alter the set handed back by the
            // store.
            Set<String> expandedNodesToUse = expandedNodes == null ? new HashSet<>() : new HashSet<>(expandedNodes);

            if (initialSelection != null && initialSelection.isFolder()) {
                expandedNodesToUse.add(initialSelection.getId().toString());
            }

            connectionTree.whenLoaded()
                    .thenRun(() -> WidgetUtils.runOnUiThread(connectionTree, (Runnable) () -> {
                        connectionTree.expandIds(expandedNodesToUse);
                        connectionTree.updateColumns();
                        connectionTree.revealSelection();
                    }));

            // Cleared right after being read, so the saved expansion applies to this opening only.
            stateStore.clearExpanded(getStorageKey());
        }

        updateButtons(true);
        // Cancel is shown as Close; cancelPressed also uses this button to abort a connect in
        // progress.
        getButton(IDialogConstants.CANCEL_ID).setText("Close");

        // Runs after createDialogArea, because it needs the tree's columns to exist.
        restoreColumnWidths();
    }

    @Override
    protected Control createDialogArea( Composite parent )
    {
        // Registered before anything else; registerShellListener does nothing while getShell
        // returns null.
        registerShellListener();

        dialogArea = (Composite) super.createDialogArea(parent);

        // The Linux size hint is 50 pixels wider (750 against 700); the height hint is 300 on
        // every platform.
        if (isLinux()) {
            dialogArea.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).setHint(750, 300).build());
        } else {
            dialogArea.setLayoutData(GridDataBuilder.createFilled().setGrab(true, true).setHint(700, 300).build());
        }

        dialogArea.setLayout(LayoutBuilder.create().setMargins(0, 0).setSpacing(0, 0).build());

        toolBarHolder = new Composite(dialogArea, SWT.NONE);
        toolBarHolder.setLayout(LayoutBuilder.create().setMargins(0, 0).setExtendedMargins(10, 1, 8, 0).setNumColumns(1).build());
        toolBarHolder.setLayoutData(GridDataBuilder.createFilled().setGrab(true, false).build());

        createToolBar();
        buildToolItems(toolBar);

        connectionTree = createTree(dialogArea);
        connectionTree.setLayoutData(GridDataBuilder.createFilled().setSpan(1, 1).setGrab(true, true).build());

        // Nodes matched by any row filter get the system dark gray; all other nodes keep the color
        // the tree proposed.
        final Color grayColor = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
        connectionTree.setColorProvider((node,color) -> {
            Color rColor = color;
            if( this.rowFilters != null && this.rowFilters.stream().anyMatch(f->f.matches(node)) ){
                rColor = grayColor;
            }
            return rColor;
        });

        // Returns the message of the first matching filter, or null when no filter matches or the
        // list is null.
        connectionTree.setMessageProvider(node -> {
            if( this.rowFilters != null ) {
                for (RowFilter rowFilter : this.rowFilters) {
                    if( rowFilter.matches(node)){
                        return rowFilter.getMessage(node);
                    }
                }
            }
            return null;
        });

        // These handlers tie tree events to this window: a selection change re-runs updateButtons,
        // and opening a node connects to it.
        connectionTree.setSelectionHandler(this::updateButtons);
        connectionTree.setOpenHandler(this::openSelectedConnection );
        connectionTree.setDeleteHandler(this::deleteSelected );
        connectionTree.setMenuHandler(this::fillContextMenu );
        // Must be assigned before setupShortcuts, whose treeState::expandAll and
        // treeState::collapseAll references read the field when they are created and would throw
        // on null.
        treeState = connectionTree.getModel();

        // do this deferred
        WidgetUtils.runOnUiThread(parent, (Runnable) () -> {
                if (initialSelection != null)
                    replaceSelection(Collections.singletonList(initialSelection));
        });

        setupShortcuts();

        // Keyboard focus goes to the tree so that shortcuts installed on it work without a click.
        connectionTree.getTree().forceFocus();

        return dialogArea;
    }

    /**
     * One ShortcutSupport is installed on both the tree and the toolbar. Remove-item fires only
     * while the toolbar Delete item exists and is enabled, so the key follows the same rules as
     * updateButtons.
     */
    private void setupShortcuts() {
        ShortcutSupport shortcutSupport = new ShortcutSupport();

        Tree widget = connectionTree.getTree();
        shortcutSupport.bind(GENERAL_SELECT_ALL).perform(this::selectAllItems);
        shortcutSupport.bindKey( Shortcuts.openShortcut() ).perform( this::openSelectedConnection );
        shortcutSupport.bind(GENERAL_REMOVE_ITEM).when( () -> !WidgetUtils.isNullOrDisposed(deleteItem) && deleteItem.getEnabled() ).perform( this::deleteSelected );

        shortcutSupport.bind(GENERAL_EXPAND_ALL).perform(treeState::expandAll);
        shortcutSupport.bind(GENERAL_COLLAPSE_ALL).perform(treeState::collapseAll);

        ShortcutBinder.install(widget, shortcutSupport);
        ShortcutBinder.install(toolBar, shortcutSupport);
    }

    /**
     * Registered with relayoutOnResize, so a rebuild can call this again on Linux to replace the
     * toolbar.
     */
    private void createToolBar() {
        toolBar = (ToolBar) WidgetFactory.TOOLBAR.create(toolBarHolder);
        toolBar.setLayoutData(GridDataBuilder.create().setAlignment(SWT.FILL, SWT.FILL).setSpan(1, 1).setGrab(true, false).build());
        relayoutOnResize(toolBar);
    }

    /**
     * Reassigns the toolbar item fields on every call; rebuildToolBar disposes the old items
     * first. Labels appear only when the preference asks for them, and & marks the mnemonic
     * letter. Edit, Duplicate and Delete start disabled until updateButtons runs.
     */
    private void buildToolItems(ToolBar parent) {
        // "New"
        newConnectionItem = new ToolItem(parent, SWT.PUSH);
        if( UiPreferences.showToolbarLabels() ) newConnectionItem.setText("&New connection");
        newConnectionItem.setImage(AppContext.getImage(IconName.ConnectionManagerNewConnection));
        newConnectionItem.setData("@@_3T_COMPONENT_ID_@@", "NEW_CONNECTION_BUTTON");
        newConnectionItem.addSelectionListener(new NewConnectionAction(this));

        addSeparator(parent);

        // "New shared folder"
        if (FeatureFlag.TEAM_SHARING.isEnabled()) {
            // Created only when the team-sharing flag is on; otherwise this field stays null.
            // updateButtons never changes its state.
            newSharedFolderItem = new ToolItem(parent, SWT.PUSH);
            if( UiPreferences.showToolbarLabels() ) newSharedFolderItem.setText("New shared folder");
            newSharedFolderItem.setImage(AppContext.getImage(IconName.TeamSharingFolderBig));
            newSharedFolderItem.addSelectionListener(new NewSharedFolderAction(this));
        }

        // "New folder"
        newFolderItem = new ToolItem(parent, SWT.PUSH);
        if( UiPreferences.showToolbarLabels() ) newFolderItem.setText("New folder");
        newFolderItem.setImage(AppContext.getImage(IconName.ConnectionManagerNewGroup));
        newFolderItem.setData("@@_3T_COMPONENT_ID_@@", "NEW_CONNECTION_GROUP_BUTTON");
        newFolderItem.addSelectionListener(new NewFolderAction(this));

        {
            // Wider gap between groups: 25 pixels on Mac and 30 elsewhere, registered so that it
            // takes part in rebuilds.
            final ToolItem separator = WidgetUtils.addSpacer(parent, isMac() ? 25 : 30, false);
            relayoutOnResize(separator.getControl());
        }

        // "Edit"
        editItem = new ToolItem(parent, SWT.PUSH);
        if( UiPreferences.showToolbarLabels() ) editItem.setText("&Edit");
        WidgetUtils.setEnabled(editItem, false);
        editItem.setImage(AppContext.getImage(IconName.ConnectionManagerEdit));
        editItem.addSelectionListener(new EditAction(this));

        addSeparator(parent);

        // "Duplicate"
        duplicateItem = new ToolItem(parent, SWT.PUSH);
        if( UiPreferences.showToolbarLabels() ) duplicateItem.setText("&Duplicate");
        WidgetUtils.setEnabled(duplicateItem, false);
        duplicateItem.setImage(AppContext.getImage(IconName.ConnectionManagerClone));
        duplicateItem.addSelectionListener(new DuplicateAction(this));

        // "Delete"
        deleteItem = new ToolItem(parent, SWT.PUSH);
        if( UiPreferences.showToolbarLabels() ) deleteItem.setText("&Delete");
        WidgetUtils.setEnabled(deleteItem, false);
        deleteItem.setImage(AppContext.getImage(IconName.ConnectionManagerDelete));
        deleteItem.addSelectionListener(new DeleteAction(this));

        addSeparator(parent);

        {
            final ToolItem separator = WidgetUtils.addSpacer(parent, isMac() ? 25 : 30, false);
            relayoutOnResize(separator.getControl());
        }

        // "Import"
        importItem = new ToolItem(parent, SWT.PUSH);
        if( UiPreferences.showToolbarLabels() ) importItem.setText("&Import");
        WidgetUtils.setEnabled(importItem, true);
        importItem.setImage(AppContext.getImage(IconName.ConnectionManagerImportConnection));
        importItem.addSelectionListener(new ImportAction(this));

        addSeparator(parent);

        // "Export"
        exportItem = new ToolItem(parent, SWT.PUSH);
        if( UiPreferences.showToolbarLabels() ) exportItem.setText("E&xport");
        WidgetUtils.setEnabled(exportItem, true);
        exportItem.setImage(AppContext.getImage(IconName.ConnectionManagerExportConnection));
        exportItem.addSelectionListener(new ExportAction(this));

        addSeparator(parent);

        toUriItem = new ToolItem(parent, SWT.PUSH);
        if( UiPreferences.showToolbarLabels() ) toUriItem.setText("To &URI");
        toUriItem.setImage(AppContext.getImage(IconName.ConnectionManagerExportToUri));
        toUriItem.addSelectionListener(new ToUriAction(this));
    }

    /**
     * Adds a folder under the selected folder, under the parent of the selected connection, or
     * under the local root when nothing is selected. Returns without change if the dialog is
     * cancelled, the name is blank, or the name is already used at that level.
     */
    protected void addFolder() {

        final InputDialog dlg = new InputDialog(getShell(), "Add Connection Folder",
                "Please enter your connection folder name", "", new IInputValidator() {

            @Override
            public String isValid(String newText) {
                // A non-null return marks the input invalid, which keeps OK disabled while the
                // text is blank or whitespace only.
                if (newText.trim().isEmpty()) {
                    return "";
                }
                return null;
            }
        });
        final int result = dlg.open();
        if (result != Window.OK) {
            return;
        }

        final String newFolderName = dlg.getValue();
        if (StringUtils.isBlank(newFolderName)) {
            return;
        }

        // Trimmed and HTML-escaped before the duplicate check, so the check compares the stored,
        // escaped form.
        final String name = HtmlEscaper.INSTANCE.escape(newFolderName.trim());

        UUID parentId = null;
        ConnectionNode parentNode = getSelectedItem();
        if( parentNode != null ) {
            if (parentNode.isFolder())
                parentId = parentNode.getId();
            else
                parentId = parentNode.getParentId();
        }

        if( parentId == null )
            parentId = ConnectionTree.getLocalUuid();

        // The name is checked only among the siblings under parentId; the same name under another
        // folder is accepted.
        if( getConnectionManager().isFolderNameTaken(parentId, name, getConnectionManager().getResources()) ){
            MessageDialog.openInformation(getShell(), "Add Connection Folder", "A folder by the name of '" + name  + "' already exists at this level.");
            return;
        }

        ConnectionNode addedFolder = getConnectionManager().addConnection(name, parentId);
        if( Telemetry.isEnabled() ) {
            UsageTracker.record(ZonedDateTime.now(), "Connection Manager", name, "New Folder", result==Window.OK);
        }
        // Refreshes only the new node instead of reloading the whole tree.
        connectionTree.refreshNode(addedFolder);
    }

    boolean initialized = true;
    /**
     * Attaches a ShellStateListener that holds both this window and its shell.
     */
    private void registerShellListener()
    {
        Shell windowShell = getShell();
        if(windowShell == null)
            return;

        windowShell.addShellListener(new ShellStateListener(this, windowShell));
    }

    /**
     * Redrawing is off while the items are replaced. On Linux the toolbar itself is disposed and
     * recreated with the app style; on other platforms the items are rebuilt inside the same
     * toolbar. Both the holder and the whole dialog area are laid out again afterwards.
     */
    private void rebuildToolBar() {
        toolBar.getParent().setRedraw(false);
        AppContext.disposeItems(toolBar);

        if (isLinux()) {
            toolBar.dispose();
            
            createToolBar();
            AppContext.applyStyle(toolBar);
        }

        buildToolItems(toolBar);

        toolBar.getParent().setRedraw(true);
        toolBar.getParent().layout(true, true);
        toolBar.getParent().redraw();

        dialogArea.layout(true, true);
        dialogArea.redraw();

    }

    private void relayoutOnResize(Control control) {
        // Asks AppContext to run rebuildToolBar for this control. Every toolbar and spacer is
        // registered again as it is recreated.
        AppContext.registerRebuild(control, false, this::rebuildToolBar);
    }

    final boolean isGroupMode() {
        // The same subclass test that updateButtons uses to allow multiple selection for OK.
        return this instanceof ConnectionGroupWindow;
    }

    protected abstract ConnectionTreeViewer createTree(Composite parent);

    private void addSeparator(ToolBar parent) {
        // The gap is 8 pixels on Windows, and on Linux when separators are enabled; 6 pixels on
        // Mac; on Linux without separators nothing is added.
        if (isWindows() || (isLinux() && UiPreferences.useSeparators())) {
            ToolItem separator = WidgetUtils.addSpacer(parent,8, false);
            relayoutOnResize(separator.getControl());
        } else if (isMac()) {
            ToolItem separator = WidgetUtils.addSpacer(parent,6, false);
            relayoutOnResize(separator.getControl());
        }

    }

    /**
     * The same Menu is refilled each time, so old items are disposed first. The local editItem,
     * deleteItem and duplicateItem hide the toolbar fields of the same names; changes here affect
     * menu items only.
     */
    protected void fillContextMenu(Menu contextMenu) {
        final MenuItem items[] = contextMenu.getItems();
        for (MenuItem menuItem : items) {
            menuItem.dispose();
        }

        final SelectionState sel = new SelectionState(this, true);
        MenuItem openItem = new MenuItem(contextMenu, SWT.PUSH);
        {
            MenuHelper.addSeparator(contextMenu);
        }

        MenuItem editItem = new MenuItem(contextMenu, SWT.PUSH);
        MenuItem deleteItem = new MenuItem(contextMenu, SWT.PUSH);
        MenuItem duplicateItem = new MenuItem(contextMenu, SWT.PUSH);

        openItem.setText("&Connect");
        editItem.setText("&Edit...");
        deleteItem.setText("&Delete...    ");
        duplicateItem.setText("&Duplicate...");

        openItem.setImage(IconLoader.getImage(IconName.Connect));
        editItem.setImage(IconLoader.getImage(IconName.DocumentEdit));
        deleteItem.setImage(IconLoader.getImage(IconName.Delete));
        duplicateItem.setImage(IconLoader.getImage(IconName.Duplicate));

        contextMenu.setDefaultItem(openItem);
        openItem.addSelectionListener(new ConnectMenuAction(this));
        editItem.addSelectionListener(new EditMenuAction(this));
        deleteItem.addSelectionListener(new DeleteMenuAction(this));
        duplicateItem.addSelectionListener(new DuplicateMenuAction(this));

        MenuHelper.addSeparator(contextMenu);

        final ActionMenuItem toUriItem = new ActionMenuItem(contextMenu, SWT.PUSH);
        final ActionMenuItem exportItem = new ActionMenuItem(contextMenu, SWT.PUSH);

        toUriItem.setText("&To URI...");
        toUriItem.refreshLabel();
        exportItem.setText("&Export...");
        exportItem.refreshLabel();

        toUriItem.addSelectionListener(new ToUriMenuAction(this));
        exportItem.addSelectionListener(new ExportMenuAction(this));

        // To URI here needs one non-folder selection, and export needs any unlocked selection.
        WidgetUtils.setEnabled(toUriItem, sel.singleSelection && !sel.folderSelected);
        WidgetUtils.setEnabled(exportItem, sel.anySelection && !sel.locked);


        // Coloring is offered only when the selected tree node is a ConnectionItem and the feature
        // is enabled. The callback checks the feature again and returns without change if that
        // check fails. Otherwise it colors that node and refreshes this tree, the navigator and
        // the main window's actions.
        final TreeNode treeRoot = getTreeRoot();
        if( treeRoot instanceof ConnectionItem )
        {
            ConnectionItem group = (ConnectionItem) treeRoot;

            boolean enabled = AppConfig.isEnabled(Feature.CONNECTION_COLORING);
            if( enabled ) {

                MenuHelper.addSeparator(contextMenu);

                final MenuItem colorItem = ColorMenuSupport.addColorMenu(contextMenu, (color)->{
                    if(!AppConfig.checkEnabled(contextMenu.getShell(), Feature.CONNECTION_COLORING))
                        return;

                    UsageLogger.INSTANCE.logColorCodeConnection();
                    getConnectionManager().setColor(group, color);

                    connectionTree.refresh();
                    AppWindow.getInstance().getNavigator().refresh();
                    AppWindow.getInstance().updateActions();

                }, ()->((ConnectionItem)treeRoot).getValue().getColor()
                );

                boolean selOnlyOne = sel.singleSelection;
                // Coloring applies to one node, so the item is enabled only with exactly one
                // selection.
                WidgetUtils.setEnabled(colorItem, selOnlyOne);
            }
        }

        // Edit is allowed on an unlocked connection, or on a folder only when the selection is
        // writable; Connect also needs actions enabled.
        boolean notLocked = !sel.locked;
        WidgetUtils.setEnabled(duplicateItem, sel.singleSelection && !sel.folderSelected  &&  notLocked);
        WidgetUtils.setEnabled( deleteItem,    sel.anySelection && notLocked  &&  sel.writable );
        WidgetUtils.setEnabled( editItem,      sel.singleSelection && notLocked  &&  (!sel.folderSelected || sel.writable));
        WidgetUtils.setEnabled( openItem,       sel.singleSelection && !sel.folderSelected && areActionsEnabled());
    }

    /**
     * Adds expand and collapse items only when the selection is a container or the root.
     */
    protected void fillTreeMenu(Menu contextMenu) {
        ConnectionNode selected = getSelectedItem();

        if( selected == null || (!selected.isContainer() && !selected.isRoot()) )
            return;

        MenuHelper.addSeparator(contextMenu);

        final TreeViewer tv = connectionTree.getViewer();
        boolean multi = connectionTree.getTree().getSelectionCount() > 1;
        ResourceModel<ConnectionNode> model = connectionTree.getModel();

        // With one selected node, a single toggle is added. Its label and its action both use the
        // expanded state read when the menu is built. The recursive variant appears only when some
        // child of the node has children itself.
        if(!multi) {
            TreeNode tree = this.getTreeRoot();
            boolean recTree = Arrays.stream(model.getChildren(tree)).anyMatch(model::hasChildren);

            boolean expanded = tv.getExpandedState(tree);
            ActionMenuItem expandAll = new ActionMenuItem(contextMenu, SWT.NONE);
            expandAll.setText(expanded ? "&Collapse" : "&Expand");
            expandAll.addSelectionListener(SelectionListener.widgetSelectedAdapter((event) -> {
                if (expanded)
                    model.collapse(tree);
                else
                    model.expand(tree);
            }));
            Shortcuts.assign(expandAll, expanded ? GENERAL_COLLAPSE : GENERAL_EXPAND);

            if(recTree) {
                ActionMenuItem expandRecursively = new ActionMenuItem(contextMenu, SWT.NONE);
                expandRecursively.setText(expanded ? "&Collapse recursively" : "&Expand recursively");
                expandRecursively.addSelectionListener(SelectionListener.widgetSelectedAdapter((event) -> {
                    if (expanded)
                        model.collapseRecursively();
                    else
                        model.expandRecursively();
                }));

                Shortcuts.assign(expandRecursively, expanded ? GENERAL_COLLAPSE_RECURSIVELY : GENERAL_EXPAND_RECURSIVELY);
            }
        }

        // For the root, Expand all is offered while fewer elements are expanded than can be, and
        // Collapse all while any element is expanded. Example: 5 expandable folders with 2 open
        // shows both items; with 0 open only Expand all shows.
        if(selected.isRoot()) {
            Object[] es = tv.getExpandedElements();
            if (model.getExpandableElements().size() > es.length) {
                final ActionMenuItem expandAll = new ActionMenuItem(contextMenu, SWT.NONE);
                expandAll.setText("&Expand all folders");
                expandAll.addSelectionListener(SelectionListener.widgetSelectedAdapter((event) -> model.expandAll()));

                Shortcuts.assign(expandAll, GENERAL_EXPAND_ALL);
            }
            if (es.length > 0) {
                final ActionMenuItem collapseAll = new ActionMenuItem(contextMenu, SWT.NONE);
                collapseAll.setText( "&Collapse all folders");
                collapseAll.addSelectionListener(SelectionListener.widgetSelectedAdapter((event) -> model.collapseAll()));

                Shortcuts.assign(collapseAll, GENERAL_COLLAPSE_ALL);
            }
        }

    }

    /**
     * Must be set before the dialog area is created for the deferred selection to apply, and
     * before onOpen for a folder to be expanded.
     */
    public void setInitialSelection(ConnectionNode initialSelection) {
        this.initialSelection = initialSelection;
    }

    public void setActionsEnabled(boolean enableToggle) {
        actionsEnabled = enableToggle;
    }

    public boolean areActionsEnabled() {
        return actionsEnabled;
    }

    /**
     * Does nothing before the tree exists. It selects by id and by node on the UI thread, then
     * refreshes the buttons.
     */
    public void replaceSelection(Collection<ConnectionNode> items) {
        if( connectionTree == null ) return;

        WidgetUtils.runOnUiThread(connectionTree, (Runnable)()->{
            connectionTree.selectIds(items.stream().map(NodeIds::idOf).collect(Collectors.toSet()));
            connectionTree.setSelection(items);
        });

        updateButtons(true);
    }

    /**
     * Only expands the nodes with the given ids; the selection is left unchanged. Does nothing
     * before the tree exists.
     */
    public void selectItems(Collection<ConnectionNode> items) {
        if( connectionTree == null ) return;

        connectionTree.expandIds(items.stream().map(NodeIds::idOf).collect(Collectors.toSet()));
    }

    /**
     * Overridable so that subclasses can supply their own progress dialog for connectTo.
     */
    protected ConnectProgressDialog createProgressDialog() {
        return new ConnectProgressDialog(getShell());
    }


    /**
     * With a null node only the buttons are refreshed.
     */
    public void refreshItem( ConnectionNode connRef )
    {
        if( connectionTree == null ) return;

        if( connRef != null )
            connectionTree.refreshNode(connRef);

        updateButtons(true);
    }

    public ClientConnection getConnection() {
        return connection;
    }


    public void setRowFilters(List<RowFilter> rowFilters) {
        this.rowFilters = rowFilters;
    }

    public void setConnectionResolver(Function<UUID, ClientConnection> clientResolver) {
        this.connectionResolver = clientResolver;
    }

    /**
     * Sets New connection directly, without the writable and allowAddEdit conditions that
     * updateButtons applies.
     */
    void setNewConnectionEnabled(boolean value){
        if (WidgetUtils.isNullOrDisposed(getShell())) {
            return;
        }

        WidgetUtils.setEnabled(newConnectionItem, value);
    }

    protected ConnectionNode findConnectionById(UUID id) {
        return getConnectionManager().getConnection(id);
    }

    protected List<ConnectionNode> getRootFolders() {
        return getConnectionManager().getRootFolders();
    }

    protected List<ConnectionNode> getAllConnections() {
        return getConnectionManager().getConnections();
    }

    /**
     * Resolves the parent the same way addFolder does, but passes null to the manager when nothing
     * is selected and leaves the choice of root to getFolderOrRoot.
     */
    protected ConnectionNode getSelectedFolderOrRoot() {
        UUID parentId = null;

        ConnectionNode parentNode = getSelectedItem();
        if( parentNode != null ) {
            if (parentNode.isFolder())
                parentId = parentNode.getId();
            else
                parentId = parentNode.getParentId();
        }
        return getConnectionManager().getFolderOrRoot(parentId);
    }

    protected void deleteSelected() {
        final List<ConnectionNode> selection = connectionTree.getSelectedNodes();
        // Passes a copy, so the manager does not hold the tree's selection list.
        getConnectionManager().deleteSelected( new ArrayList<>(selection) );
    }

    protected void selectAllItems() {
        // SWT's programmatic selectAll sends no selection event, so the selection handler does not
        // run and the buttons are refreshed here.
        connectionTree.getTree().selectAll();
        updateButtons(true);
    }

    protected void removeSingleItem() {
        final List<ConnectionNode> selection = connectionTree.getSelectedNodes();
        // Acts only when exactly one node is selected; with none or several it does nothing.
        if (selection.size() != 1) {
            return;
        }

        final ConnectionNode connectionRef = selection.get(0);
        getConnectionManager().removeConnection(connectionRef.getId());
    }

    /**
     * With no selection the buttons are refreshed with false. A folder is moved to the local root
     * instead of connected. For a connection, the main window's navigator, status and actions
     * refresh only when connectAll returns true.
     */
    protected void activateSelected() {

        final ConnectionNode connNode = getSelectedItem();
        if (connNode == null) {
            updateButtons(false);
            return;
        }

        if( connNode.isFolder() ) {
            moveToParent(connNode);
            return;
        }

        if (getConnectionManager().connectAll(connNode.getId(), getAllConnections()))
        {
            AppWindow.getInstance().getNavigator().refresh();
            AppWindow.getInstance().refreshStatus();
            AppWindow.getInstance().updateActions();
        }
    }

    private void moveToParent(ConnectionNode connNode) {
        // Moves the node directly under the store's local root, whatever its current parent; the
        // tree refreshes only if the move reports success.
        if( getConnectionManager().move(connNode, getConnectionManager().getStore().getLocalRoot() ) )
            connectionTree.refresh();
    }


    protected void openSelectedConnection() {
        // Null when the selection is not exactly one non-folder node, and then nothing happens.
        final ConnectionNode selectedConn = getConnectableItem();
        if (selectedConn != null) {
            UsageLogger.INSTANCE.logOpenedConnectionFromConnectionManagerList();
            connectTo(selectedConn);
        }
    }

    /**
     * Buttons and New connection are disabled for the whole attempt. Every exit re-enables them: a
     * matching row filter, a null future (no node, cancelled credentials, or an exception), the
     * progress dialog closing, or waitForConnection receiving null.
     */
    protected void connectTo(ConnectionNode selectedConn) {
        if (!areActionsEnabled()) return;

        updateButtons(false);
        setNewConnectionEnabled(false);

        Future<ClientConnection> fConn = null;

        try {

            if( applyRowFilter(selectedConn.getPath()) ) {
                updateButtons(true);
                setNewConnectionEnabled(true);
                return;
            }

            ClientConnection client = resolveConnection(selectedConn);
            // A password that is not stored is asked for, as when connecting from the main window;
            // Cancel leaves fConn null.
            if( client == null && selectedConn instanceof MongoConnection )
                selectedConn = AppWindow.getInstance().withCredentials((MongoConnection) selectedConn);
            // An existing client is wrapped in an already-completed future, so waitForConnection
            // handles it the same way as a new connect.
            if( client != null )
                fConn = ConcurrentUtils.constantFuture(client);
            else if( selectedConn != null ) {
                ConnectProgressDialog canceleDlg = createProgressDialog();
                // Cancelling the progress dialog shuts down all of the manager's connections, not
                // just this one.
                canceleDlg.onCancel((CancelHandler) () -> getConnectionManager().shutdownConnections());
                canceleDlg.onClose((CloseHandler) () -> {
                    if (!WidgetUtils.isNullOrDisposed(getShell())) {
                        updateButtons(true);
                        setNewConnectionEnabled(true);
                    }
                });
                if (selectedConn instanceof MongoConnection) {
                    // Read-only mode follows the connection's flag only when the read-only-lock
                    // feature is present; otherwise it is off.
                    canceleDlg.setReadOnlyMode(ReadOnlyMode.of(AppConfig.hasFeature(Feature.READ_ONLY_LOCK) ? ((MongoConnection) selectedConn).isReadOnly() : false));
                }

                canceleDlg.setConnection(selectedConn);

                fConn = getConnectionManager().connect(selectedConn, ConnectOptions.CONNECT, canceleDlg);
            }

        } catch( Exception e ){
            // The exception is only logged; fConn is still null, so the buttons are re-enabled
            // below.
            Logger.error(e, "Unexpected Exception while attempting to connect.");
        }

        if( fConn != null )
            waitForConnection(fConn);
        else {
            updateButtons(true);
            setNewConnectionEnabled(true);
        }

    }

    /**
     * get blocks until the connect finishes, so it runs on its own named thread to keep the UI
     * responsive. The result is written to the connection field on that thread, and the UI work is
     * posted back with asyncExec. A non-null connection closes the window with OK; null re-enables
     * the buttons.
     */
    public void waitForConnection(Future<ClientConnection> fConn) {

        Runnable connectRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    connection = fConn.get();
                    Display.getDefault().asyncExec(new Runnable() {
                        public void run() {
                            if ( connection != null ) {
                                    setReturnCode(Window.OK);
                                    close();
                            } else {
                                updateButtons(true);
                                setNewConnectionEnabled(true);
                            }
                        }
                    });
                } catch (InterruptedException | ExecutionException e) {
                    Logger.error(e);
                }
            }
        };
        new NamedThread(connectRunnable, "ConnectionManagerWindow::beginConnect.getConnection").start();
    }

    /**
     * Returns null when no resolver is set, or when the resolver has no client for this id.
     */
    private ClientConnection resolveConnection(ConnectionNode node){
        ClientConnection client = null;
        if( this.connectionResolver != null )
            client = connectionResolver.apply(node.getId());
        return client;
    }

    /**
     * OK starts a connect instead of closing; the window closes with OK only from
     * waitForConnection, after a connection arrives.
     */
    @Override
    protected void okPressed() {
        openSelectedConnection();
    }

    protected abstract String getStorageKey();

    /**
     * Widths are saved before super.close disposes the tree, because saving reads its live
     * columns.
     */
    @Override
    public boolean close() {
        saveColumnWidths();
        return super.close();
    }

    /**
     * While the manager is busy, Close aborts the connects and keeps the window open with the
     * buttons re-enabled; otherwise it closes normally.
     */
    @Override
    public void cancelPressed() {
        Logger.debug("Cancel pressed. manager is connection: {0}", getConnectionManager().isBusy());
        if( getConnectionManager().isBusy() ) {
            getConnectionManager().shutdownConnections();
            updateButtons(true);
            setNewConnectionEnabled(true);
        }
        else
            super.cancelPressed();
    }

    // export
    protected void showExportDialog() {
        List<ConnectionNode> selectedItems = connectionTree.getSelectedNodes();

        Map<UUID, ConnectionNode> selection = new LinkedHashMap<>();
        for( ConnectionNode node : selectedItems ){
            if (node.isFolder()) {
                List<ConnectionNode> connections = getConnectionManager().getStore().listChildren(node, true);
                for( ConnectionNode c : connections ){
                    if( !c.isContainer() && !selection.containsKey(c.getId())){
                        selection.put(c.getId(), c);
                    }
                }
            }
            else {
                if( !selection.containsKey(node.getId())){
                    selection.put(node.getId(), node);
                }
            }
        }

        final ExportDialog dlg = new ExportDialog(getShell(), getConnectionManager());
        dlg.setConnections(selection.values());
        dlg.open();
    }

    // import
    protected void openProperties(ConnectionNode parentFolder) {
        ConnectionNode parentNode = null;

        if( parentFolder != null ){
            if (parentFolder.isFolder()) {
                parentNode = parentFolder;
            } else {
                parentNode = findConnectionById(parentFolder.getParentId());
            }
        }

        if( parentNode == null )
            parentNode = getConnectionManager().getStore().getLocalRoot();

        final ImportDialog dlg = new ImportDialog(getShell(), getConnectionManager(), parentNode.getPath());
        dlg.open();
    }

    // ToUri
    protected void exportUri() {
        List<ConnectionNode> selectedItems = connectionTree.getSelectedNodes();
        // Export to URI works on exactly one selected node; otherwise nothing opens.
        if( selectedItems.size() == 1) {
            final ExportUriDialog dlg = new ExportUriDialog(getShell(), false);
            dlg.setConnection(selectedItems.get(0));
            dlg.setConnectionManager(getConnectionManager());
            dlg.setDialogTitle("Export URI");
            dlg.open();
        }
    }

    protected abstract ConnectionManagerBase getConnectionManager();

    /**
     * Only the first matching filter shows its message; a true result makes connectTo stop before
     * connecting.
     */
    protected boolean applyRowFilter(PathNode node){
        for( RowFilter rowFilter : this.rowFilters ) {
            if( rowFilter.matches(node)){
                rowFilter.showMessage(getShell(), node);
                return true;
            }
        }
        return false;
    }

    /**
     * Before the tree exists this returns initialSelection, so callers see the pending selection.
     */
    final ConnectionNode getSelectedItem() {
        if (connectionTree == null) {
            return initialSelection;
        }
        return connectionTree.getSelectedNode();
    }

    /**
     * Returns the tree's selected tree node, or null before the tree exists.
     */
    private TreeNode getTreeRoot(){
        if (connectionTree == null) {
            return null;
        }
        return connectionTree.getSelectedTreeNode();
    }

    protected final ConnectionNode getConnectableItem() {
        final SelectionState sel = new SelectionState(this,true);
        if (!sel.singleSelection || sel.folderSelected) {
            return null;
        }
        return getSelectedItem();
    }

    protected boolean canDuplicateSelection() {
        final SelectionState sel = new SelectionState(this,true);
        // Any selection is accepted as long as it contains no folder.
        return sel.anySelection && !sel.containsFolder;
    }

    protected boolean canRemoveSelection() {
        final SelectionState sel = new SelectionState(this,true);
        // Needs actions enabled, and fails when the selection includes a folder.
        return sel.anySelection && !sel.folderSelected && areActionsEnabled();
    }

    /**
     * Current header-text and width pairs overwrite the loaded map, the subclass writes them into
     * the license store, and the store is then saved.
     */
    private void saveColumnWidths(){
        Map<String, Integer> settings = columnWidths != null ? new HashMap<>(columnWidths) : new HashMap<>();

        for(TreeColumn column : connectionTree.getColumns()){
            settings.put( column.getText(), column.getWidth());
        }

        LicenseStore licStore = LicenseStore.getInstance();
        saveSettings(settings, licStore);
        licStore.save();
    }

    /**
     * The loaded map is kept in columnWidths so that saveColumnWidths can merge into it later.
     */
    private void restoreColumnWidths(){
        LicenseStore licStore = LicenseStore.getInstance();
        columnWidths = loadSettings(licStore);
        connectionTree.setColumnWidths(columnWidths);
    }

    protected abstract void saveSettings(Map<String, Integer> settings, LicenseStore licStore);
    protected abstract Map<String, Integer> loadSettings(LicenseStore licStore);

    public void refreshTree() {
        connectionTree.refresh();
    }

    // The calls ConnectionManagerBase makes, in its form.

    public void setAllowAddEdit(boolean allow) {
        // Takes effect at the next updateButtons call.
        allowAddEdit = allow;
    }

    /**
     * Opens the window and waits until it is closed.
     *
     * @return the connection connected from it, or null
     */
    public ConnectionNode openModal() {
        // Blocks until the window closes. Returns a node only when it closed with OK and a
        // connection was set; Close and cancel give null.
        setBlockOnOpen(true);
        return open() == Window.OK && connection != null ? connection.getNode() : null;
    }

    public void addFolders(List<ConnectionNode> folders) {
        // Folders go through the same refresh-and-select path as connections.
        addConnections(folders);
    }

    /**
     * Shows the new entries, selected.
     */
    public void addConnections(List<ConnectionNode> nodes) {
        // An empty list, or a missing or disposed tree, leaves everything unchanged; otherwise the
        // tree reloads before selecting, so the new nodes exist when they are selected.
        if (connectionTree == null || connectionTree.isDisposed() || nodes.isEmpty()) {
            return;
        }
        connectionTree.refresh();
        replaceSelection(nodes);
    }
}
