package app.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.utils.connman.store.ConnectionTree;

class ImportDialogTest {

    @TempDir
    static Path home;

    @Test
    void importedUriLinesGoIntoTheirFoldersUnderTheTargetWithFreeNames() {
        System.setProperty("eldanex.home", home.toString());
        ConnectionManager manager = ConnectionManager.getInstance();
        ConnectionNode target = manager.addConnection("Imports", ConnectionTree.getLocalUuid());
        Shell shell = new Shell(Display.getDefault());
        ImportDialog dialog = new ImportDialog(shell, manager, target.getPathNode());
        dialog.setBlockOnOpen(false);
        dialog.open();
        try {
            dialog.importFromString(null, "mongodb://db1:27018 # EU/Orders\nmongodb://db2 # EU/Orders\n");
            dialog.okPressed();

            ConnectionNode eu = manager.getStore().listChildren(target, false).stream()
                    .filter(n -> n.getName().equals("EU")).findFirst().orElse(null);
            assertNotNull(eu);
            List<String> names = manager.getStore().listChildren(eu, false).stream().map(ConnectionNode::getName).sorted().toList();
            assertEquals(List.of("Orders", "Orders (2)"), names);
        } finally {
            shell.dispose();
        }
    }
}
