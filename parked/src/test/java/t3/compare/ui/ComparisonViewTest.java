package t3.compare.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.bson.Document;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import app.compare.CollectionConfig;
import app.compare.CompareMode;
import app.compare.ComparisonConfig;
import app.utils.connman.Connection;
import app.utils.connman.MongoConnection;
import de.bwaldvogel.mongo.MongoServer;
import stubs.MongoStandIn;
import t3.utils.connman.settings.ServerEntry;

class ComparisonViewTest {

    @Test
    void runShowsTheCountsOfTheComparison() {
        MongoServer server = MongoStandIn.start(0);
        MongoConnection settings = new MongoConnection();
        settings.setName("stand-in");
        settings.getSettings().getServers().add(new ServerEntry("127.0.0.1", server.getLocalAddress().getPort()));
        Connection connection = new Connection(settings);
        Display display = Display.getDefault();
        Shell shell = new Shell(display);
        try {
            var db = connection.getDatabase("shop");
            db.getCollection("a").insertMany(java.util.List.of(new Document("_id", 1).append("v", 1), new Document("_id", 2).append("v", 1)));
            db.getCollection("b").insertOne(new Document("_id", 1).append("v", 2));
            ComparisonConfig config = new ComparisonConfig(new CollectionConfig(connection.getClient(), "a", "shop", "{}", "{}"),
                    new CollectionConfig(connection.getClient(), "b", "shop", "{}", "{}"), true, null, CompareMode.ALL_FIELDS, null, null);
            ComparisonView view = ComparisonView.create(shell, config, "test", connection, connection, null);
            long end = System.currentTimeMillis() + 20000;
            while (view.getResult() == null && System.currentTimeMillis() < end) {
                if (!display.readAndDispatch()) display.sleep();
            }
            assertEquals(2, view.getResult().getDiffCount());
            assertEquals(2, view.getResult().getResults().size());
        } finally {
            shell.dispose();
            connection.close();
            server.shutdownNow();
        }
    }
}
