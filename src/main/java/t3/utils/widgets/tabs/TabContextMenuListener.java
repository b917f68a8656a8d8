/*
 * Builds the right-click popup menu for the tab under the pointer in a content folder. Each item
 * gets a small listener object holding this handler and the chosen tab, so its action runs against
 * that tab when picked. The close actions always appear; duplicate, split, undock and
 * move-to-front are left out for link and editor panels, and rename and coloring are added only
 * when the tab or the feature allows them.
 */
package t3.utils.widgets.tabs;

import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import t3.eldanex.gui.editor.EditorPanel;
import t3.eldanex.gui.links.LinksPanel;
import t3.utils.AppConfig;
import t3.utils.ClosableTabs;
import t3.utils.Feature;
import t3.utils.gui.ActionMenuItem;
import t3.utils.gui.icons.IconLoader;
import t3.utils.gui.icons.IconName;
import t3.utils.widgets.ColorMenuSupport;
import t3.utils.widgets.WidgetUtils;

class TabContextMenuListener implements Listener {
	final ContentFolder folder;
	final ResultTabs host;

	TabContextMenuListener(ResultTabs host, ContentFolder folder) {
		this.host = host;
		this.folder = folder;
	}

	@Override
	public void handleEvent(Event event) {
		// Event coordinates are in display space; mapping them to the folder lets findTabAt match
		// the tab under the pointer.
		Point point = event.display.map(null, folder, new Point(event.x, event.y));
		ContentTab resolved = folder.findTabAt(point);
		// A click off any tab, or on a disposed tab, produces no menu.
		if (resolved == null || resolved.isDisposed()) {
			return;
		}
		ContentTab selected = resolved;
		// Only tabs that show a close button get a menu.
		if (!(selected != null && selected.getShowClose())) {
			return;
		}
		// show the popup menu
		Menu menu = new Menu(selected.getFolder().getShell(), SWT.POP_UP);

		ActionMenuItem menuItem = new ActionMenuItem(menu, SWT.PUSH);
		menuItem.setText("&Close Tab");
		menuItem.applyDefaultStyle();
		menuItem.addSelectionListener(new CloseTabListener(this, selected));

		menuItem = new ActionMenuItem(menu, SWT.PUSH);
		menuItem.setText("Close &Other Tabs");
		menuItem.applyDefaultStyle();
		menuItem.addSelectionListener(new CloseOthersListener(this, selected));
		// Closing the others needs at least two tabs in the tab's own folder.
		menuItem.setEnabled(selected.getFolder().getItemCount() > 1);

		menuItem = new ActionMenuItem(menu, SWT.PUSH);
		menuItem.setText("Close Tabs to the &Left");
		menuItem.applyDefaultStyle();
		menuItem.addSelectionListener(new CloseLeftListener(this, selected));
		// Enabled only when ClosableTabs finds tabs on that side; the right-hand item below
		// follows the same rule.
		menuItem.setEnabled(!ClosableTabs.tabsLeftOf(selected).isEmpty());

		menuItem = new ActionMenuItem(menu, SWT.PUSH);
		menuItem.setText("Close Tabs to the &Right");
		menuItem.applyDefaultStyle();
		menuItem.addSelectionListener(new CloseRightListener(this, selected));
		menuItem.setEnabled(!ClosableTabs.tabsRightOf(selected).isEmpty());

		menuItem = new ActionMenuItem(menu, SWT.PUSH);
		menuItem.setText("Close &All Tabs");
		menuItem.applyDefaultStyle();
		menuItem.addSelectionListener(new CloseAllTabsListener(this));
		// Close All counts the tabs in this handler's folder and needs two or more.
		menuItem.setEnabled(folder.getItemCount() > 1);

		// Link and editor panels skip this whole group of duplicate, split, undock and move items,
		// together with its separators.
		if (!(selected.getContent() instanceof LinksPanel) && !(selected.getContent() instanceof EditorPanel)) {
			new MenuItem(menu, SWT.SEPARATOR);

			if (selected.getContent().canDuplicate()) {
				menuItem = new ActionMenuItem(menu, SWT.PUSH);
				menuItem.setText("&Duplicate Tab");
				menuItem.applyDefaultStyle();
				menuItem.addSelectionListener(new DuplicateTabListener(this, selected));
			}

			menuItem = new ActionMenuItem(menu, SWT.PUSH);
			menuItem.setText("Split &Vertically");
			menuItem.setImage(IconLoader.getImage(IconName.SplitHorizontally));
			menuItem.addSelectionListener(new SplitVerticalListener(this, selected));
			// Splitting needs a second tab, so with a single tab both split items stay disabled.
			if (folder.getItemCount() < 2) {
				menuItem.setEnabled(false);
			}

			menuItem = new ActionMenuItem(menu, SWT.PUSH);
			menuItem.setText("Split &Horizontally");
			menuItem.setImage(IconLoader.getImage(IconName.SplitVertically));
			menuItem.addSelectionListener(new SplitHorizontalListener(this, selected));
			if (folder.getItemCount() < 2) {
				menuItem.setEnabled(false);
			}

			menuItem = new ActionMenuItem(menu, SWT.PUSH);
			menuItem.setText("Undock");
			menuItem.applyDefaultStyle();
			menuItem.addSelectionListener(new UndockListener(this, selected));
			// Undock is allowed when the host has more than one group, or when it reports itself
			// undockable with only one.
			menuItem.setEnabled(host.getGroupCount() > 1 || host.isUndockable());

			new MenuItem(menu, SWT.SEPARATOR);

			menuItem = new ActionMenuItem(menu, SWT.PUSH);
			menuItem.setText("&Move Tab to the Front");
			menuItem.setImage(IconLoader.getImage(IconName.Blank));
			menuItem.addSelectionListener(new MoveToFrontListener(this, selected));
			menuItem.setEnabled(true);

			new MenuItem(menu, SWT.SEPARATOR);
		}

		// Rename is offered only for renamable tabs.
		if (selected.isRenamable()) {
			menuItem = new ActionMenuItem(menu, SWT.PUSH);
			menuItem.setText("Re&name Tab...");
			menuItem.setImage(IconLoader.getImage(IconName.Blank));
			menuItem.addSelectionListener(new RenameTabListener(this, menu, selected));
		}

		if (AppConfig.isEnabled(Feature.TAB_COLORING) && !(selected.getContent() instanceof LinksPanel)
				&& !(selected.getContent() instanceof EditorPanel)) {
			// The feature is checked again, against the tab's shell, when a color is picked, so no
			// color is applied if that check fails by then.
			Consumer<Color> callback = (color) -> {
				if (!AppConfig.isEnabled(selected.getFolder().getShell(), Feature.TAB_COLORING)) {
					return;
				}
				selected.applyColor(color);
			};
			// Returns null once the folder is disposed, otherwise its current foreground for the
			// color menu.
			Supplier<Color> supplier = () -> {
				return WidgetUtils.isNullOrDisposed(selected.getFolder()) ? null : selected.getFolder().getForeground();
			};
			ColorMenuSupport.addColorMenu(menu, callback, supplier);
		}

		// Styling runs last, so it covers every item added above.
		WidgetUtils.styleMenu(menu);
	}

}
