/*
 * Builds the main window in a real shell with a temporary home and checks the resources sidebar
 * step by step. The sidebar must host the window's resource tree, and its My resources tree must
 * count queries and connections as they are added. Its operations pane hides, shows again when a
 * background task is submitted, and opens in a tab. The sidebar collapses and expands while
 * staying visible. settle runs after each change so that queued UI updates land before labels are
 * read.
 */
package t3.eldanex.gui.sidebar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.eldanex.gui.AppWindow;
import t3.eldanex.gui.items.ItemRepository;
import t3.utils.operations.OperationsModel;
import t3.utils.querymodel.StandardQuery;
import t3.utils.uuid.tasks.BackgroundTask;

class ResourcesSidebarTest {

    @TempDir Path home;

    /**
     * Depth-first search that includes control itself and returns matches in tree order, so get(0)
     * is the first match.
     */
    private static <T> List<T> find(Control control, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(control))
            found.add(type.cast(control));
        if (control instanceof Composite)
            Arrays.stream(((Composite) control).getChildren()).forEach(c -> found.addAll(find(c, type)));
        return found;
    }

    /**
     * Drains the event queue in 50 rounds, so events posted while earlier ones run are handled
     * too. It never sleeps, so timers not yet due are not waited for.
     */
    private static void settle(Display display) {
        for (int i = 0; i < 50; i++)
            while (display.readAndDispatch()) {
            }
    }

    @Test
    void theSidebarHoldsTheTreeMyQueriesAndTheOperations() throws Exception {
        System.setProperty("eldanex.home", home.toString());
        Display display = Display.getDefault();
        Shell shell = new Shell(display, SWT.SHELL_TRIM);
        AppWindow window = new AppWindow(shell);
        shell.setSize(1000, 700);
        shell.open();
        ResourcesSidebar sidebar = find(shell, ResourcesSidebar.class).get(0);
        assertTrue(sidebar.getResourceTree() == window.host());

        // A query with an empty filter, named and added to the repository, should show up as "My
        // queries (1)".
        StandardQuery query = new StandardQuery("{query: '{}', projection: '', sort: '', skip: 0, limit: 0}");
        query.setName("All");
        ItemRepository.getInstance().add(query);
        settle(display);
        Tree resources = find(find(sidebar, MyResourcesPane.class).get(0), Tree.class).get(0);
        TreeItem mine = resources.getItem(0);
        // Under the first tree item, child 2 is the queries node and child 0 is the connections
        // node used below.
        assertEquals("My queries (1)", mine.getItem(2).getText());

        // a connection saved in the connection manager is counted at once
        int saved = Integer.parseInt(mine.getItem(0).getText().replaceAll("\\D", ""));
        app.utils.connman.MongoConnection connection = new app.utils.connman.MongoConnection();
        connection.setName("Saved");
        // The new connection is placed under the store's local root before it is inserted.
        connection.setParentUuid(app.utils.connman.ConnectionManager.getInstance().getStore().getLocalRoot().getUuid());
        app.utils.connman.ConnectionManager.getInstance().insertConnections(-1, connection);
        settle(display);
        assertEquals("My connections (" + (saved + 1) + ")", resources.getItem(0).getItem(0).getText());

        // the pane's own Hide; an operation added reveals it again; Open in a tab
        ToolItem[] items = find(sidebar.getOperationsPane(), ToolBar.class).get(0).getItems();
        Arrays.stream(items).filter(i -> "Hide".equals(i.getToolTipText())).findFirst().get().notifyListeners(SWT.Selection, null);
        assertTrue(sidebar.isOperationsHidden());
        // get() blocks until the empty task has run, and settle then lets the pane react before
        // its hidden flag is read.
        window.getTaskExecutor().submit(new BackgroundTask() {
            @Override
            public void perform() {
            }
        }, null).get();
        settle(display);
        assertFalse(sidebar.isOperationsHidden());
        // Once the task is done, nothing is pending, yet at least one operation is still listed.
        assertFalse(OperationsModel.INSTANCE.hasPending());
        assertTrue(OperationsModel.INSTANCE.getOperations().size() > 0);
        Arrays.stream(items).filter(i -> "Open in a tab".equals(i.getToolTipText())).findFirst().get().notifyListeners(SWT.Selection, null);
        assertEquals("Operations", window.getMainTabs().getSelectedTab().getText());
        // Clearing the pane's selectedItems list is expected to empty the model's operations as
        // well.
        sidebar.getOperationsPane().selectedItems.clear();
        assertTrue(OperationsModel.INSTANCE.getOperations().isEmpty());

        // Collapsing changes only the collapsed flag, and the sidebar stays visible.
        sidebar.collapseSidebar();
        assertTrue(sidebar.isSidebarCollapsed());
        assertTrue(sidebar.isVisible());
        sidebar.expandSidebar();
        assertFalse(sidebar.isSidebarCollapsed());
        shell.dispose();
    }
}
