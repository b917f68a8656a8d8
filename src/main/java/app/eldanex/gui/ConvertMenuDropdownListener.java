/*
 * When an enabled dropdown tool item is selected, builds a pop-up menu on the main shell with two
 * conversion items, each wired to its own listener that receives this object. It then places the
 * menu below the toolbar and shows it. The position is chosen in one of two ways, depending on how
 * close the item sits to the shell's right edge.
 */
package app.eldanex.gui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

import t3.utils.Platform;
import t3.utils.ToolbarIcon;
import t3.utils.gui.ActionMenuItem;
import t3.utils.widgets.WidgetUtils;

/**
 * Subclass of {@link SelectionAdapter} for when a dropdown toolbar item is selected
 */
class ConvertMenuDropdownListener extends SelectionAdapter {

    /**
     * The toolbar item
     */
    final ToolItem toolItem;

    /**
     * The toolbar
     */
    final ToolBar toolBar;

    ConvertMenuDropdownListener(ToolItem toolItem, ToolBar toolBar) {
        this.toolItem = toolItem;
        this.toolBar = toolBar;
    }

    @Override
    public void widgetSelected(SelectionEvent selectionEvent) {
        // A click on a disabled item is ignored, so no menu is created.
        if (!toolItem.getEnabled()) {
            return;
        }
        Menu menu = new Menu(AppContext.appWindow.getShell(),
                SWT.POP_UP);


        MenuItem menuItem;
        // the SQL to MongoDB menu item
        menuItem = new ActionMenuItem(menu, SWT.PUSH);
        menuItem.setText(ToolbarIcon.SQLTOMONGO.getName());
        menuItem.setToolTipText(ToolbarIcon.SQLTOMONGO.getToolTipText());
        menuItem.addSelectionListener(new MigrationListener(this));
        // the MongoDB to SQL menu item

        menuItem = new ActionMenuItem(menu, SWT.PUSH);
        menuItem.setText(ToolbarIcon.MONGOTOSQL.getName());
        menuItem.setToolTipText(ToolbarIcon.MONGOTOSQL.getToolTipText());

        menuItem.addSelectionListener(new ReverseMigrationListener(this));
       // The right-aligned placement is used only on Mac, and only when the item's right edge plus
       // the margin from toPixelsX(25) passes the shell width. For example, with a margin of 25,
       // an item at x=900 with width 40 in a 950-wide shell gives 965 > 950.
       if (Platform.isMac()
                && toolItem.getBounds().x
                + toolItem.getBounds().width
                + WidgetUtils.toPixelsX(25) > AppContext.appWindow
                .getShell().getBounds().width) {

            // The GC on the main control is used only to measure the first item's label width, and
            // it is disposed once the point has been computed.
            GC gc = new GC(AppContext.appWindow.getMainControl());
            // near the shell's right edge on Mac, align the menu to the right end of the toolbar
            int nWidth = gc.stringExtent(ToolbarIcon.SQLTOMONGO
                    .getName()).x;
            Rectangle rect = toolBar.getBounds();
            // The point is toolbar-relative: x is the toolbar's right edge minus the label width
            // minus 40, and y is the toolbar height. For example, x=0, width=800 and a 120-pixel
            // label give x=640.
            Point point = new Point(
                    rect.x
                            + rect.width
                            - nWidth
                            - 40,
                    rect.height);

            gc.dispose();
            // Menu.setLocation takes display coordinates, so the toolbar-relative point is
            // converted first.
            point = toolBar.toDisplay(point);
            menu.setLocation(point.x, point.y);
            menu.setVisible(true);
        } else {
            // The default places the menu at the item's left edge, below it by the item's height
            // plus AppContext.menuOffsetY, then converts that point to display coordinates.
            final Rectangle rect = toolItem.getBounds();
            Point point = new Point(rect.x,
                    rect.height
                            + AppContext.menuOffsetY);
            point = toolBar.toDisplay(point);
            menu.setLocation(point.x, point.y);
            menu.setVisible(true);
        }
    }
}
