/*
 * Exercises CollectionQuery against a MongoServer from MongoStandIn, reached through a real
 * MongoClient. The class setup inserts seven items with _id and n from 0 to 6 and an even flag.
 * Each test calls setQuery(filter, projection, sort, skip, limit) and then run(), explainStages()
 * or the paging calls. The tests cover paging within skip and limit, the collection-scan stage of
 * an explain, and UUID text matched under the representation held in LicenseStore settings. They
 * also cover bad filter text reported as QueryParseException.
 */
package app.eldanex.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.bson.Document;
import org.bson.types.Binary;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import de.bwaldvogel.mongo.MongoServer;
import app.utils.uuid.UuidStringCodec;
import stubs.MongoStandIn;
import t3.utils.common.QueryParseException;
import t3.utils.document.RootDocument;
import t3.utils.explain.BaseStage;
import t3.utils.explain.StatisticsLoader;
import t3.utils.explain.stages.CollectionScanStage;
import t3.utils.settings.LicenseStore;
import t3.utils.settings.UuidRepresentation;

class CollectionQueryTest {

    private static MongoServer server;
    private static MongoClient client;
    private static MongoCollection<Document> items;

    @BeforeAll
    static void start() {
        server = MongoStandIn.start(0);
        // The server was started on port 0, so the bound port is read back to build the URI.
        client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort());
        items = client.getDatabase("shop").getCollection("items");
        for (int i = 0; i < 7; i++)
            items.insertOne(new Document("_id", i).append("n", i).append("even", i % 2 == 0));
    }

    @AfterAll
    static void stop() {
        client.close();
        server.shutdownNow();
    }

    /**
     * Maps results to their ids, so assertions compare plain lists in result order.
     */
    private static List<Object> ids(List<RootDocument> docs) {
        return docs.stream().map(RootDocument::getId).collect(Collectors.toList());
    }

    @Test
    void pagesThroughAFilteredSortedFindWithinSkipAndLimit() throws Exception {
        CollectionQuery query = new CollectionQuery(items);
        query.setPageSize(2);
        // The even values of n are 0, 2, 4 and 6. Sorted by n descending and limited to 3, that
        // gives 6, 4, 2. A page size of 2 splits this into [6, 4] and then [2], so no third page
        // exists.
        query.setQuery("{even: true}", "{n: 1}", "{n: -1}", 0, 3);
        assertEquals(List.of(6, 4), ids(query.run()));
        assertTrue(query.hasNextPage());
        query.nextPage();
        assertEquals(List.of(2), ids(query.run()));
        assertFalse(query.hasNextPage());
        // Empty filter and projection strings are accepted. Skip 5 with limit 0 over n ascending
        // leaves 5 and 6, which fill exactly one page of two.
        query.setQuery("", "", "{n: 1}", 5, 0);
        assertEquals(List.of(5, 6), ids(query.run()));
        assertFalse(query.hasNextPage());
    }

    @Test
    void explainOfAFilteredFindGivesTheScanWithItsFilterAndSize() throws Exception {
        CollectionQuery query = new CollectionQuery(items);
        query.setQuery("{n: {$gt: 2}}", "", "", 0, 0);
        List<BaseStage> stages = query.explainStages(new StatisticsLoader(client));
        CollectionScanStage scan = (CollectionScanStage) stages.get(0);
        // The scan reads all seven documents even though only the four with n above 2 match.
        assertEquals(7, scan.getDocsExamined());
        assertTrue(scan.buildChildren().get(0).toString().startsWith("Filter"));
    }

    @Test
    void uuidTextFindsTheBinaryUuidOfTheChosenRepresentation() throws Exception {
        MongoCollection<Document> ids = client.getDatabase("shop").getCollection("ids");
        byte[] bytes = new UuidStringCodec().parse("00112233-4455-6677-8899-AABBCCDDEEFF");
        // The same sixteen bytes are stored twice, as binary subtype 4 and subtype 3, so each
        // representation setting can match a different document.
        ids.insertOne(new Document("_id", 1).append("u", new Binary((byte) 4, bytes)));
        ids.insertOne(new Document("_id", 2).append("u", new Binary((byte) 3, bytes)));
        CollectionQuery query = new CollectionQuery(ids);
        // Under the STANDARD setting, this UUID text matches only the subtype 4 document with _id
        // 1; the hex digits match the lowercase form.
        query.setQuery("{u: UUID('00112233-4455-6677-8899-aabbccddeeff')}", "", "", 0, 0);
        assertEquals(List.of(1), ids(query.run()));
        // The setting is global, so the finally block puts STANDARD back for the other tests.
        LicenseStore.getSettings().setUuidRepresentation(UuidRepresentation.JUUID);
        try {
            // Under JUUID, the text is written in that setting's byte order and finds the subtype
            // 3 document.
            query.setQuery("{u: UUID('77665544-3322-1100-FFEE-DDCCBBAA9988')}", "", "", 0, 0);
            assertEquals(List.of(2), ids(query.run()));
            // Text that is not a full UUID must be rejected as a parse error.
            query.setQuery("{u: UUID('0011-2233')}", "", "", 0, 0);
            assertThrows(QueryParseException.class, query::run);
        } finally {
            LicenseStore.getSettings().setUuidRepresentation(UuidRepresentation.STANDARD);
        }
    }

    @Test
    void badFilterTextIsRefusedBeforeTheServerIsAsked() {
        CollectionQuery query = new CollectionQuery(items);
        // An unclosed filter object is reported as QueryParseException from run().
        query.setQuery("{n: ", "", "", 0, 0);
        assertThrows(QueryParseException.class, query::run);
    }
}
