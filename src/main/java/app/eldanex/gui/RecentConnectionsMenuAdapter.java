/*
 * Handler for the toolbar's connect item. Each click first prepares the toolbar action and logs
 * the icon click. A click on the drop-down arrow builds a pop-up menu of recent connections below
 * the item; each entry is colored, decorated with its category and wired to open that connection.
 * A click on the item body shows the connect dialog instead.
 */
package app.eldanex.gui;

import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.ToolbarIcon;
import t3.utils.categories.CategoryDecorator;
import t3.utils.categories.CollectionCategory;
import app.utils.connman.MongoConnection;
import t3.utils.gui.ColorImages;
import t3.utils.gui.ActionMenuItem;
import t3.utils.usage.UsageLogger;

class RecentConnectionsMenuAdapter extends SelectionAdapter {
  final ToolItem item;
  final ToolBar bar;

  RecentConnectionsMenuAdapter(ToolItem item, ToolBar bar) {
    this.item = item;
    this.bar = bar;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    AppContext.prepareToolbarAction();
    UsageLogger.INSTANCE.logClickOnToolbarIcon(ToolbarIcon.CONNECT.getId());

    // SWT.ARROW in event.detail means the arrow part of a drop-down tool item was clicked, not the
    // item itself.
    if (event.detail == SWT.ARROW) {
      final Menu recentMenu = new Menu(AppContext.appWindow.getShell(), SWT.POP_UP);

      // Null entries are filtered out so that every menu entry has a connection to read its name,
      // color and category from.
      List<MongoConnection> recentConnections = AppContext.appWindow.getConnectionManager().getRecentConnections().stream()
          .filter(conn -> conn != null).collect(Collectors.toList());

      // An empty list still opens a menu, holding one disabled placeholder entry.
      if (recentConnections.isEmpty()) {
        MenuItem menuItem = new ActionMenuItem(recentMenu, SWT.PUSH);
        menuItem.setText("No recent connections");
        menuItem.setEnabled(false);
      } else {
        for (MongoConnection conn : recentConnections) {
          ActionMenuItem menuItem = new ActionMenuItem(recentMenu, SWT.PUSH);
          menuItem.setText(conn.getDisplayName(true));

          Color color = conn.getAppearance().getColor();
          // Connections without a color get the default item style; the others get a 16 by 16
          // swatch of their color.
          if (null == color) {
            menuItem.applyDefaultStyle();
          } else {
            menuItem.setImage(ColorImages.createColorImage(color, 16, 16));
          }

          CollectionCategory cat = conn.getCategory();
          if (null != cat) {
            CategoryDecorator.decorate(menuItem, cat);
          }

          menuItem.addSelectionListener(new OpenRecentConnectionAdapter(this, conn));
        }
      }

      Rectangle rect = item.getBounds();
      // Places the menu at the item's left edge, below it, in toolbar coordinates before
      // conversion to display coordinates; for example, an item at x 40 with height 24 and a menu
      // offset of 2 gives toolbar point (40, 26).
      Point pt = new Point(rect.x, rect.height + AppContext.menuOffsetY);
      pt = bar.toDisplay(pt);
      recentMenu.setLocation(pt.x, pt.y);
      recentMenu.setVisible(true);
    } else {
      AppContext.appWindow.getConnectionManager().showConnectDialog(true);
    }
  }
}
