package t3.utils.tasks.output.writers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bson.Document;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.utils.connman.Connection;
import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.testing.LocalServer;
import t3.utils.export.ExportSources;
import t3.utils.export.source.QuerySource;
import t3.utils.export.units.CsvExportUnit;
import t3.utils.export.units.JsonExportUnit;
import t3.utils.export.units.ExportUnit;

class ExportWriterTest {

    @TempDir
    Path dir;

    /**
     * Runs one unit through a fresh writer; close sits in finally so the output file is closed
     * even when reading or writing throws.
     */
    private static void export(ExportUnit unit) {
        ExportWriter writer = new ExportWriter(unit);
        try {
            writer.begin();
            writer.writeAll(ExportSources.read(unit.getSource(), unit.getSortField(), 0));
        } finally {
            writer.close();
        }
    }

    @Test
    void writesCsvWithSemicolonsAndHeadersAndAJsonArray() throws Exception {
        MongoServer server = MongoStandIn.start(0);
        Connection connection = LocalServer.connect(server, "Local");
        try {
            // The second user's name contains the CSV delimiter and its nested zip is null, so
            // quoting and empty cells are both covered.
            connection.getDatabase("shop").getCollection("users").insertMany(List.of(
                    new Document("_id", 1).append("name", "Ada").append("city", new Document("zip", "1010")),
                    new Document("_id", 2).append("name", "Bob; Jr").append("city", new Document("zip", null))));
            QuerySource source = new QuerySource(connection, "shop", "users");

            CsvExportUnit csv = new CsvExportUnit(source, dir.resolve("users.csv").toString());
            csv.getCsvOptions().delimiter = ';';
            // The field selection is taken from the documents themselves, which is where the
            // dotted column name city.zip in the header comes from.
            csv.getCsvOptions().fieldSelection = ExportSources.fieldPaths(ExportSources.read(source, null, 0));
            export(csv);
            // Expected: a header row, then one row per document; the name holding ';' is wrapped
            // in double quotes and the null zip becomes an empty last cell, with each line ending
            // in \n.
            assertEquals("_id;name;city.zip\n1;Ada;1010\n2;\"Bob; Jr\";\n", Files.readString(dir.resolve("users.csv")));

            JsonExportUnit json = new JsonExportUnit(source, dir.resolve("users.json").toString());
            json.setDocumentArray(true);
            json.getMaskingModel().setMaskingTree(new t3.eldanex.gui.datamasking.datamaskinggui.datamaskingtab.MaskingTree(null));
            // Registering city.zip as a masked path is expected to replace Ada's zip 1010 with six
            // asterisks in the JSON output.
            json.getMaskingModel().getMaskingTree().getMaskedPaths().add("city.zip");
            json.setFormat(t3.utils.export.ExportFormat.JSON_MONGOEXPORT);
            export(json);
            // The exported array is wrapped as the value of a key because Document.parse reads an
            // object, not a bare array.
            List<Document> read = Document.parse("{\"a\":" + Files.readString(dir.resolve("users.json")) + "}").getList("a", Document.class);
            assertEquals("Bob; Jr", read.get(1).getString("name"));
            assertEquals("******", read.get(0).get("city", Document.class).getString("zip"));
        } finally {
            connection.close();
            server.shutdownNow();
        }
    }
}
