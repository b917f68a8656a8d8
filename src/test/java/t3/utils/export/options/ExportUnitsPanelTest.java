/*
 * Drives ExportUnitsPanel with CSV and JSON export units reading two users from a MongoServer that
 * all the tests share. The panel's job runner is swapped for one that runs each job at once and
 * records it, or one that only holds the job, so the tests decide when the writes happen. waitFor
 * pumps the SWT event loop until the expected panel state appears. The tests check option
 * controls, the written files, the run button's state and the summary of chosen fields.
 */
package t3.utils.export.options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.bson.json.JsonReader;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.connman.Connection;
import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.testing.LocalServer;
import t3.testing.UiDriver;
import t3.utils.export.source.QuerySource;
import t3.utils.export.units.CsvExportUnit;
import t3.utils.export.units.JsonExportUnit;

class ExportUnitsPanelTest {
    private static MongoServer server;
    private static Connection connection;

    @TempDir
    Path dir;

    @BeforeAll
    static void start() {
        server = MongoStandIn.start(0);
        connection = LocalServer.connect(server, "Local");
        // Bob's name contains the semicolon later chosen as delimiter, and his city.zip is null;
        // the CSV test expects quoting and an empty last cell for these.
        connection.getDatabase("shop").getCollection("users").insertMany(List.of(
                new Document("_id", 1).append("name", "Ada").append("city", new Document("zip", "1010")),
                new Document("_id", 2).append("name", "Bob; Jr").append("city", new Document("zip", null))));
    }

    @AfterAll
    static void stop() {
        connection.close();
        server.shutdownNow();
    }

    /**
     * Dispatches display events until the condition holds or ten seconds pass, sleeping when
     * nothing is pending, then asserts the condition so that a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier condition) {
        Display display = Display.getDefault();
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Collects every control of the given type below parent, depth first in child order, including
     * matching composites and the controls nested inside them.
     */
    private static <T extends Control> List<T> find(Composite parent, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Control child : parent.getChildren()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Composite) {
                found.addAll(find((Composite) child, type));
            }
        }
        return found;
    }

    /**
     * A programmatic select sends no event, so Selection is fired by hand for the panel's listener
     * to see the change.
     */
    private static void select(Combo combo, String item) {
        combo.select(combo.indexOf(item));
        combo.notifyListeners(SWT.Selection, null);
    }

    @Test
    void exportsToCsvAndToAJsonArray() throws Exception {
        Shell shell = new Shell(Display.getDefault());
        try {
            ExportUnitsPanel panel = new ExportUnitsPanel(shell);
            List<ExportUnitsPanel.ExportJob> done = new ArrayList<>();
            // Each job runs synchronously and is recorded only after it finishes, so done.size()
            // counts completed writes.
            panel.setJobRunner(job -> {
                job.run();
                done.add(job);
            });
            QuerySource source = new QuerySource(connection, "shop", "users");
            Path csv = dir.resolve("users.csv");
            Path json = dir.resolve("users.json");
            CsvExportUnit csvUnit = new CsvExportUnit(source, csv.toString());
            ExportOptionsPanel csvPanel = panel.addUnit(csvUnit);
            // The CSV unit fills its field selection from a scan of the collection, so options are
            // set only once it is non-empty.
            waitFor(() -> csvUnit.getCsvOptions().fieldSelection != null && !csvUnit.getCsvOptions().fieldSelection.isEmpty());
            // Data masking... of the CSV unit opens the masking rules over the scanned fields.
            UiDriver.reset();
            // UiDriver presses Cancel on the shell titled Data masking when it appears, so open
            // does not wait on it.
            UiDriver.onShell("Data masking", masking -> UiDriver.press(masking, "Cancel"));
            csvPanel.open(shell);
            Combo delimiter = find(csvPanel, Combo.class).stream().filter(c -> c.indexOf("Semicolon (;)") >= 0).findFirst().get();
            select(delimiter, "Semicolon (;)");

            JsonExportUnit jsonUnit = new JsonExportUnit(source, json.toString());
            ExportOptionsPanel jsonPanel = panel.addUnit(jsonUnit);
            // The mongoexport format radio clears the shell format radio (they sit in composites of their own).
            Button shellFormat = find(jsonPanel, Button.class).stream().filter(b -> b.getText().startsWith("JSON - MongoDB Shell")).findFirst().get();
            Button mongoexport = find(jsonPanel, Button.class).stream().filter(b -> b.getText().equals("JSON - mongoexport")).findFirst().get();
            mongoexport.setSelection(true);
            mongoexport.notifyListeners(SWT.Selection, null);
            assertFalse(shellFormat.getSelection());
            shellFormat.setSelection(true);
            shellFormat.notifyListeners(SWT.Selection, null);
            assertFalse(mongoexport.getSelection());
            Button array = find(jsonPanel, Button.class).stream().filter(b -> b.getText().equals("Export as document array")).findFirst().get();
            array.setSelection(true);
            array.notifyListeners(SWT.Selection, null);

            panel.runExport();
            waitFor(() -> done.size() == 2);
            // Header of dotted field paths, semicolons between cells, quotes around the value
            // containing a semicolon, and an empty cell for the null zip.
            assertEquals("_id;name;city.zip\n1;Ada;1010\n2;\"Bob; Jr\";\n", Files.readString(csv));
            // The file holds a JSON array, so it is wrapped as the value of a key to decode it as
            // a Document, with NumberInt(n) reduced to bare numbers first.
            List<Object> read = new org.bson.codecs.DocumentCodec().decode(new JsonReader("{\"a\":" + Files.readString(json)
                    .replaceAll("NumberInt\\((\\d+)\\)", "$1") + "}"), org.bson.codecs.DecoderContext.builder().build()).getList("a", Object.class);
            assertEquals(2, read.size());
            assertEquals("Bob; Jr", ((Document) read.get(1)).getString("name"));

            // A custom delimiter typed into "Other", then no field chosen: nothing is written.
            select(delimiter, "Other");
            // Picks the text field whose parent also holds the label Other:, which is the custom
            // delimiter input.
            Text custom = find(csvPanel, Text.class).stream().filter(t -> find(t.getParent(), org.eclipse.swt.widgets.Label.class).stream().anyMatch(l -> l.getText().equals("Other:"))).findFirst().get();
            custom.setText("#");
            // A KeyUp is sent after setText, and only then are the options expected to hold '#'.
            custom.notifyListeners(SWT.KeyUp, new org.eclipse.swt.widgets.Event());
            assertEquals('#', csvUnit.getCsvOptions().delimiter);
            // With no field chosen, the job still completes and is counted, yet the file deleted
            // just before must not appear again.
            csvUnit.getCsvOptions().fieldSelection = new ArrayList<>();
            Files.delete(csv);
            done.clear();
            panel.runExport();
            waitFor(() -> done.size() == 1);
            assertFalse(Files.exists(csv));
        } finally {
            shell.dispose();
        }
    }

    @Test
    void runExportIsOfferedAgainOnlyOnceTheWritesAreDone() {
        Shell shell = new Shell(Display.getDefault());
        try {
            ExportUnitsPanel panel = new ExportUnitsPanel(shell);
            // CopyOnWriteArrayList lets the runner add jobs from any thread while waitFor reads
            // the list.
            List<ExportUnitsPanel.ExportJob> held = new java.util.concurrent.CopyOnWriteArrayList<>();
            panel.setJobRunner(held::add);
            panel.addUnit(new JsonExportUnit(new QuerySource(connection, "shop", "users"), dir.resolve("users.json").toString()));
            Button run = find(panel, Button.class).stream().filter(b -> b.getText().equals("Run export")).findFirst().get();
            panel.runExport();
            waitFor(() -> held.size() == 1);
            // A 300 ms timer gives the panel time to re-enable the button too early; it must still
            // be disabled while the job is held.
            boolean[] later = { false };
            Display.getDefault().timerExec(300, () -> later[0] = true);
            waitFor(() -> later[0]);
            assertFalse(run.isEnabled());
            // Running the held job finishes the write, and the button must then become enabled
            // again.
            held.get(0).run();
            waitFor(run::isEnabled);
        } finally {
            shell.dispose();
        }
    }

    @Test
    void theSummaryCountsTheChosenFields() {
        Shell shell = new Shell(Display.getDefault());
        try {
            CsvExportUnit unit = new CsvExportUnit(new QuerySource(connection, "shop", "users"), dir.resolve("users.csv").toString());
            ExportOptionsPanel panel = new ExportUnitsPanel(shell).addUnit(unit);
            // The three fields come from the scanned documents: _id, name and city.zip.
            waitFor(() -> UiDriver.texts(panel).contains(", 3 fields"));
            org.eclipse.swt.widgets.Table fields = UiDriver.find(panel, org.eclipse.swt.widgets.Table.class);
            // Unchecking an item fires nothing, so a Selection event with detail CHECK mimics the
            // user's click; the summary must drop to 2 fields.
            fields.getItem(1).setChecked(false);
            org.eclipse.swt.widgets.Event untick = new org.eclipse.swt.widgets.Event();
            untick.detail = SWT.CHECK;
            fields.notifyListeners(SWT.Selection, untick);
            assertTrue(UiDriver.texts(panel).contains(", 2 fields"));
        } finally {
            shell.dispose();
        }
    }
}
