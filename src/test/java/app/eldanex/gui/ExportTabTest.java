/*
 * Builds a CSV export tab for shop.users in a fresh AppWindow and runs exports through its units
 * panel against a MongoServer from MongoStandIn. Each test gets its own temporary home, server and
 * shell, which close() releases. csvExportOf seeds one document, loads ExportTabData into an
 * ExportTabPanel and waits until the CSV unit has found its fields. One test reads back the
 * written file. The other checks the messages shown for a blank target path and for a folder given
 * as the target.
 */
package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.bson.Document;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.tasks.ExportTabData;
import t3.testing.UiDriver;
import t3.utils.connman.settings.ServerEntry;
import t3.utils.export.exporter.tab.ExportTabPanel;
import t3.utils.export.units.CsvExportUnit;

class ExportTabTest {

    @TempDir
    Path home;
    /**
     * Fields are created per test instance, so each test has its own server and shell.
     */
    private final MongoServer server = MongoStandIn.start(0);
    private final Shell shell = new Shell(Display.getDefault(), SWT.SHELL_TRIM);

    @Test
    void theExportTabOfACollectionWritesItsCsvThroughTheWindow() throws Exception {
        ExportTabPanel panel = csvExportOf(new Document("_id", 1).append("name", "Ada"));
        CsvExportUnit unit = (CsvExportUnit) panel.getUnitsPanel().getUnits().get(0);
        Path csv = home.resolve("users.csv");
        unit.setTargetPath(csv.toString());
        panel.getUnitsPanel().runExport();
        // the export runs as an operation of the window's task executor
        waitFor(() -> t3.utils.operations.OperationsModel.INSTANCE.getOperations().stream()
                .anyMatch(op -> op.getName().equals("Export") && !op.isPending()));
        // The file is read only after the Export operation stops pending. The header lists the
        // fields in document order, so one document gives exactly two newline-ended lines.
        assertEquals("_id,name\n1,Ada\n", Files.readString(csv));
    }

    @Test
    void anExportWithoutATargetFileOrThatFailsSaysSo() throws Exception {
        ExportTabPanel panel = csvExportOf(new Document("_id", 1));
        CsvExportUnit unit = (CsvExportUnit) panel.getUnitsPanel().getUnits().get(0);
        String[] told = new String[2];
        // The handler is set up before runExport, so the dialog is read and closed as soon as it
        // shows.
        UiDriver.onShell("Export", dialog -> {
            told[0] = UiDriver.texts(dialog);
            dialog.close();
        });
        // A blank path counts as no target, and the message names the collection.
        unit.setTargetPath(" ");
        panel.getUnitsPanel().runExport();
        assertTrue(told[0].contains("No target file is chosen for users"), told[0]);
        // a folder is no file to write
        UiDriver.onShell("Export failed", dialog -> {
            told[1] = UiDriver.texts(dialog);
            dialog.close();
        });
        // Writing to a directory fails. The dialog is expected to carry the "Is a directory" error
        // text, and the panel also shows the failure for users.
        unit.setTargetPath(home.toString());
        panel.getUnitsPanel().runExport();
        // The failure dialog comes from the background operation, so the test waits for the
        // handler to run.
        waitFor(() -> told[1] != null);
        assertTrue(told[1].contains("Is a directory"), told[1]);
        assertTrue(UiDriver.texts(panel).contains("Export failed: users"));
    }

    @AfterEach
    void close() {
        shell.dispose();
        server.shutdownNow();
    }

    /** The CSV export tab of shop.users holding the document, once its fields are found. */
    private ExportTabPanel csvExportOf(Document document) {
        // Points the home property at the test's temporary folder before the window is created.
        System.setProperty("eldanex.home", home.toString());
        AppWindow window = new AppWindow(shell);
        window.openConnection(new ServerEntry("127.0.0.1", server.getLocalAddress().getPort()));
        app.utils.connman.Connection connection = window.getServiceLocator().getOpenConnections().get(0);
        connection.getDatabase("shop").getCollection("users").insertOne(document);
        ExportTabData data = new ExportTabData("Export", connection, "shop", "users");
        // Built as TabManager.openExport builds it; the tab manager keeps the first window of the run.
        ExportTabPanel panel = ExportTabPanel.create(window.getMainTabs().getTabContainer(), null, data);
        // Loading the tab data starts the search for fields. The wait below holds until the first
        // CSV unit's fieldSelection is filled.
        panel.loadTabData(data);
        CsvExportUnit unit = (CsvExportUnit) panel.getUnitsPanel().getUnits().get(0);
        waitFor(() -> unit.getCsvOptions().fieldSelection != null && !unit.getCsvOptions().fieldSelection.isEmpty());
        return panel;
    }

    /**
     * Pumps SWT events until the condition holds or 10 s pass, sleeping while the queue is empty.
     * It then asserts the condition, so a timeout fails the test.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) {
        Display display = Display.getDefault();
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
