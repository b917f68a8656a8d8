package t3.collectionhistory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.Instant;
import java.util.List;
import java.util.UUID;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;

import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.collectionhistory.model.SourceInfo;
import t3.collectionhistory.restore.RestoreWork;
import t3.collectionhistory.selection.DocumentSelection;
import t3.core.persistence.history.store.HistoryStore;
import t3.utils.settings.LicenseStore;

class HistoryRestoreTest {

    private static MongoServer server;
    private static MongoClient client;

    @BeforeAll
    static void start() throws java.io.IOException {
        if (System.getProperty("eldanex.home") == null)
            System.setProperty("eldanex.home", java.nio.file.Files.createTempDirectory("cmp-home").toString());
        server = MongoStandIn.start(0);
        client = MongoClients.create("mongodb://127.0.0.1:" + server.getLocalAddress().getPort());
    }

    @AfterAll
    static void stop() {
        client.close();
        server.shutdownNow();
    }

    @Test
    void recordedDeleteIsRestored() {
        String conn = UUID.randomUUID().toString();
        MongoCollection<Document> users = client.getDatabase("shop").getCollection("users");
        Document ada = new Document("_id", 1).append("name", "Ada").append("when", new java.util.Date(0));
        users.insertOne(ada);
        users.insertOne(new Document("_id", 2).append("name", "Bob"));
        users.deleteMany(new Document());
        users.insertOne(new Document("_id", 2).append("name", "Bobby"));

        LicenseStore.getInstance().setCollectionHistoryEnabled(true);
        LicenseStore.getInstance().setRecordDeletesEnabled(true);
        SourceInfo action = HistoryStore.recordDelete(conn, "shop", "users",
                List.of(ada, new Document("_id", 2).append("name", "Bob")));
        assertEquals(2, HistoryStore.list(conn, "shop", "users").get(0).getCount());

        // skip conflicts: only Ada comes back, Bobby stays
        RestoreWork work = new RestoreWork().run(client.getDatabase("shop"), action, DocumentSelection.none(),
                DocumentSelection.all(), DocumentSelection.none(), () -> false);
        assertEquals(1, work.getWritten());
        assertEquals(1, work.getSkipped());
        assertEquals(ada, users.find(new Document("_id", 1)).first());
        assertEquals("Bobby", users.find(new Document("_id", 2)).first().getString("name"));
    }

    @Test
    void disabledRecordingAndPurgeLimits() {
        String conn = UUID.randomUUID().toString();
        LicenseStore.getInstance().setRecordDeletesEnabled(false);
        assertNull(HistoryStore.recordDelete(conn, "db", "c", List.of(new Document("_id", 1))));
        LicenseStore.getInstance().setRecordDeletesEnabled(true);

        HistoryStore.record(conn, "db", "c", t3.collectionhistory.model.ChangeType.Update,
                List.of(new Document("_id", 1)), List.of(new Document("_id", 1).append("x", 1)));
        assertEquals(1, HistoryStore.list(conn, "db", "c").size());
        HistoryStore.purge(null, Long.MAX_VALUE);
        assertEquals(1, HistoryStore.list(conn, "db", "c").size());
        HistoryStore.purge(Instant.now().plusSeconds(1), -1);
        assertTrue(HistoryStore.list(conn, "db", "c").isEmpty());
    }
}
