/*
 * Merges orders into customers on a local MongoServer started for the class. The context loads a
 * sample customer document, and the merge spec joins customers._id to orders.customer into an
 * orders field. A preview query is checked before runMerge writes the result back. The seed data
 * gives the first customer two orders (totals 5 and 7) and the second customer one order.
 */
package t3.eldanex.gui.reschema;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.bson.Document;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.utils.connman.Connection;
import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.testing.LocalServer;
import t3.utils.data.read.cursor.DocumentCursor;
import t3.utils.document.DocumentNode;

class ReschemaMergeTest {

    private static MongoServer server;
    private static Connection connection;

    @BeforeAll
    static void start() {
        // Port 0 asks for any free port.
        server = MongoStandIn.start(0);
        connection = LocalServer.connect(server, "Local");
        var shop = connection.getDatabase("shop");
        shop.getCollection("customers").insertMany(List.of(new Document("_id", 1).append("name", "Ada"), new Document("_id", 2).append("name", "Bob")));
        shop.getCollection("orders").insertMany(List.of(new Document("_id", 10).append("customer", 1).append("total", 5),
                new Document("_id", 11).append("customer", 1).append("total", 7), new Document("_id", 12).append("customer", 2).append("total", 3)));
    }

    @AfterAll
    static void stop() {
        connection.close();
        server.shutdownNow();
    }

    @Test
    void ordersAreMergedIntoCustomersAfterAPreview() {
        ReschemaContext context = new ReschemaContext(WizardMode.MERGE, connection, "shop", "customers", null);
        context.loadLocalDocument();
        // The sample document's field names come back in insertion order, _id then name.
        assertEquals(List.of("_id", "name"), context.getLocalDocument().getChildren().stream().map(n -> ((DocumentNode) n).getName()).toList());
        MergeSpec spec = context.getMergeSpec();
        spec.setLocalField("_id");
        spec.setForeignCollection("orders");
        spec.setForeignField("customer");
        spec.setTargetField("orders");
        // The orders array and the ordersCount field checked after the merge are the results
        // expected from these options.
        spec.setOptions(FieldKey.ARRAY, true, true, false);

        // The preview reads at most 5 documents. The first one read is the first customer, whose
        // orders 10 and 11 give its orders field two children.
        DocumentCursor preview = context.buildQuery().execute(connection, ReadMode.PRIMARY, 5).cursor();
        assertEquals(2, preview.next().getChild("orders").countChildren());

        context.runMerge();
        // runMerge writes into the customers collection itself, so reading customer 1 back shows
        // the merged fields beside the untouched name.
        Document ada = connection.getDatabase("shop").getCollection("customers").find(new Document("_id", 1)).first();
        assertEquals(List.of(5, 7), ada.getList("orders", Document.class).stream().map(o -> o.get("total")).toList());
        assertEquals(2, ada.get("ordersCount"));
        assertEquals("Ada", ada.get("name"));
    }
}
