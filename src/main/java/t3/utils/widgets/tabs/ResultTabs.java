package t3.utils.widgets.tabs;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Tab area of one window: one or more tab groups ({@link ContentFolder}) side by side. Tabs can
 * be split into a second group, moved, and undocked into a window of their own.
 */
public class ResultTabs extends Composite
{
	/**
	 * Every live tab area, used by forShell and getAllInstances; each area removes itself when
	 * disposed.
	 */
	private static final List<ResultTabs> instances = new ArrayList<>();
	private static ResultTabs active;

	private final SashForm sash;
	private final List<ContentFolder> folders = new ArrayList<>();
	private final boolean undockable;
	private ContentFolder current;
	private boolean closing;

	/**
	 * @param undockable whether tabs may move out into a window of their own (the main window's
	 *                   tabs may, an undocked window's tabs may not)
	 */
	public ResultTabs(Composite parent, int style, boolean undockable)
	{
		super(parent, style);
		this.undockable = undockable;
		setLayout(new FillLayout());
		sash = new SashForm(this, SWT.HORIZONTAL);
		current = addFolder();
		instances.add(this);
		addDisposeListener(e -> {
			// This is set first so that tabRemoved, called as the child tabs dispose, neither
			// removes groups nor closes the shell during teardown.
			closing = true;
			instances.remove(this);
			if (active == this)
			{
				active = null;
			}
		});
	}

	public static List<ResultTabs> getAllInstances()
	{
		// This returns a copy, so callers may dispose areas while iterating.
		return new ArrayList<>(instances);
	}

	public static ResultTabs forShell(Shell shell)
	{
		for (ResultTabs tabs : instances)
		{
			if (tabs.getShell() == shell)
			{
				return tabs;
			}
		}
		return null;
	}

	/**
	 * The tab area that had the focus last, or null.
	 */
	public static ResultTabs getActive()
	{
		return active;
	}

	private ContentFolder addFolder()
	{
		ContentFolder folder = new ContentFolder(this, sash);
		folders.add(folder);
		folder.addListener(SWT.MenuDetect, new TabContextMenuListener(this, folder));
		folder.addFocusListener(new FocusGainedListener(this));
		// Selecting a tab in a group makes that group the current one.
		folder.addListener(SWT.Selection, e -> current = folder);
		return folder;
	}

	public TabContainer newContainer()
	{
		return new TabContainer(current);
	}

	/**
	 * A new, empty container in the current group, for the body of a tab about to be created.
	 */
	public TabContainer getTabContainer()
	{
		return newContainer();
	}

	public ContentTab createTab(TabContainer container, int index, boolean select)
	{
		// The tab goes into the group its container was created in, which need not be the current
		// group.
		ContentTab tab = new ContentTab((ContentFolder) container.getParent(), SWT.NONE, index, container);
		if (select)
		{
			selectTab(tab);
		}
		return tab;
	}

	public ContentTab createTab(TabContainer container, boolean select)
	{
		return createTab(container, -1, select);
	}

	public ContentTab newTab(TabContainer container, boolean select)
	{
		return createTab(container, -1, select);
	}

	/**
	 * The group a new tab goes to: the current one.
	 */
	public ContentFolder createFolder()
	{
		return current;
	}

	/**
	 * A new tab in the group; a control made with the group as parent and then set on the tab
	 * moves into the tab's container.
	 */
	public ContentTab addTab(ContentFolder folder, boolean select)
	{
		return createTab(new TabContainer(folder), -1, select);
	}

	/**
	 * Shows a tab built with {@link #newTab(TabContainer, boolean)}.
	 */
	public void addTab(ContentTab tab)
	{
		selectTab(tab);
	}

	/**
	 * The tab whose content or container is the given control, or null.
	 */
	public ContentTab findTab(Control control)
	{
		for (ContentFolder folder : folders)
		{
			for (ContentTab tab : folder.getTabs())
			{
				if (tab.getContentControl() == control || tab.container == control)
				{
					return tab;
				}
			}
		}
		return null;
	}

	public void selectControl(Control control)
	{
		ContentTab tab = findTab(control);
		if (tab != null)
		{
			selectTab(tab);
		}
	}

	public void selectTab(ContentTab tab)
	{
		ContentFolder folder = tab.getFolder();
		folder.setSelection(tab);
		current = folder;
	}

	public ContentTab getSelectedTab()
	{
		return (ContentTab) current.getSelection();
	}

	public ContentTab getSelection()
	{
		return getSelectedTab();
	}

	public ContentTab getContentTab()
	{
		return getSelectedTab();
	}

	/**
	 * The panel of the selected tab of the current group, or null.
	 */
	public TabPanel getActivePanel()
	{
		ContentTab tab = getSelectedTab();
		return tab == null ? null : tab.getContent();
	}

	/**
	 * The focused control when it lies inside this tab area, or null.
	 */
	public Control getFocusedControl()
	{
		// This walks up the ancestors of the focus control to see whether this area contains it.
		for (Control c = getDisplay().getFocusControl(); c != null; c = c.getParent())
		{
			if (c == this)
			{
				return getDisplay().getFocusControl();
			}
		}
		return null;
	}

	/**
	 * All tabs of all groups, group by group.
	 */
	public List<ContentTab> getTabs()
	{
		List<ContentTab> tabs = new ArrayList<>();
		for (ContentFolder folder : folders)
		{
			tabs.addAll(List.of(folder.getTabs()));
		}
		return tabs;
	}

	/**
	 * Makes this tab area the active one and the focused group its current group.
	 */
	public void activateCurrent()
	{
		active = this;
		Control focus = getDisplay().getFocusControl();
		for (ContentFolder folder : folders)
		{
			// Only a focused group itself counts; focus inside a tab body leaves current
			// unchanged.
			if (folder == focus)
			{
				current = folder;
			}
		}
	}

	public int getGroupCount()
	{
		return folders.size();
	}

	public boolean isUndockable()
	{
		return undockable;
	}

	/**
	 * Moves the tab into the other group, creating a second group beside (vertical split) or
	 * below (horizontal split) the first one when there is only one.
	 */
	public void split(ContentTab tab, boolean vertical)
	{
		// A second group is only ever added here, so there are at most two groups.
		if (folders.size() == 1)
		{
			// A HORIZONTAL SashForm lays its children side by side, so a vertical split uses
			// HORIZONTAL.
			sash.setOrientation(vertical ? SWT.HORIZONTAL : SWT.VERTICAL);
			addFolder();
		}
		// With two groups, the tab moves to whichever group it is not in.
		ContentFolder target = folders.get(0) == tab.getFolder() ? folders.get(1) : folders.get(0);
		moveTab(tab, target, -1);
		sash.layout(true, true);
	}

	/**
	 * Moves the tab into a new window of its own.
	 */
	public void undock(ContentTab tab)
	{
		Shell shell = new Shell(getDisplay(), SWT.SHELL_TRIM);
		shell.setText(tab.getText());
		shell.setLayout(new FillLayout());
		// Passing false means tabs in the new window cannot be undocked again, and the window
		// closes with its last tab.
		ResultTabs other = new ResultTabs(shell, SWT.NONE, false);
		moveTab(tab, other.current, -1);
		// If this area is 200 pixels wide or less, the window opens at 800 by 600 instead of
		// copying the size.
		shell.setSize(getSize().x > 200 ? getSize() : new org.eclipse.swt.graphics.Point(800, 600));
		shell.open();
	}

	/**
	 * Moves a tab (its container and panel) to a position in a group; returns the new tab item.
	 */
	public ContentTab moveTab(ContentTab tab, ContentFolder target, int index)
	{
		// Everything the new item needs is read now, because the old item is disposed below.
		TabContainer container = tab.container;
		Control content = tab.getContentControl();
		org.eclipse.jface.viewers.StyledString title = tab.toStyledString();
		String tip = tab.getToolTipText();
		boolean showClose = tab.getShowClose();
		boolean renamable = tab.isRenamable();
		org.eclipse.swt.graphics.Image image = tab.getImage();

		// This tells dispose to keep the container, which carries over to the new item.
		tab.detaching = true;
		// The container leaves first: disposing the last tab of a second group disposes the group.
		container.setParent(target);
		tab.dispose();

		ContentTab moved = new ContentTab(target, SWT.NONE, index, container);
		moved.setShowClose(showClose);
		moved.setRenamable(renamable);
		moved.setImage(image);
		moved.setStyledText(title);
		moved.setToolTipText(tip);
		moved.setControl(content);
		// The target's owner does the selecting; after an undock that owner is the new window's
		// area.
		ResultTabs owner = target.owner;
		owner.selectTab(moved);
		return moved;
	}

	/**
	 * Called after a tab is closed or moved away: an empty second group is removed, and an undocked
	 * window closes with its last tab.
	 */
	void tabRemoved(ContentFolder folder)
	{
		// Nothing happens while the area is closing or while the group still has tabs.
		if (closing || isDisposed() || folder.isDisposed() || folder.getItemCount() > 0)
		{
			return;
		}
		// The main window's area keeps its last group even when that group is empty.
		if (folders.size() > 1)
		{
			folders.remove(folder);
			folder.dispose();
			// The one group left becomes current.
			current = folders.get(0);
			sash.layout(true, true);
		}
		else if (!undockable)
		{
			Shell shell = getShell();
			// Closing is deferred so the shell is not closed from inside the dispose of its own
			// tab.
			getDisplay().asyncExec(() -> {
				if (!shell.isDisposed())
				{
					shell.close();
				}
			});
		}
	}
}
