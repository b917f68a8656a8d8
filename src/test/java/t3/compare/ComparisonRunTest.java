package t3.compare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.compare.CollectionConfig;
import app.compare.CompareMode;
import app.compare.ComparisonConfig;
import app.compare.ComparisonResult;
import app.compare.ConflictList;
import app.utils.connman.Connection;
import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.testing.LocalServer;
import t3.utils.common.QueryParseException;

class ComparisonRunTest {

    private static MongoServer server;
    private static Connection connection;

    @BeforeAll
    static void start() {
        server = MongoStandIn.start(0);
        connection = LocalServer.connect(server, "stand-in");
        var db = connection.getDatabase("shop");
        db.getCollection("a").insertOne(new Document("_id", 1).append("v", "same"));
        db.getCollection("a").insertOne(new Document("_id", 2).append("v", "old"));
        db.getCollection("a").insertOne(new Document("_id", 3).append("v", "gone"));
        db.getCollection("b").insertOne(new Document("_id", 1).append("v", "same"));
        db.getCollection("b").insertOne(new Document("_id", 2).append("v", "new"));
        db.getCollection("b").insertOne(new Document("_id", 4).append("v", "added"));
    }

    @AfterAll
    static void stop() {
        connection.close();
        server.shutdownNow();
    }

    /**
     * The one-argument form compares whole documents, using an empty projection.
     */
    private static ComparisonConfig config(String sourceFilter) {
        return config(sourceFilter, "{}");
    }

    private static ComparisonConfig config(String sourceFilter, String projection) {
        String id = connection.getClient();
        // The filter applies only to collection a; b is always read with "{}", and both sides
        // share the projection.
        ComparisonConfig c = new ComparisonConfig(new CollectionConfig(id, "a", "shop", sourceFilter, projection),
                new CollectionConfig(id, "b", "shop", "{}", projection), true, null, CompareMode.ALL_FIELDS, null, null);
        c.setBatchSize(2);
        return c;
    }

    @Test
    void countsIdenticalDifferingAndOneSidedDocuments() throws Exception {
        ComparisonRun run = new ComparisonRun(config("{}"), connection, connection);
        ComparisonResult result = run.run();
        assertEquals(1, run.getIdenticalCount());
        assertEquals(1, run.getDifferingCount());
        assertEquals(1, run.getSourceOnlyCount());
        assertEquals(1, run.getTargetOnlyCount());
        // Worked case: id 1 is identical, id 2 differs, id 3 is only in a and id 4 only in b. The
        // three non-identical ids make up the diff count, and each of the four ids gets one result
        // entry.
        assertEquals(3, result.getDiffCount());
        assertEquals(4, result.getResults().size());
    }

    @Test
    void theProjectionLeavesItsFieldsOutOfTheCompareButKeepsTheId() throws Exception {
        // "{v: 0}" drops v, and "{_id: 0, x: 1}" keeps only a field that no document has. Either
        // way only _id is left to compare, so ids 1 and 2 become identical and none differs.
        for (String projection : new String[] {"{v: 0}", "{_id: 0, x: 1}"}) {
            ComparisonRun run = new ComparisonRun(config("{}", projection), connection, connection);
            run.run();
            assertEquals(2, run.getIdenticalCount(), projection);
            assertEquals(0, run.getDifferingCount(), projection);
        }
    }

    @Test
    void documentsLackingTheMatchFieldsArePairedByTheirId() throws Exception {
        ComparisonConfig c = config("{}");
        c.setMatchOnId(false);
        c.setMatchFields(ConflictList.fromList(java.util.List.of("w")));
        // No document has the match field w, so pairing falls back to _id and the result again has
        // one entry per id, four in all.
        assertEquals(4, new ComparisonRun(c, connection, connection).run().getResults().size());
    }

    @Test
    void invalidFilterIsRefused() {
        // The unfinished filter "{v:" is expected to fail with QueryParseException instead of
        // producing a result.
        assertThrows(QueryParseException.class, () -> new ComparisonRun(config("{v:"), connection, connection).run());
    }
}
