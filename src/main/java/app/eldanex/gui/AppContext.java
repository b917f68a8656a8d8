package app.eldanex.gui;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.common.licensing.License;
import t3.common.licensing.trial.TrialLicense;
import t3.common.trial.TrialState;
import t3.utils.ToolbarIcon;
import t3.utils.gui.license.LicenseRegistry;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;

/**
 * Static state of the main toolbar: the main window, the pop-up menu offset, toolbar images by
 * the icon style of {@link ToolbarSettings}, and the toolbars rebuilt when those settings change.
 */
public final class AppContext
{
	public static AppWindow appWindow;
	/**
	 * Extra vertical offset of drop-down menus below their tool item.
	 */
	public static int menuOffsetY = 0;

	/**
	 * One instance for the whole program, so the window controls and every toolbar share the last
	 * recorded action.
	 */
	private static final ToolbarManager toolbarManager = new ToolbarManager();
	/**
	 * Keyed by the toolbar control; an entry leaves the map when its control is disposed, so
	 * rebuildToolbars never runs a rebuild for a dead toolbar.
	 */
	private static final Map<Control, Runnable> rebuilders = new HashMap<>();
	/**
	 * One scaled image per icon name, created on first use in the large style and reused
	 * afterwards.
	 */
	private static final Map<IconName, Image> largeImages = new HashMap<>();

	private AppContext()
	{
	}

	/**
	 * First step of every toolbar action: closes open pop-up windows (tooltips, drop-down
	 * panels) of the main window.
	 */
	public static void prepareToolbarAction()
	{
		// Before the window is built, or once its shell is disposed, there are no pop-ups to
		// close.
		if (appWindow == null || appWindow.getShell().isDisposed())
		{
			return;
		}
		for (Shell child : appWindow.getShell().getShells())
		{
			// Only visible on-top shells are hidden, not disposed, so their owners can show them
			// again.
			if ((child.getStyle() & SWT.ON_TOP) != 0 && child.isVisible())
			{
				child.setVisible(false);
			}
		}
	}

	/**
	 * The toolbar image of the icon in the current icon style; null when icons are off.
	 */
	public static Image getImage(IconName name)
	{
		ToolbarIconStyle style = ToolbarSettings.getIconStyle();
		if (style == ToolbarIconStyle.NO_ICONS || name == null)
		{
			return null;
		}
		Image image = IconLoader.getImage(name);
		// The small style, and an icon the loader does not have, use the loader's image as it is.
		if (style == ToolbarIconStyle.SMALL_ICONS || image == null)
		{
			return image;
		}
		// Large icons are 1.5 times the size with integer division: 16x16 becomes 24x24, 15x15
		// becomes 22x22.
		return largeImages.computeIfAbsent(name, n -> {
			ImageData data = image.getImageData();
			return new Image(image.getDevice(), data.scaledTo(data.width * 3 / 2, data.height * 3 / 2));
		});
	}

	/**
	 * Removes every item of the toolbar, before it is filled again.
	 */
	public static void disposeItems(ToolBar toolBar)
	{
		for (ToolItem item : toolBar.getItems())
		{
			item.dispose();
		}
	}

	/**
	 * Applies the label setting: with labels off, items that have an image show only the image and
	 * keep their text as tooltip.
	 */
	public static void applyStyle(ToolBar toolBar)
	{
		for (ToolItem item : toolBar.getItems())
		{
			// The first pass stores the item's own text under "label"; later passes read it from
			// there, because with labels off the text has been set to "".
			Object label = item.getData("label");
			if (label == null)
			{
				item.setData("label", label = item.getText());
			}
			item.setText(ToolbarSettings.isShowLabels() || item.getImage() == null ? (String) label : "");
		}
		// The toolbar is packed first so the parent's grid lays out with the new width.
		toolBar.pack();
		toolBar.getParent().layout(true);
	}

	/**
	 * Registers how to rebuild a toolbar when the toolbar settings change; the registration ends
	 * when the control is disposed.
	 *
	 * @param now whether to build it once right away
	 */
	public static void registerRebuild(Control control, boolean now, Runnable rebuild)
	{
		// A second registration for the same control replaces the rebuild, but each call adds one
		// more dispose listener.
		rebuilders.put(control, rebuild);
		control.addDisposeListener(e -> rebuilders.remove(control));
		if (now)
		{
			rebuild.run();
		}
	}

	/**
	 * Rebuilds every registered toolbar (after a toolbar setting or the licence changed).
	 */
	public static void rebuildToolbars()
	{
		// Iterates over a copy because a rebuild may register or dispose controls, which changes
		// the map.
		for (Runnable rebuild : new ArrayList<>(rebuilders.values()))
		{
			rebuild.run();
		}
	}

	public static ToolbarManager getToolbarManager()
	{
		return toolbarManager;
	}

	/**
	 * Creates the main toolbar in the parent (a two-column grid: the toolbar, then the window
	 * controls).
	 */
	static ToolBar createToolbar(Composite parent)
	{
		ToolBar toolBar = new ToolBar(parent, SWT.FLAT | SWT.RIGHT);
		toolBar.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		registerRebuild(toolBar, true, () -> fillToolbar(toolBar));
		return toolBar;
	}

	private static void fillToolbar(ToolBar toolBar)
	{
		// Items are disposed first so a rebuild does not add a second set.
		disposeItems(toolBar);

		// Connect must stay the first item: findConnectItem takes item 0 as the Connect action.
		ToolItem connect = addItem(toolBar, SWT.DROP_DOWN, ToolbarIcon.CONNECT, IconName.Connect);
		connect.addSelectionListener(new RecentConnectionsMenuAdapter(connect, toolBar));

		addItem(toolBar, SWT.PUSH, ToolbarIcon.COLLECTION, IconName.GlobalToolBarCollection)
			.addSelectionListener(new CollectionToolbarListener());

		ToolItem sql = addItem(toolBar, SWT.DROP_DOWN, ToolbarIcon.SQLTOMONGO, IconName.GlobalToolBarSQLMigration);
		sql.setText("SQL Migration");
		sql.setToolTipText("SQL migration: " + ToolbarIcon.SQLTOMONGO.getName() + " or " + ToolbarIcon.MONGOTOSQL.getName());
		sql.addSelectionListener(new ConvertMenuDropdownListener(sql, toolBar));

		addItem(toolBar, SWT.PUSH, ToolbarIcon.RESCHEMA, IconName.GlobalToolBarReschema)
			.addSelectionListener(new ReschemaToolItemAdapter());

		addItem(toolBar, SWT.PUSH, ToolbarIcon.VALUE_SEARCH, IconName.GlobalToolBarQueryCode)
			.addSelectionListener(new ValueSearchToolbarListener());

		new ToolItem(toolBar, SWT.SEPARATOR);
		addItem(toolBar, SWT.PUSH, ToolbarIcon.FEEDBACK, IconName.Info)
			.addSelectionListener(new FeedbackLinkListener());

		// Trial licences only: resume a paused trial, else the offer of the editions.
		License trial = LicenseRegistry.getLicenseHolder().getTrialLicense();
		// The instanceof test is also false when there is no trial licence, so no trial item is
		// added then.
		if (trial instanceof TrialLicense && !trial.isExpired())
		{
			TrialState state = new TrialState();
			addItem(toolBar, SWT.PUSH, state.isPaused() ? ToolbarIcon.RESUME_TRIAL : ToolbarIcon.WANT_MORE,
				state.isPaused() ? IconName.Reactivate : IconName.Purchase)
				.addSelectionListener(new TrialToolbarListener(state, toolBar));
		}

		// Runs last so the label setting also covers the trial item.
		applyStyle(toolBar);
	}

	static ToolItem addItem(ToolBar toolBar, int style, ToolbarIcon icon, IconName image)
	{
		ToolItem item = new ToolItem(toolBar, style);
		item.setText(icon.getName());
		item.setToolTipText(icon.getToolTipText());
		item.setImage(getImage(image));
		// Added before the callers add their own listeners, so the action is recorded before it
		// runs.
		item.addListener(SWT.Selection, toolbarManager::recordAction);
		return item;
	}

	/**
	 * Remembers the toolbar action run last, so the window controls can run it again.
	 */
	public static class ToolbarManager
	{
		private ToolItem lastItem;

		void recordAction(Event event)
		{
			// A click on a drop-down arrow only opens the menu, so it does not count as an action.
			if (event.detail != SWT.ARROW)
			{
				lastItem = (ToolItem) event.widget;
			}
		}

		/**
		 * Runs the toolbar action run last again; before any, the Connect action.
		 */
		public void runAction()
		{
			ToolItem item = lastItem;
			// Every rebuild disposes the recorded item, so after a settings change this falls back
			// to the Connect item.
			if (item == null || item.isDisposed())
			{
				item = findConnectItem();
			}
			if (item != null)
			{
				// detail stays 0, not SWT.ARROW, so a drop-down item runs its main action and is
				// recorded again.
				Event event = new Event();
				event.widget = item;
				event.display = Display.getCurrent();
				item.notifyListeners(SWT.Selection, event);
			}
		}

		private ToolItem findConnectItem()
		{
			// With several toolbars, which one is taken first follows HashMap order.
			for (Control control : rebuilders.keySet())
			{
				if (control instanceof ToolBar && ((ToolBar) control).getItemCount() > 0)
				{
					return ((ToolBar) control).getItem(0);
				}
			}
			return null;
		}
	}
}
