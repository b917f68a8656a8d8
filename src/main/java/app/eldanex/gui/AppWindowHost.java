package app.eldanex.gui;

import java.util.List;
import java.util.UUID;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

import app.utils.connman.Connection;

/**
 * The connection tree in the sidebar: the open connections with their databases and
 * collections, a small toolbar and the context menu of tree commands.
 */
public class AppWindowHost
{
	final AppWindow appWindow;
	private final Composite control;
	private final ToolBar toolBar;
	private final TreeViewer viewer;
	private ToolItem refreshItem;

	private AppWindowHost(Composite parent, AppWindow appWindow)
	{
		this.appWindow = appWindow;
		control = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		control.setLayout(layout);

		toolBar = new ToolBar(control, SWT.FLAT | SWT.RIGHT);
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		refreshToolbar();

		viewer = new TreeViewer(control, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL);
		viewer.getTree().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewer.setContentProvider(new NodeContentProvider());
		viewer.setLabelProvider(new LabelProvider());
		viewer.setInput(appWindow.getServiceLocator());
		viewer.getTree().addSelectionListener(new ToolbarListener(this));
		viewer.getTree().setMenu(createContextMenu());
	}

	public static AppWindowHost create(Composite parent, AppWindow appWindow)
	{
		return new AppWindowHost(parent, appWindow);
	}

	public Control getControl()
	{
		return control;
	}

	/**
	 * The widget that reports the tree's events.
	 */
	public Widget getEventTarget()
	{
		return viewer.getTree();
	}

	public AppWindowHost getLayoutHelper()
	{
		return this;
	}

	public void applyLayout()
	{
		control.layout(true, true);
	}

	private Menu createContextMenu()
	{
		Menu menu = new Menu(viewer.getTree());
		addItem(menu, "Open Connection...", new AppWindowOpenListener(this));
		addItem(menu, "Connect...", new ConnectDialogListener(this));
		MenuItem refresh = addItem(menu, "Refresh", new RefreshSelectionAdapter(this));
		refresh.addSelectionListener(new ToolbarRefreshAdapter(this));
		new MenuItem(menu, SWT.SEPARATOR);
		addItem(menu, "Drop Database...", new RunnableSelectionListener(this, this::dropSelectedDatabases));
		addItem(menu, "Rename Collection...", new RunnableSelectionListener(this, this::renameSelectedCollection));
		addItem(menu, "Validator...", new ValidatorOpenListener(this));
		addItem(menu, "Reschema...", new ReschemaSelectionListener(this));
		new MenuItem(menu, SWT.SEPARATOR);
		addItem(menu, "Server Admin", new OwnerAdminListener(this));
		addItem(menu, "Shut Down Server...", new OwnerShutDownListener(this));
		addItem(menu, "SSH Tunnel", new OwnerSshListener(this));
		new MenuItem(menu, SWT.SEPARATOR);
		addItem(menu, "Tasks View", new TasksViewListener(this));
		addItem(menu, "Task Manager", new TaskManagerListener(this));
		addItem(menu, "Preferences...", new PreferencesListener(this));
		addItem(menu, "About", new ShowAboutAdapter(this));
		new MenuItem(menu, SWT.SEPARATOR);
		addItem(menu, "Focus Connection Tree", new ConnectionTreeAdapter(this));
		addItem(menu, "Close Window", new CloseWindowAdapter(this));
		return menu;
	}

	private static MenuItem addItem(Menu menu, String text, SelectionListener listener)
	{
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.addSelectionListener(listener);
		return item;
	}

	/**
	 * Fills the tree's toolbar; Refresh is enabled only when something is selected.
	 */
	public void refreshToolbar()
	{
		if (toolBar.getItemCount() == 0)
		{
			ToolItem connect = new ToolItem(toolBar, SWT.PUSH);
			connect.setText("Connect");
			connect.addSelectionListener(new ConnectDialogListener(this));
			refreshItem = new ToolItem(toolBar, SWT.PUSH);
			refreshItem.setText("Refresh");
			refreshItem.addSelectionListener(new RefreshSelectionAdapter(this));
		}
		refreshItem.setEnabled(viewer != null && !viewer.getSelection().isEmpty());
	}

	/**
	 * Moves the focus to a part of the sidebar; "connectionTree" is the tree.
	 */
	public void selectPart(String part)
	{
		if ("connectionTree".equals(part))
		{
			viewer.getTree().setFocus();
		}
	}

	public void openAdmin()
	{
		appWindow.notYetAvailable("Server administration");
	}

	public void openSsh()
	{
		appWindow.notYetAvailable("The SSH tunnel settings");
	}

	public void shutDown()
	{
		appWindow.notYetAvailable("Shutting down a server");
	}

	/**
	 * Reloads the tree from the open connections.
	 */
	public void refresh()
	{
		viewer.refresh();
		refreshToolbar();
	}

	public void refreshNode(Object node)
	{
		viewer.refresh(node);
	}

	/**
	 * The first selected tree node, or null.
	 */
	public Object getSelectedNode()
	{
		return ((IStructuredSelection) viewer.getSelection()).getFirstElement();
	}

	public List<?> getSelectedNodes()
	{
		return ((IStructuredSelection) viewer.getSelection()).toList();
	}

	/**
	 * Whether the saved connection of the id is open in the tree.
	 */
	public boolean isOpen(UUID connectionId)
	{
		return appWindow.getServiceLocator().getConnection(connectionId, false) != null;
	}

	/**
	 * Closes the connection of the id in the tree; false when it was not open.
	 */
	public boolean close(UUID connectionId)
	{
		if (!isOpen(connectionId))
		{
			return false;
		}
		appWindow.getServiceLocator().discardConnection(connectionId);
		refresh();
		return true;
	}

	/**
	 * Adds an open connection to the tree.
	 */
	public void addConnection(Connection connection)
	{
		appWindow.getServiceLocator().register(connection);
		refresh();
	}

	public void removeNodes(List nodes)
	{
		viewer.remove(nodes.toArray());
	}

	/**
	 * Selects and reveals the given nodes.
	 */
	public void showItems(List items)
	{
		viewer.setSelection(new org.eclipse.jface.viewers.StructuredSelection(items), true);
	}

	private void dropSelectedDatabases()
	{
		appWindow.notYetAvailable("Dropping databases");
	}

	private void renameSelectedCollection()
	{
		appWindow.notYetAvailable("Renaming collections");
	}

	/**
	 * Content of the tree: the open connections, then what each node holds.
	 */
	private class NodeContentProvider implements ITreeContentProvider
	{
		@Override
		public Object[] getElements(Object input)
		{
			return appWindow.getServiceLocator().getOpenConnections().toArray();
		}

		@Override
		public Object[] getChildren(Object parent)
		{
			return new Object[0];
		}

		@Override
		public Object getParent(Object element)
		{
			return null;
		}

		@Override
		public boolean hasChildren(Object element)
		{
			return getChildren(element).length > 0;
		}
	}

	static void confirm(AppWindowHost host, String title, String text, Runnable action)
	{
		if (MessageDialog.openConfirm(host.control.getShell(), title, text))
		{
			action.run();
		}
	}
}
