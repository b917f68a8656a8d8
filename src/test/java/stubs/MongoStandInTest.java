package stubs;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import de.bwaldvogel.mongo.MongoServer;
import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class MongoStandInTest {

    private static MongoServer server;

    @BeforeAll
    static void start() {
        server = MongoStandIn.start(0);
    }

    @AfterAll
    static void stop() {
        server.shutdownNow();
    }

    @Test
    void driverInsertsAndReadsADocument() {
        int port = server.getLocalAddress().getPort();
        try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + port)) {
            MongoCollection<Document> users = client.getDatabase("shop").getCollection("users");
            users.insertOne(new Document("name", "Ada").append("age", 36));
            assertEquals(36, users.find(new Document("name", "Ada")).first().getInteger("age"));
        }
    }
}
