/*
 * Drives ImportDialog on real SWT shells, with the application home pointed at a JUnit temporary
 * directory. One test feeds it connection-string lines and checks the folders and names the
 * manager stores under the target. The other places another tool's settings file under a fake user
 * home and checks that its connections are listed as soon as the dialog opens. Both open the
 * dialog without blocking, so the test thread can keep driving it, and dispose the shell in
 * finally.
 */
package app.utils.connman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.thoughtworks.xstream.security.ForbiddenClassException;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import t3.utils.XmlSerializer;
import t3.utils.connman.store.ConnectionTree;

class ImportDialogTest {

    /**
     * Static, so both tests share one directory; it is set as the home before ConnectionManager is
     * first asked for.
     */
    @TempDir
    static Path home;

    @Test
    void importedUriLinesGoIntoTheirFoldersUnderTheTargetWithFreeNames() {
        System.setProperty("eldanex.home", home.toString());
        ConnectionManager manager = ConnectionManager.getInstance();
        ConnectionNode target = manager.addConnection("Imports", ConnectionTree.getLocalUuid());
        Shell shell = new Shell(Display.getDefault());
        // The target's path node becomes the folder that the imported connections go under.
        ImportDialog dialog = new ImportDialog(shell, manager, target.getPathNode());
        dialog.setBlockOnOpen(false);
        dialog.open();
        try {
            // Each line is a URI followed by "#" and a slash path. Both lines name EU/Orders, so
            // the second one gets " (2)" added to stay distinct, as asserted below.
            dialog.importFromString(null, "mongodb://db1:27018 # EU/Orders\nmongodb://db2 # EU/Orders\n");
            dialog.okPressed();

            // Finds the "EU" folder created under the target, or null if the import made none.
            ConnectionNode eu = manager.getStore().listChildren(target, false).stream()
                    .filter(n -> n.getName().equals("EU")).findFirst().orElse(null);
            assertNotNull(eu);
            List<String> names = manager.getStore().listChildren(eu, false).stream().map(ConnectionNode::getName).sorted().toList();
            assertEquals(List.of("Orders", "Orders (2)"), names);
        } finally {
            shell.dispose();
        }
    }

    @Test
    void theConnectionsOfAnotherToolOnThisComputerShowWhenTheDialogOpens() throws Exception {
        System.setProperty("eldanex.home", home.toString());
        // The file goes where the dialog will look once user.home is redirected below.
        Path settings = Files.createDirectories(home.resolve("user/.mongovue")).resolve("MongoVUE.xml");
        Files.writeString(settings, "<MongoVUE><Connections><Connection><Name>Orders</Name><Server>db1</Server><Port>27018</Port></Connection>"
                + "<Connection><Name>Shop</Name><Server>db2</Server></Connection></Connections></MongoVUE>");
        // The real user.home is saved and restored in finally, so later tests see the machine's
        // own value.
        String userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.resolve("user").toString());
        Shell shell = new Shell(Display.getDefault());
        try {
            ImportDialog dialog = new ImportDialog(shell, ConnectionManager.getInstance(), null);
            dialog.setBlockOnOpen(false);
            dialog.open();
            // The two Connection elements in the file give two table rows; one has a Port and one
            // leaves it out.
            assertEquals(2, dialog.connectionTable.getTable().getItemCount());
            assertEquals("Import into folder: ", dialog.folderLabel.getText());
            // a settings file that names a class of none of the settings is refused, not read
            assertThrows(ForbiddenClassException.class, () -> XmlSerializer.fromXML("<java.awt.Color><red>1</red><green>2</green><blue>3</blue><alpha>255</alpha></java.awt.Color>"));
        } finally {
            System.setProperty("user.home", userHome);
            shell.dispose();
        }
    }
}
