package app.eldanex.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.swt.SWT;

import eldanex.gui.bookmark.BookmarkView;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import app.utils.connman.ConnectionManager;
import t3.tasks.core.TaskType;
import t3.utils.WebLink;
import t3.utils.online.updates.UpdateManager;
import t3.utils.docsview.DocsViewMode;
import t3.utils.keystore.KeyStoreUnlock;
import t3.utils.widgets.tabs.ContentTab;
import t3.utils.widgets.tabs.ResultTabs;

/**
 * The main window's menu bar. Its commands act on the window and on the active tab of the main
 * tab area; items whose target is missing are disabled when a menu opens.
 */
public class MainMenuBar
{
	final AppWindow appWindow;
	/**
	 * The tab area whose active tab the commands act on.
	 */
	final ResultTabs docsPanel;
	/**
	 * The window's main content.
	 */
	final Control control;
	final ResultTabs tabFolder;

	private final Menu menuBar;
	private final List<Runnable> updaters = new ArrayList<>();

	MainMenuBar(AppWindow appWindow, ResultTabs docsPanel, Control control, ResultTabs tabFolder)
	{
		this.appWindow = appWindow;
		this.docsPanel = docsPanel;
		this.control = control;
		this.tabFolder = tabFolder;
		// The bar is created on the control's shell and installed there at once.
		menuBar = new Menu(control.getShell(), SWT.BAR);
		control.getShell().setMenuBar(menuBar);

		// These checks run only when a menu opens, not when tabs change. Listeners must still cope
		// with a missing target, since an accelerator can act before any menu is opened again.
		BooleanSupplier closableTab = () -> {
			ContentTab tab = tabFolder.getSelectedTab();
			return tab != null && tab.getShowClose();
		};
		// Note that docs views are looked up in tabFolder, while activePanel asks docsPanel.
		BooleanSupplier docsView = () -> appWindow.getDocsView(tabFolder) != null;
		BooleanSupplier activePanel = () -> docsPanel.getActivePanel() != null;

		Menu file = addMenu("&File");
		// SWT.MOD1 is Ctrl on Windows and Linux but Command on macOS, even though the label says
		// Ctrl.
		addItem(file, "&Connect...\tCtrl+N", SWT.MOD1 | 'N', new ConnectionActionAdapter(this), null);
		addItem(file, "&Close Tab\tCtrl+W", SWT.MOD1 | 'W', new CloseActiveTabAdapter(this), closableTab);
		addItem(file, "Change &Master Password...", 0, SelectionListener.widgetSelectedAdapter(
			e -> KeyStoreUnlock.changePassword(control.getShell(), ConnectionManager.getInstance().getTree().getStorage())), null);
		new MenuItem(file, SWT.SEPARATOR);
		// Exit goes through the window's own close path rather than disposing the shell.
		addItem(file, "E&xit", 0, SelectionListener.widgetSelectedAdapter(e -> appWindow.closeWindow()), null);

		Menu edit = addMenu("&Edit");
		// Ctrl+Enter is left to the focused control (Send in the AI Helper, for one): bound
		// here, the menu would take it from every control of the window.
		addItem(edit, "&Apply\tCtrl+Enter", 0, new OkSelectionAdapter(this), activePanel);
		addItem(edit, "Open &Selected", 0, new OpenSelectedListener(this), activePanel);
		addItem(edit, "&Navigate To...", 0, new NavigateAdapter(this), activePanel);
		// Ctrl+Page Down is the tab folders' own stroke for the next page, left to them like Ctrl+Enter
		// (Ctrl+Tab moves the focus to the next field and cannot be a menu accelerator).
		addItem(edit, "Next &Page\tCtrl+Page Down", 0, new FocusTraverseAdapter(this), () -> docsPanel.getTabs().size() > 1);

		Menu view = addMenu("&View");
		addItem(view, "&Tree View", 0, new DocsViewAttachListener(this, DocsViewMode.TREE), docsView);
		addItem(view, "&JSON View", 0, new DocsViewAttachListener(this, DocsViewMode.JSON), docsView);
		addItem(view, "T&able View", 0, new DocsViewAttachListener(this, DocsViewMode.TABLE), docsView);
		addItem(view, "C&ycle View", 0, new DocsViewToggleListener(this), docsView);
		addItem(view, "Show &Documents", 0, new ShowDocsListener(this), docsView);
		addItem(view, "Refresh &View", 0, new DocsViewRefreshListener(this), docsView);
		addItem(view, "&Hide View", 0, new DocsViewDisableListener(this), docsView);
		addItem(view, "Show &Filter", 0, new FilterToggleListener(this), closableTab);
		new MenuItem(view, SWT.SEPARATOR);
		addItem(view, "Saved &Queries", 0, SelectionListener.widgetSelectedAdapter(e -> BookmarkView.open(appWindow)), null);
		addItem(view, "Toggle &Connection Tree", 0, new PrimaryPanelToggleListener(this), null);
		addItem(view, "Toggle &Status Bar", 0, new SecondaryPanelToggleListener(this), null);
		addItem(view, "&Full Screen\tF11", SWT.F11, new FullScreenToggleListener(this), null);
		addItem(view, "&Refresh Tab\tF5", SWT.F5, new RefreshTabListener(this), activePanel);

		Menu tasks = addMenu("&Tasks");
		for (TaskType type : TaskType.values())
		{
			// The IntelliShell script type gets its own item below the separator; the others
			// follow TaskType order.
			if (type != TaskType.INTELLISHELL_SCRIPT)
			{
				// The enhanced-for variable is fresh on each pass, so each item opens its own
				// type.
				addItem(tasks, type.getTitle(), 0, SelectionListener.widgetSelectedAdapter(e -> appWindow.openTask(type)), null);
			}
		}
		new MenuItem(tasks, SWT.SEPARATOR);
		addItem(tasks, "Open &IntelliShell", 0, new ShellMenuListener(this), null);

		Menu help = addMenu("&Help");
		addItem(help, "&Support", 0, new LaunchUrlListener(this, WebLink.SUPPORT), null);
		addItem(help, "&Account and Licenses...", 0, new AboutDialogAdapter(this), null);
		addItem(help, "Check for &Updates...", 0, SelectionListener.widgetSelectedAdapter(e -> new UpdateManager(control.getShell()).checkForUpdates(true)), null);
		addItem(help, "&About EldaNex", 0, SelectionListener.widgetSelectedAdapter(e -> appWindow.showAbout()), null);
	}

	public Menu getMenuBar()
	{
		return menuBar;
	}

	private Menu addMenu(String text)
	{
		MenuItem header = new MenuItem(menuBar, SWT.CASCADE);
		header.setText(text);
		Menu menu = new Menu(control.getShell(), SWT.DROP_DOWN);
		header.setMenu(menu);
		// Opening any menu refreshes the items of all menus, not just its own.
		menu.addListener(SWT.Show, e -> updateActions());
		return menu;
	}

	private MenuItem addItem(Menu menu, String text, int accelerator, SelectionListener listener, BooleanSupplier enabled)
	{
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		// 0 means the item has no accelerator.
		if (accelerator != 0)
		{
			item.setAccelerator(accelerator);
		}
		item.addSelectionListener(listener);
		// A null check leaves the item always enabled.
		if (enabled != null)
		{
			updaters.add(() -> item.setEnabled(enabled.getAsBoolean()));
		}
		return item;
	}

	/**
	 * Enables the items whose target exists in the current window state.
	 */
	void updateActions()
	{
		// A Show event arriving after the bar is disposed changes nothing.
		if (!menuBar.isDisposed())
		{
			updaters.forEach(Runnable::run);
		}
	}
}
