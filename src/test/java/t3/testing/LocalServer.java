package t3.testing;

import app.utils.connman.Connection;
import app.utils.connman.MongoConnection;
import de.bwaldvogel.mongo.MongoServer;
import t3.utils.connman.settings.ServerEntry;

/** A connection of the program to a stand-in server of a test. */
public final class LocalServer {

    private LocalServer() {
    }

    public static Connection connect(MongoServer server, String name) {
        MongoConnection settings = new MongoConnection();
        settings.setName(name);
        settings.getSettings().getServers().add(new ServerEntry("127.0.0.1", server.getLocalAddress().getPort()));
        return new Connection(settings);
    }
}
