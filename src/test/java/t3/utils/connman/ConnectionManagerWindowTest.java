package t3.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.eldanex.gui.AppWindow;
import app.utils.connman.ConnectionManager;
import app.utils.connman.ConnectionNode;
import app.utils.connman.MongoConnection;
import t3.testing.UiDriver;
import t3.utils.AppConfig;
import t3.utils.connman.settings.AuthenticationSettings;
import t3.utils.connman.settings.ServerEntry;
import t3.utils.connman.store.ConnectionTree;

class ConnectionManagerWindowTest {

    @TempDir
    static Path home;

    @Test
    void theWindowListsTheStoredConnectionsAndDuplicatesTheSelectedOneUnderAFreeName() {
        System.setProperty("eldanex.home", home.toString());
        ConnectionManager manager = ConnectionManager.getInstance();
        MongoConnection orders = new MongoConnection();
        orders.setName("Orders");
        orders.setParentUuid(ConnectionTree.getLocalUuid());
        orders.getSettings().getServers().add(new ServerEntry("db.example", 27017));
        manager.insertConnections(-1, orders);
        Shell shell = new Shell(Display.getDefault());
        ConnectionManagerDialog window = new ConnectionManagerDialog(shell, manager);
        window.setBlockOnOpen(false);
        window.open();
        try {
            window.connectionTree.setSelection(List.of(orders));
            assertEquals(List.of(orders), window.connectionTree.getSelectedNodes());

            new DuplicateAction(window).widgetSelected(null);
            window.refreshTree();

            List<String> names = ((List<ConnectionNode>) manager.getConnections()).stream().map(ConnectionNode::getName).toList();
            assertTrue(names.contains("Orders (2)"), names::toString);
            window.connectionTree.getViewer().expandAll();
            assertTrue(window.connectionTree.getTree().getItem(0).getItemCount() >= 2);
        } finally {
            window.close();
            shell.dispose();
        }
    }

    @Test
    void connectingAsksForAPasswordThatIsNotStoredAndCancelLeavesTheWindowAsItWas() {
        System.setProperty("eldanex.home", home.toString());
        Shell shell = new Shell(Display.getDefault());
        new AppWindow(shell);
        MongoConnection secured = new MongoConnection();
        secured.setName("Secured");
        secured.setParentUuid(ConnectionTree.getLocalUuid());
        secured.getSettings().getServers().add(new ServerEntry("127.0.0.1", 1));
        secured.getAuthentication().setMechanism(AuthenticationSettings.Mechanism.SHA256);
        secured.getAuthentication().setUsername("ada");
        ConnectionManager.getInstance().insertConnections(-1, secured);
        ConnectionManagerDialog window = new ConnectionManagerDialog(shell, ConnectionManager.getInstance());
        window.setBlockOnOpen(false);
        window.open();
        try {
            window.connectionTree.setSelection(List.of(secured));
            boolean[] asked = new boolean[1];
            UiDriver.reset();
            UiDriver.onShell("Credentials", dialog -> {
                asked[0] = true;
                UiDriver.press(dialog, "Cancel");
            });
            window.okPressed();

            assertTrue(asked[0]);
            assertFalse(window.getShell().isDisposed());
            ToolBar tools = UiDriver.find(window.getShell(), ToolBar.class);
            assertTrue(Arrays.stream(tools.getItems()).filter(i -> i.getText().equals("&Edit")).findFirst().get().getEnabled());
        } finally {
            window.close();
            shell.dispose();
        }
    }

    @Test
    void newSharedFolderIsRefusedWithoutTheTeamSharingFeature() {
        System.setProperty("eldanex.home", home.toString());
        AppConfig.refreshLicense();
        Shell shell = new Shell(Display.getDefault());
        ConnectionManagerDialog window = new ConnectionManagerDialog(shell, ConnectionManager.getInstance());
        window.setBlockOnOpen(false);
        window.open();
        String[] seen = { "nothing" };
        UiDriver.onShell("Team Sharing", s -> {
            seen[0] = UiDriver.texts(s);
            UiDriver.press(s, "Close");
        });
        UiDriver.onShell("Create new shared folder", s -> {
            seen[0] = "the wizard";
            s.close();
        });
        try {
            new NewSharedFolderAction(window).widgetSelected(null);
            assertTrue(seen[0].contains("Team Sharing is available in the"), seen[0]);
        } finally {
            UiDriver.reset();
            window.close();
            shell.dispose();
        }
    }
}
