package app.eldanex.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import org.apache.commons.lang3.SerializationUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.pmw.tinylog.Logger;

import app.compare.CollectionConfig;
import app.compare.CompareMode;
import app.compare.ComparisonConfig;
import app.utils.connman.Connection;
import app.utils.connman.ConnectionManager;
import app.utils.connman.MongoConnection;
import eldanex.mongodb.app.MongoAppContext;
import t3.collectionhistory.CollectionHistoryView;
import t3.compare.dcs.ComparisonResult;
import t3.compare.ui.CompareModel;
import t3.eldanex.gui.intellishell.script.tab.IntelliShellTabPanel;
import t3.eldanex.gui.model.ScriptJob;
import t3.eldanex.gui.model.ScriptUnit;
import t3.eldanex.gui.reschema.ReschemaTabPanel;
import t3.eldanex.gui.editors.EditorTab;
import t3.eldanex.gui.results.tabs.ResultsTab;
import t3.eldanex.gui.status.StatusPanel;
import t3.eldanex.gui.status.StatusType;
import t3.eldanex.gui.tree.TreeTab;
import t3.eldanex.gui.sidebar.ResourcesSidebar;
import t3.eldanex.mongodb.app.ServiceLocator;
import t3.features.types.FeatureType;
import t3.tasks.BsonArchiveImportTabData;
import t3.tasks.BsonFolderImportTabData;
import t3.tasks.CollectionImportTabData;
import t3.tasks.CsvImportTabData;
import t3.tasks.DataMaskingTabData;
import t3.tasks.DcsTabData;
import t3.tasks.IntelliShellScriptTabData;
import t3.tasks.ExportTabData;
import t3.tasks.JsonImportTabData;
import t3.tasks.MigrationFromSqlTabData;
import t3.tasks.MigrationToSqlTabData;
import t3.tasks.ReschemaTabData;
import t3.tasks.SqlImportTabData;
import t3.tasks.TabData;
import t3.tasks.core.TaskType;
import t3.utils.PromptOptions;
import t3.utils.Savable;
import t3.utils.connman.settings.AuthenticationSettings;
import t3.utils.codegen.CodeGenerators;
import t3.utils.connman.settings.ServerEntry;
import t3.utils.connman.store.ConnectionTree;
import t3.utils.docsview.DocsView;
import t3.utils.gui.dialogs.AuthType;
import t3.utils.gui.dialogs.CredentialsDialog;
import t3.utils.nodes.CollectionNode;
import t3.utils.security.password.SecurePassword;
import t3.utils.export.source.CollectionSource;
import t3.utils.Feature;
import t3.utils.FeatureGate;
import t3.utils.gridfs.GridFsBucketItem;
import t3.utils.gridfs.GridFsView;
import t3.utils.tasks.output.writers.ExportWriter;
import t3.utils.nodes.DatabaseNode;
import t3.utils.query.target.AggregationTarget;
import t3.utils.query.target.QueryTarget;
import t3.utils.task.TaskScheduler;
import t3.utils.task.TaskStore;
import t3.utils.task.TasksDialog;
import t3.utils.task.model.TaskDefinition;
import t3.utils.tree.DataNode;
import t3.utils.gui.dialogs.preferences.PreferencesDialog;
import t3.utils.nodes.CollectionNode;
import t3.utils.uuid.tasks.TaskExecutor;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.ResultTabs;
import t3.utils.widgets.tabs.TabPanel;

/**
 * The main window: menu bar, main toolbar with the window controls, the connection tree on the
 * left, the main tab area on the right and the status bar. There is one instance, reached through
 * {@link #getInstance()} and its synonyms.
 */
public class AppWindow
{
	/**
	 * Set by the constructor; building a second window replaces it.
	 */
	private static AppWindow instance;

	private final Shell shell;
	private final TaskExecutor taskExecutor;
	private final ServiceLocator serviceLocator = new ServiceLocator();
	private final AggregationEditorAccess aggregationEditor = new AggregationEditorAccess();
	private final WindowSettings settings = new WindowSettings();
	private final MongoAppContext mongoContext;
	/**
	 * The window's parts other classes reach by field (CopyIndexesTask: the connection tree).
	 */
	final Workbench workbench = new Workbench();

	private final Composite main;
	private final SashForm sash;
	private final Composite sidebar;
	private final ResourcesSidebar resourcesSidebar;
	private final ConnectionTreeView host;
	private final ResultTabs mainTabs;
	private final StatusPanel statusPanel;
	private final MainMenuBar menus;
	private final WindowControls windowControls;
	private final ConnectionTabHost startTab;
	private final TaskScheduler taskScheduler = new TaskScheduler(TaskStore.getInstance(), this::runTask);
	private Composite toolbarRow;
	/**
	 * Relative sash weights for the sidebar and the tabs; onSidebarCollapsed stores the current
	 * ones here so expanding restores them.
	 */
	private int[] sidebarWeights = { 25, 75 };

	/**
	 * Builds the window into the given shell and makes it the single instance.
	 */
	public AppWindow(Shell shell)
	{
		// Set before any part is built, so the parts created below can already reach the window
		// through getInstance() or AppContext.
		instance = this;
		AppContext.appWindow = this;
		this.shell = shell;
		this.taskExecutor = new TaskExecutor(shell.getDisplay());
		this.mongoContext = new MongoAppContext(this);

		shell.setText("EldaNex");
		shell.setLayout(new GridLayout(1, false));
		((GridLayout) shell.getLayout()).marginWidth = 0;
		((GridLayout) shell.getLayout()).marginHeight = 0;
		((GridLayout) shell.getLayout()).verticalSpacing = 0;

		toolbarRow = new Composite(shell, SWT.NONE);
		toolbarRow.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// Two columns: the toolbar takes the first and grows, WindowControls takes the second.
		GridLayout rowLayout = new GridLayout(2, false);
		rowLayout.marginHeight = 2;
		toolbarRow.setLayout(rowLayout);
		// Fills the toolbar right away (registerRebuild with now set) and rebuilds it whenever the
		// toolbar settings change.
		AppContext.createToolbar(toolbarRow);
		windowControls = new WindowControls(this, toolbarRow);

		main = new Composite(shell, SWT.NONE);
		main.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout mainLayout = new GridLayout(1, false);
		mainLayout.marginWidth = 0;
		mainLayout.marginHeight = 0;
		main.setLayout(mainLayout);
		sash = new SashForm(main, SWT.HORIZONTAL);
		sash.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		sidebar = new Composite(sash, SWT.NONE);
		GridLayout sidebarLayout = new GridLayout(1, false);
		sidebarLayout.marginWidth = 0;
		sidebarLayout.marginHeight = 0;
		sidebar.setLayout(sidebarLayout);
		resourcesSidebar = new ResourcesSidebar(sidebar, this);
		host = resourcesSidebar.getResourceTree();
		host.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		mainTabs = new ResultTabs(sash, SWT.NONE, true);
		// Called only after both sash children exist: SashForm needs exactly one weight per child.
		sash.setWeights(sidebarWeights);

		// Created after main, so the status bar is the last row of the shell's grid.
		statusPanel = new StatusPanel(shell);
		statusPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		menus = new MainMenuBar(this, mainTabs, main, mainTabs);
		startTab = new ConnectionTabHost(this, mainTabs);
		refreshLicenseState();
		taskScheduler.start();
		// Scheduled tasks stop with the window, so none runs against a disposed shell.
		shell.addDisposeListener(e -> taskScheduler.stop());
	}

	public static AppWindow getInstance()
	{
		return instance;
	}

	public static AppWindow instance()
	{
		return instance;
	}

	/**
	 * The window, or null before it is built or after it is closed.
	 */
	public static AppWindow current()
	{
		// Unlike getInstance() and its synonyms, this gives null once the shell is disposed.
		return instance == null || instance.shell.isDisposed() ? null : instance;
	}

	public static AppWindow services()
	{
		return instance;
	}

	// ---------- shell and frame

	public Shell getShell()
	{
		return shell;
	}

	public Control getMainControl()
	{
		return main;
	}

	public Shell getMainWindow()
	{
		return shell;
	}

	public ConnectionTreeView host()
	{
		return host;
	}

	public ConnectionTreeView getNavigator()
	{
		return host;
	}

	public ConnectionTreeView getTreeState()
	{
		return host;
	}

	public WindowSettings getSettings()
	{
		return settings;
	}

	public MainMenuBar getMenus()
	{
		return menus;
	}

	public WindowControls getWindowControls()
	{
		return windowControls;
	}

	public ConnectionTabHost getStartTab()
	{
		return startTab;
	}

	public MongoAppContext getMongoContext()
	{
		return mongoContext;
	}

	/**
	 * Shows the selected tab's name in the window title.
	 */
	public void updateShell(Shell target)
	{
		if (target == null || target.isDisposed())
		{
			return;
		}
		ResultTabs tabs = ResultTabs.forShell(target);
		ContentTab tab = tabs == null ? null : tabs.getSelectedTab();
		// Only the main shell's title carries the tab name, e.g. "orders - EldaNex"; other shells
		// keep their own text.
		String title = target == shell ? "EldaNex" : target.getText();
		target.setText(tab == null || tab.isDisposed() || target != shell ? title : tab.getText() + " - EldaNex");
	}

	public void activate(Shell target)
	{
		if (target != null && !target.isDisposed())
		{
			target.setMinimized(false);
			target.forceActive();
		}
	}

	public void refreshLayout()
	{
		if (!shell.isDisposed())
		{
			shell.layout(true, true);
		}
	}

	public boolean isReady()
	{
		return !shell.isDisposed() && shell.isVisible();
	}

	/**
	 * The window is locked while a modal dialog is open on it.
	 */
	public boolean isLocked()
	{
		return isModal();
	}

	public boolean isModal()
	{
		for (Shell child : shell.getShells())
		{
			// Any of the three modal styles counts.
			if (child.isVisible() && (child.getStyle() & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL | SWT.SYSTEM_MODAL)) != 0)
			{
				return true;
			}
		}
		return false;
	}

	public void onSidebarExpanded()
	{
		// Clears any maximized child first, so both sash children are shown before the weights are
		// set.
		sash.setMaximizedControl(null);
		sash.setWeights(sidebarWeights);
	}

	public void onSidebarCollapsed()
	{
		// The sidebar keeps its icon strip: it shrinks to the strip's width.
		sidebarWeights = sash.getWeights();
		int strip = sidebar.computeSize(SWT.DEFAULT, SWT.DEFAULT).x;
		int width = sash.getClientArea().width;
		// Weights are relative, so pixel widths serve as weights: a 40 px strip in a 1000 px sash
		// gives {40, 960}. A sash no wider than the strip is left as it is.
		if (width > strip)
		{
			sash.setWeights(new int[] { strip, width - strip });
		}
	}

	/**
	 * Shows or hides the connection tree.
	 */
	public void togglePrimaryPanel()
	{
		// The sidebar hides its panes before it reports the collapse, so the strip width is right.
		resourcesSidebar.toggleSidebar();
	}

	/**
	 * Shows or hides the status bar.
	 */
	public void toggleSecondaryPanel()
	{
		GridData data = (GridData) statusPanel.getLayoutData();
		// exclude takes the bar out of the grid and setVisible hides it; both are needed, and the
		// layout then gives its row to the rest.
		data.exclude = !data.exclude;
		statusPanel.setVisible(!data.exclude);
		shell.layout(true, true);
	}

	// ---------- window life

	public void closeWindow()
	{
		closeWindow(shell);
	}

	/**
	 * Closes the given window; closing the main window ends the program.
	 */
	public void closeWindow(Shell target)
	{
		if (target != null && !target.isDisposed())
		{
			// close() sends SWT.Close first, so the shell's close listeners can still stop it.
			target.close();
		}
	}

	/**
	 * Closes every tab (and so the tabs' connections), then runs the action.
	 */
	public void closeAndRun(Runnable action)
	{
		for (ResultTabs tabs : ResultTabs.getAllInstances())
		{
			for (ContentTab tab : tabs.getTabs())
			{
				// Tabs without a close button stay open.
				if (tab.getShowClose())
				{
					tab.dispose();
				}
			}
		}
		action.run();
	}

	/**
	 * Rebuilds what depends on the licence, after an activation or a licence change.
	 */
	public void reload()
	{
		refresh();
	}

	public void refresh()
	{
		// Toolbars (with the trial item) are rebuilt first, and the layout comes last so it sees
		// the new sizes.
		updateTrialState();
		refreshLicenseState();
		updateActions();
		refreshLayout();
	}

	// ---------- licence and status

	public void updateTrialState()
	{
		AppContext.rebuildToolbars();
	}

	public void refreshLicenseState()
	{
		statusPanel.showLicense();
	}

	public void refreshAccountStatus()
	{
		refreshLicenseState();
	}

	public void refreshStatus()
	{
		statusPanel.refresh();
	}

	public void updateActions()
	{
		menus.updateActions();
	}

	public AppContext.ToolbarManager getToolbarManager()
	{
		return AppContext.getToolbarManager();
	}

	public StatusPanel getStatusPanel()
	{
		return statusPanel;
	}

	// ---------- tabs

	public ResultTabs getMainTabs()
	{
		return mainTabs;
	}

	public ResultTabs getTabs()
	{
		return mainTabs;
	}

	public TaskExecutor getTaskExecutor()
	{
		return taskExecutor;
	}

	public void duplicate(TabPanel panel)
	{
		if (panel != null && panel.canDuplicate())
		{
			panel.duplicate();
		}
	}

	public void refreshCurrentTab()
	{
		TabPanel panel = mainTabs.getActivePanel();
		if (panel instanceof t3.tasks.core.RefreshablePanel)
		{
			((t3.tasks.core.RefreshablePanel) panel).refresh();
		}
		else if (panel instanceof DocsView)
		{
			((DocsView) panel).refresh();
		}
	}

	public SplitPanel getSplitPanel(ResultTabs tabs)
	{
		return tabs.getActivePanel() instanceof SplitPanel ? (SplitPanel) tabs.getActivePanel() : null;
	}

	public TreeTab getTreeTab(ResultTabs tabs)
	{
		return tabs.getActivePanel() instanceof TreeTab ? (TreeTab) tabs.getActivePanel() : null;
	}

	public EditorTab getEditorTab(ResultTabs tabs)
	{
		return tabs.getActivePanel() instanceof EditorTab ? (EditorTab) tabs.getActivePanel() : null;
	}

	/**
	 * The active tab as a results tab; any other closable tab (collection, task, history) closes
	 * as its close button does, so File > Close Tab closes every tab that shows a close button.
	 */
	public ResultsTab getResultsTab(ResultTabs tabs)
	{
		TabPanel panel = tabs.getActivePanel();
		if (panel instanceof ResultsTab)
		{
			return (ResultsTab) panel;
		}
		ContentTab tab = tabs.getSelectedTab();
		// For other closable tabs this gives a ResultsTab whose only action closes that tab.
		return tab != null && tab.getShowClose() ? () -> t3.utils.ClosableTabs.close(tab) : null;
	}

	/**
	 * The documents view of the active tab of the given tab area (or of the main one), or null when
	 * that tab shows no documents.
	 */
	public DocsView getDocsView(Control control)
	{
		ResultTabs tabs = control instanceof ResultTabs ? (ResultTabs) control : mainTabs;
		TabPanel panel = tabs.getActivePanel();
		return panel instanceof DocsView ? (DocsView) panel : null;
	}

	/**
	 * Asks whether to save changed content first; cancelling (or a failed save) sets
	 * {@link PromptOptions#cancelled}. Content without changes is not asked about.
	 */
	public void promptSave(Savable content, PromptOptions options)
	{
		// Reset first, so an options object used before does not carry an earlier cancel.
		options.cancelled = false;
		if (!content.isDirty())
		{
			return;
		}
		MessageDialog dialog = new MessageDialog(shell, "Unsaved Changes", null, "Save the changes first?",
			MessageDialog.QUESTION, 0, options.confirmLabel, "Don't Save", "Cancel");
		// 0 is the confirm label, 1 "Don't Save", 2 "Cancel"; closing the dialog by its window
		// gives -1, which counts as a cancel like any answer other than 1.
		int answer = dialog.open();
		if (answer == 0)
		{
			// A save that returns false counts as cancelled, so the caller does not go on to lose
			// the changes.
			options.cancelled = !content.save();
		}
		else if (answer != 1)
		{
			options.cancelled = true;
		}
	}




	public AggregationEditorAccess aggregationEditor()
	{
		return aggregationEditor;
	}

	/**
	 * The way into the aggregation editor.
	 */
	public class AggregationEditorAccess
	{
		public void openAggregation(AggregationTarget target, String source)
		{
			notYetAvailable("The aggregation editor");
		}
	}

	public void openSelected(Object selection)
	{
		notYetAvailable("Opening the selected item");
	}

	/**
	 * Opens an IntelliShell tab (a stand-in with the shell's content assist).
	 */
	public void openShell(Object selection, String source)
	{
		TabManager.getInstance().openTab(mainTabs, -1,
			new t3.tasks.IntelliShellScriptTabData("IntelliShell", () -> new t3.eldanex.gui.model.ScriptJob(UUID.randomUUID())));
	}

	public void navigate()
	{
		notYetAvailable("Navigation");
	}

	public void handleOk()
	{
		notYetAvailable("This action");
	}

	public void performConnectionAction(ResultTabs tabs)
	{
		openConnection();
	}

	// ---------- openers

	/**
	 * Opens the collection selected in the connection tree in a collection tab.
	 */
	public void openCollection(String source)
	{
		Logger.info("Collection requested from {}", source);
		Object selected = host.getSelectedNode();
		if (!(selected instanceof CollectionNode))
		{
			MessageDialog.openInformation(shell, "Open collection", "Select a collection in the connection tree first.");
			return;
		}
		CollectionNode collection = (CollectionNode) selected;
		openCollection(collection.getDatabase().getConnection().getId(), collection.getDatabase().getName(), collection.getName());
	}

	/**
	 * Opens a collection of an open connection in a new collection tab of the main tab area.
	 */
	public void openCollection(UUID connectionId, String database, String collection)
	{
		Connection connection = serviceLocator.getConnection(connectionId, true);
		// Without an open connection no tab is created.
		if (connection == null)
		{
			MessageDialog.openInformation(shell, "Open collection", "The connection of the collection is not open.");
			return;
		}
		t3.utils.widgets.tabs.TabContainer container = mainTabs.getTabContainer();
		ContentTab tab = mainTabs.createTab(container, false);
		tab.setShowClose(true);
		tab.setText(database + "." + collection);
		tab.setControl(new CollectionView(container, SWT.NONE, connection, database, collection));
		mainTabs.selectTab(tab);
	}

	/**
	 * Opens the files of a GridFS bucket in a tab of their own, behind the bucket management gate.
	 */
	public void openGridFsBucket(GridFsBucketItem bucket)
	{
		if (!FeatureGate.isAllowed(shell, Feature.GRIDFS_BUCKET_MANAGEMENT))
		{
			return;
		}
		t3.utils.widgets.tabs.TabContainer container = mainTabs.getTabContainer();
		ContentTab tab = mainTabs.createTab(container, false);
		tab.setShowClose(true);
		tab.setText(bucket.getDatabase().getName() + "." + bucket.getBucketName() + " (GridFS)");
		tab.setControl(new GridFsView(container, bucket.getDatabase().getConnection(), bucket.getDatabase().getName(), bucket.getBucketName()));
		mainTabs.selectTab(tab);
	}

	/**
	 * Opens the collection of the query's target in a collection tab.
	 */
	public void openCollectionTab(QueryTarget target)
	{
		openCollection(target.getConnection().getId(), target.getDatabaseName(), target.getCollectionName());
	}



	/**
	 * Opens a new tab beside the given one (or in the main tabs) and hands it over to be filled.
	 */
	public void openContentTab(ContentTab near, Consumer<ContentTab> onOpened, Consumer<Exception> onFailure, String source)
	{
		try
		{
			// The tab goes to the tab area of the shell that holds near, which may be a window
			// other than the main one.
			ResultTabs tabs = near == null ? mainTabs : ResultTabs.forShell(near.getParent().getShell());
			onOpened.accept(tabs.createTab(tabs.getTabContainer(), true));
		}
		catch (RuntimeException e)
		{
			Logger.warn(e, "A tab requested from {} could not be opened", source);
			onFailure.accept(e);
		}
	}

	/**
	 * Fills the tab with an IntelliShell script of the target's collection, holding the target's
	 * query as shell code.
	 */
	public void attachTarget(ResultTabs tabs, ContentTab tab, QueryTarget target)
	{
		// Fresh ids for the unit and the job on every call, so two tabs for one target do not
		// share a script.
		ScriptUnit unit = ScriptUnit.create(UUID.randomUUID(),
			new CollectionSource(target.getConnection().getId(), target.getDatabaseName(), target.getCollectionName()));
		unit.setScript(CodeGenerators.byName("MongoDB Shell").generate(target));
		ScriptJob job = new ScriptJob(UUID.randomUUID());
		// An ArrayList copy because List.of gives an unmodifiable list.
		job.setUnits(new java.util.ArrayList<>(List.of(unit)));
		tab.setText("IntelliShell: " + target.getCollectionName());
		tab.setShowClose(true);
		tab.setControl(IntelliShellTabPanel.create(tabs.getTabContainer(), tab, job,
			new IntelliShellScriptTabData(target.getCollectionName(), () -> job)));
	}


	/**
	 * Opens the source collection of an export unit (the same action as openCollection).
	 */
	public void openSourceView(UUID connectionId, String database, String view)
	{
		openCollection(connectionId, database, view);
	}

	/**
	 * Writes the items through the export writer in a background ListFlushTask, then tells done
	 * its failure (null when written).
	 */
	public void exportInBackground(ExportWriter writer, List items, Consumer<Exception> done)
	{
		// The task is created on the calling thread; only execute() runs in the background.
		ListFlushTask task = new ListFlushTask(this, writer, items);
		// run by the task executor, so the export is listed under Operations
		class ExportTask extends t3.utils.uuid.tasks.BackgroundTask
		{
			@Override
			public void perform()
			{
				task.execute();
			}
		}
		taskExecutor.submit(new ExportTask(), new t3.utils.uuid.tasks.CallbackTask()
		{
			@Override
			public void run()
			{
				// A failure also goes to the status bar; done is called either way.
				if (hasFailed())
				{
					reportError(getError());
				}
				done.accept(getError());
			}
		});
	}

	public void openFeature(FeatureType feature)
	{
		// Only RESCHEMA opens anything; every other feature is ignored.
		switch (feature)
		{
			case RESCHEMA:
				openTask(TaskType.RESCHEMA);
				break;
			default:
				break;
		}
	}

	/**
	 * Opens a new tab of the task kind through the TabManager, which keeps the licence checks of
	 * the gated tasks. Imports and masking target the node selected in the connection tree.
	 */
	public void openTask(TaskType type)
	{
		// The selected tree node is read once here, when the tab is opened.
		TabData data = createTabData(type);
		// Task types without tab data report themselves by their title instead of opening a tab.
		if (data == null)
		{
			notYetAvailable(type.getTitle());
			return;
		}
		TabManager.getInstance().openTab(mainTabs, -1, data);
	}

	private TabData createTabData(TaskType type)
	{
		Object node = host.getSelectedNode();
		String name = type.getTitle();
		switch (type)
		{
			case RESCHEMA:
				// The reschema merges into the collection selected in the connection tree.
				if (node instanceof CollectionNode)
				{
					CollectionNode collection = (CollectionNode) node;
					return new ReschemaTabData(name, collection.getDatabase().getConnection(),
						collection.getDatabase().getName(), collection.getName());
				}
				return new ReschemaTabData(name);
			case EXPORT:
				// The export starts with the collection selected in the connection tree.
				if (node instanceof CollectionNode)
				{
					CollectionNode collection = (CollectionNode) node;
					return new ExportTabData(name, collection.getDatabase().getConnection(),
						collection.getDatabase().getName(), collection.getName());
				}
				return new ExportTabData(name);
			case MIGRATION_TO_SQL:
				return new MigrationToSqlTabData(name, null);
			case MIGRATION_FROM_SQL:
				return new MigrationFromSqlTabData(name, null);
			case DATA_MASKING:
				return new DataMaskingTabData(name, node);
			case DCS:
				// The comparison tab starts with an empty result.
				return new DcsTabData(name, new ComparisonResult(List.of(), List.of()));
			case JSON_IMPORT:
				return new JsonImportTabData(name, node);
			case CSV_IMPORT:
				return new CsvImportTabData(name, node);
			case SQL_IMPORT:
				return new SqlImportTabData(name, node);
			case COLLECTION_IMPORT:
				return new CollectionImportTabData(name, node);
			case BSON_FOLDER_IMPORT:
				return new BsonFolderImportTabData(name, node, List.of());
			case BSON_ARCHIVE_IMPORT:
				return new BsonArchiveImportTabData(name, node);
			default:
				return null;
		}
	}

	public void openValueSearch()
	{
		notYetAvailable("Value search");
	}

	/**
	 * Opens the validator editor of the collection selected in the connection tree.
	 */
	public void openValidator()
	{
		Object node = host.getSelectedNode();
		if (!(node instanceof CollectionNode))
		{
			MessageDialog.openInformation(shell, "Validator", "Select the collection whose validator to edit.");
			return;
		}
		CollectionNode collection = (CollectionNode) node;
		new t3.eldanex.gui.validation.ValidatorEditor(shell, mongoContext, collection.getDatabase().getConnection(),
			collection.getDatabase().getName(), collection.getName()).open();
	}

	public void openFindDialog()
	{
		notYetAvailable("Find");
	}

	public void openPreferences()
	{
		new PreferencesDialog(shell, null).open();
	}

	/**
	 * Compares the two collections selected in the connection tree, the first as the source, in
	 * a comparison tab of its own (match on _id, all fields).
	 */
	public void compareCollections()
	{
		List<CollectionNode> selected = new ArrayList<>();
		// Selected nodes that are not collections are skipped; the order of selection decides
		// which is the source.
		for (Object node : host.getSelectedNodes())
		{
			if (node instanceof CollectionNode)
			{
				selected.add((CollectionNode) node);
			}
		}
		// Exactly two collections: fewer or more only shows the hint.
		if (selected.size() != 2)
		{
			MessageDialog.openInformation(shell, "Compare Collections", "Select two collections in the connection tree; the first is the source.");
			return;
		}
		ComparisonConfig config = new ComparisonConfig(sideOf(selected.get(0)), sideOf(selected.get(1)), true, null, CompareMode.ALL_FIELDS, null, null);
		// Both sides look up their connection in the same list of open connections.
		List<Connection> open = serviceLocator.getOpenConnections();
		new TabComparisonHandler(this).runComparison(open, open, new CompareModel.ComparisonResult(List.of(config)), mainTabs);
	}

	private static CollectionConfig sideOf(CollectionNode collection)
	{
		// The side names its connection by the id as a string.
		return new CollectionConfig(collection.getDatabase().getConnection().getId().toString(), collection.getName(),
			collection.getDatabase().getName(), null, null);
	}

	/**
	 * Opens the Collection History of a collection in a tab of the main tab area.
	 */
	public void openCollectionHistory(CollectionNode collection)
	{
		CollectionHistoryView.open(mainTabs, collection.getDatabase().getConnection(), collection.getDatabase().getName(), collection.getName());
	}

	public void openTaskManager()
	{
		openTasksView();
	}

	/**
	 * The saved tasks: run now, schedule, unschedule, delete.
	 */
	public void openTasksView()
	{
		new TasksDialog(shell, TaskStore.getInstance(), this::runTask).open();
	}

	/**
	 * Runs a saved task the way its tab does: opens its tab data and, for a reschema, runs the
	 * merge. False when it did not run (its licence check refused the tab).
	 */
	public boolean runTask(TaskDefinition task)
	{
		TabData data = (TabData) task.getTabData();
		// Opened with no tab area given; when the licence check refuses the tab, getOpenPanel
		// finds no panel and the method returns false.
		TabManager.getInstance().openTab(null, -1, data);
		TabPanel panel = TabManager.getInstance().getOpenPanel(data);
		if (panel instanceof ReschemaTabPanel)
		{
			((ReschemaTabPanel) panel).run();
		}
		return panel != null;
	}

	public void showAbout()
	{
		MessageDialog.openInformation(shell, "About EldaNex",
			"EldaNex\nA desktop client for MongoDB-style document databases.");
	}

	public void showDashboard()
	{
		notYetAvailable("The dashboard");
	}

	public void newConnection()
	{
		ConnectionManager.getInstance().newConnection(ConnectionTree.getLocalUuid());
	}

	public void openConnection()
	{
		openConnectDialog();
	}

	/**
	 * Connects to one server (host and port) and shows it in the connection tree.
	 */
	public void openConnection(ServerEntry server)
	{
		MongoConnection settings = new MongoConnection();
		settings.setName(server.toString());
		// A new connection with this one server, named after it.
		settings.getSettings().getServers().add(server);
		openConnection(settings);
	}

	/**
	 * Opens a saved connection and shows it in the connection tree.
	 */
	public void openConnection(MongoConnection saved)
	{
		try
		{
			MongoConnection target = withCredentials(saved);
			if (target == null)
			{
				return;
			}
			Connection connection = new Connection(target);
			// The connection is shown in the tree before the server has answered.
			host.addConnection(connection);
			// recorded once the server answered, as ConnectionManager.connect does
			java.util.concurrent.CompletableFuture.runAsync(() -> {
				connection.getDatabase("admin").runCommand(new org.bson.Document("ping", 1));
				saved.setLastAccessed(java.time.Instant.now());
			});
		}
		catch (RuntimeException e)
		{
			showError(e);
		}
	}

	/**
	 * The connection to open: the saved one, or, when it authenticates with a password that is not
	 * stored, a copy with the user name and password the user gives now (not stored); null when
	 * the user cancels.
	 */
	public MongoConnection withCredentials(MongoConnection saved)
	{
		AuthenticationSettings.Mechanism mechanism = saved.authMechanism();
		// Only these mechanisms ask for credentials; any other mechanism, or a stored password,
		// opens the saved connection as it is.
		boolean needsPassword = mechanism == AuthenticationSettings.Mechanism.SHA256 || mechanism == AuthenticationSettings.Mechanism.SHA1
			|| mechanism == AuthenticationSettings.Mechanism.LDAP || mechanism == AuthenticationSettings.Mechanism.MONGODB_AWS;
		if (!needsPassword || saved.hasStoredPassword())
		{
			return saved;
		}
		// MONGODB-AWS gets its own kind of credentials dialog; the others ask for user name and
		// password.
		AuthType type = mechanism == AuthenticationSettings.Mechanism.MONGODB_AWS ? AuthType.MONGODB_AWS : AuthType.USER_AND_PASSWORD;
		CredentialsDialog dialog = new CredentialsDialog(shell, "Credentials", "Connect to " + saved.getName(), saved, type);
		if (dialog.open() != Window.OK)
		{
			return null;
		}
		// The credentials go into a serialized copy, so the saved connection keeps no password.
		MongoConnection copy = SerializationUtils.clone(saved);
		// getPassword() gives the user name entered in the dialog
		copy.getAuthentication().setUsername(dialog.getPassword());
		copy.getAuthentication().setPassword(SecurePassword.of(dialog.getPasswordChars()));
		// The dialog's password characters are cleared once they have been handed to
		// SecurePassword.of.
		dialog.clearPasswordChars();
		return copy;
	}

	public void openConnectDialog()
	{
		ConnectionManager.getInstance().showConnectDialog(false);
	}

	/**
	 * Tells the user that an area of the program comes with a later version of this build.
	 */
	public void notYetAvailable(String what)
	{
		MessageDialog.openInformation(shell, "Not yet available", what + " is not yet available.");
	}

	// ---------- connections and tree

	public ConnectionManager getConnectionManager()
	{
		return ConnectionManager.getInstance();
	}

	public ServiceLocator getServiceLocator()
	{
		return serviceLocator;
	}

	public ServiceLocator connections()
	{
		return serviceLocator;
	}

	public void removeNodes(List nodes)
	{
		host.removeNodes(nodes);
	}

	public void renameNode(DataNode node, String newName)
	{
		host.renameNode(node);
	}

	/**
	 * Closes the tabs of a collection that no longer has its name (it was renamed).
	 */
	public void collectionRenamed(Connection connection, DatabaseNode database, DataNode collection, String newName)
	{
		for (ContentTab tab : mainTabs.getTabs())
		{
			TabPanel panel = tab.getContent();
			if (panel instanceof t3.utils.widgets.tabs.ConnectionPanel)
			{
				t3.utils.widgets.tabs.ConnectionPanel cp = (t3.utils.widgets.tabs.ConnectionPanel) panel;
				// Only tabs bound to a collection count; tabs of the whole database (no collection
				// name) stay open.
				if (connection.getId().equals(cp.getConnectionId()) && database.getName().equals(cp.getDatabaseName())
					&& cp.getCollectionName() != null && database.findCollection(cp.getCollectionName()) == null)
				{
					panel.closeTab();
				}
			}
		}
	}

	public void refreshCollection(Object collectionNode)
	{
		host.refreshNode(collectionNode);
	}

	public void showItems(List items)
	{
		host.showItems(items);
	}

	/**
	 * Closes the tabs bound to a database of a connection (after the database was dropped).
	 */
	public void closeDatabase(Connection connection, String database)
	{
		for (ContentTab tab : mainTabs.getTabs())
		{
			TabPanel panel = tab.getContent();
			if (panel instanceof t3.utils.widgets.tabs.ConnectionPanel)
			{
				t3.utils.widgets.tabs.ConnectionPanel cp = (t3.utils.widgets.tabs.ConnectionPanel) panel;
				// A null connection closes nothing.
				if (connection != null && connection.getId().equals(cp.getConnectionId()) && database.equals(cp.getDatabaseName()))
				{
					panel.closeTab();
				}
			}
		}
	}

	public void showError(Exception error)
	{
		Logger.error(error);
		// String.valueOf shows "null" for an error without a message instead of throwing.
		MessageDialog.openError(shell, "Error", String.valueOf(error.getMessage()));
	}

	/**
	 * Logs the error and shows it in the status bar, without a dialog.
	 */
	public void reportError(Exception error)
	{
		Logger.error(error);
		statusPanel.getStatusLine().showMessage(String.valueOf(error.getMessage()), StatusType.FAILED);
	}

	/**
	 * The window's part holding the connection tree.
	 */
	public class Workbench
	{
		public ConnectionTreeView getConnectionTreeView()
		{
			return host;
		}
	}

	/**
	 * Window settings other classes read; the main window is never detached.
	 */
	public static class WindowSettings
	{
		public boolean isDetached()
		{
			// The main window is never detached, so this is always false.
			return false;
		}
	}
}
